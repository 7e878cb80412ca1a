/*
 * Negative handler for the subject prompt: resumes the waiting coroutine with Unit without
 * touching the subject field, so the caller proceeds with the subject as it was, then dismisses
 * the dialog.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.common.log.SMLog
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class MessageComposeActivityCheckSubject23(
    private val cont: CancellableContinuation<Unit>,
    private val tag: String
) : (BaseAlertDialog) -> Unit {
    override fun invoke(it: BaseAlertDialog) {
        if (cont.isActive) {
            SMLog.debug(tag, "cont resume on negative")
            cont.resume(Unit)
        }
        it.dismiss()
    }
}
