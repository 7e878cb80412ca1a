/*
 * Positive handler for the subject prompt: copies the dialog's input into the activity's subject
 * field, then resumes the waiting coroutine with Unit and dismisses the dialog.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.common.log.SMLog
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class MessageComposeActivityCheckSubject22(
    private val activity: MessageComposeActivity,
    private val cont: CancellableContinuation<Unit>,
    private val tag: String
) :
    (BaseAlertDialog) -> Unit {
    override fun invoke(it: BaseAlertDialog) {
        activity.mEtSubject.setText(it.getInputText())
        if (cont.isActive) {
            SMLog.debug(tag, "cont resume on positive")
            cont.resume(Unit)
        }
        it.dismiss()
    }
}
