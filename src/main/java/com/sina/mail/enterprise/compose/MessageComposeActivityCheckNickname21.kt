/*
 * Confirm handler for a nickname input dialog: in the activity's lifecycle scope it reads the
 * typed text, turns off the account's empty-nickname alert, resumes the waiting coroutine with
 * that text and dismisses the dialog.
 */
package com.sina.mail.enterprise.compose

import androidx.lifecycle.lifecycleScope
import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.enterprise.common.PreferenceManager
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class MessageComposeActivityCheckNickname21(
    private val activity: MessageComposeActivity,
    private val accountEmail: String,
    private val cont: CancellableContinuation<String?>
) :
    (BaseAlertDialog) -> Unit {
    override fun invoke(d: BaseAlertDialog) {
        activity.lifecycleScope.launchWhenCreated {
            val nickname = d.getInputText()
            PreferenceManager.setAccountBoolean(accountEmail, PreferenceManager.emptyNickNameAlertKey, false)
            // The isActive check skips an already resumed or cancelled continuation, since
            // resuming twice throws.
            if (cont.isActive) {
                cont.resume(nickname)
            }
            d.dismiss()
        }
    }
}
