/*
 * Handler logged as the dialog-cancel path of the subject prompt; it resumes the waiting coroutine
 * with a CancellationException, so the suspended call throws instead of returning.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.base.dialog.BaseDialogFragment
import com.sina.mail.common.log.SMLog
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.CancellationException
import kotlin.coroutines.resumeWithException

internal class MessageComposeActivityCheckSubject24(
    private val cont: CancellableContinuation<Unit>,
    private val tag: String
) : (BaseDialogFragment) -> Unit {
    override fun invoke(it: BaseDialogFragment) {
        if (cont.isActive) {
            SMLog.debug(tag, "cont cancel on dialog cancel")
            cont.resumeWithException(CancellationException())
        }
    }
}
