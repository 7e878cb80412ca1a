/*
 * Handles the confirm action of a delete dialog: it deletes the message currently shown in the
 * activity and reports the outcome.
 */
package com.sina.mail.enterprise.message.detailv

import androidx.lifecycle.lifecycleScope
import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.enterprise.GlobalErrorHandler

internal class DeleteConfirmCallback(private val activity: MessageDetailActivity) : (BaseAlertDialog) -> Unit {
    override fun invoke(it: BaseAlertDialog) {

        // With no loaded detail there is nothing to delete, so a failure toast is shown and no
        // coroutine is started.
        val message = activity.mailDetail?.message
        if (message == null) {
            activity.showToast("操作失败")
            return
        }

        // launchWhenStarted runs the block only while the activity is at least started.
        activity.lifecycleScope.launchWhenStarted {
            activity.showProgressDialog(false)
            val result = activity.messageViewModel.deleteMessage(message)
            // The progress display is told whether the deletion succeeded.
            activity.showProgressWithDefaults(result = result.isSuccess)
            // On failure the account's email and the error go to the global error handler.
            result.exceptionOrNull()?.let { error ->
                GlobalErrorHandler.handleResetPasswordError(message.accountEmail, error)
            }
        }
    }
}
