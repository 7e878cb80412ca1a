/*
 * Dialog callback for the nickname prompt: if the waiting coroutine is still active, it is resumed
 * with a CancellationException, so the suspended call throws.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.base.dialog.BaseDialogFragment
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.CancellationException
import kotlin.coroutines.resumeWithException

internal class MessageComposeActivityCheckNickname23(private val cont: CancellableContinuation<String?>) :
    (BaseDialogFragment) -> Unit {
    override fun invoke(it: BaseDialogFragment) {
        if (cont.isActive) {
            cont.resumeWithException(CancellationException())
        }
    }
}
