/*
 * Adds picked files by path. Each path is handled in its own coroutine, and failures become a log
 * entry and a toast.
 */
package com.sina.mail.enterprise.compose

import androidx.lifecycle.lifecycleScope
import com.sina.mail.common.log.SMLog
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

internal class AttachmentPathsHandler(private val activity: MessageComposeActivity): (List<String>) -> Unit {

    override fun invoke(paths: List<String>) {
        // Runs even for an empty list, which then starts no coroutines.
        activity.showProgressWithDefaults()
        paths.forEach {
            // Separate coroutines mean one failing path does not stop the others, and their order
            // of completion is not fixed.
            activity.lifecycleScope.launchWhenCreated {
                try {
                    doPickPath(it, activity)
                } catch (e: IOException) {
                    SMLog.defaultLog.infoWithTag("Compose", "onPick -> error${e.message}")
                    activity.showToast("\u6587\u4ef6\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9")
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so it is not caught as a failure by the Throwable
                    // branch below.
                    throw e
                } catch (e: Throwable) {
                    SMLog.defaultLog.wtf("Compose", e)
                    activity.showToast("\u9644\u4ef6\u6dfb\u52a0\u5931\u8d25")
                }
            }
        }

    }

}
