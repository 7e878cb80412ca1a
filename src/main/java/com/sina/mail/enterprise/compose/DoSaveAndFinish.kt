/*
 * Saves the compose draft according to the chosen action, then closes the activity.
 * JUST_LOCAL_DELETE deletes the draft and finishes. Other actions collect the draft from the UI,
 * save it locally and finish, except REMOTE_SAVE, which first rejects empty content and then
 * uploads under a progress dialog tagged "remoteSave". skipPauseSave is set to true after the
 * delete or local save, before any finish. Failures lead to the account error handler, a toast, a
 * size error dialog or a retry dialog.
 */
package com.sina.mail.enterprise.compose

import androidx.lifecycle.lifecycleScope
import ch.qos.logback.classic.spi.b_2
import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.base.ext.resolveAttrResId
import com.sina.mail.core.AttBytesOverLimitException
import com.sina.mail.core.UnauthorizedException
import com.sina.mail.enterprise.GlobalErrorHandler
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.compose.MessageComposeViewModel.DraftSaveAction
import kotlinx.coroutines.launch

private suspend fun doSaveAndFinish(saveAction: DraftSaveAction, activity: MessageComposeActivity) {
    // Declared outside the try so the catch block can pass it to GlobalErrorHandler; it stays null
    // if the failure happens before the collected draft's account is read.
    var account: String? = null
    try {
        if (saveAction == DraftSaveAction.JUST_LOCAL_DELETE) {
            activity.messageComposeViewModel.deleteDraft(activity.draftUuid)
            activity.skipPauseSave = true
            activity.finish()
            return
        } else if (saveAction == DraftSaveAction.REMOTE_SAVE) {
            if (activity.checkEmptyContent(activity.getString(R.string.fail_empty_content_for_remote_save))) {
                return
            }
        }
        var collectDraft = activity.collectDraftFromUI()
        val recipient = collectDraft.meta.recipient
        // A draft carrying a meeting attachment is converted before it is saved.
        if (collectDraft.attachments.any { b_2.w(it.mimeType) }) {
            // to and cc are merged into one list, so to=[a] and cc=[b] give [a, b] as toAccount.
            val toSet = recipient.to.toMutableList()
            toSet.addAll(recipient.cc)
            collectDraft = DraftCovertHelper.getMeetingDraft(toAccount = toSet, originAtt = collectDraft)
        }

        account = collectDraft.meta.account

        // The draft returned by this local save is the one that remoteSave uploads.
        val saveDraft = activity.messageComposeViewModel.draftRepository.saveDraft(
            collectDraft,
            true,
            0,
            0
        )
        activity.skipPauseSave = true

        // Only REMOTE_SAVE continues to the server; every other action stops after the local save.
        if (saveAction != DraftSaveAction.REMOTE_SAVE) {
            activity.finish()
            return
        }
        // The "remoteSave" dialog is opened before the upload; the later call with true runs
        // onFinish to close the activity, while the catch branches call it with false.
        activity.showProgressDialog(false, tag = "remoteSave")
        activity.messageComposeViewModel.remoteSave(saveDraft)
        activity.showProgressWithDefaults(
            "remoteSave",
            true,
            onFinish = { d ->
                activity.finish()
            }
        )

    } catch (e: Throwable) {
        // When an account is known and handleError returns true, the error counts as handled: the
        // dialog is updated with false and nothing else is shown.
        if(!account.isNullOrEmpty() && GlobalErrorHandler.handleError(account, e) ) {
            activity.showProgressWithDefaults("remoteSave", false)
            return
        }
        // Otherwise the unwrapped cause picks the feedback: an unauthorized sender gives a toast,
        // an oversized attachment an error dialog, anything else a retry dialog.
        when (val unwrapped = GlobalErrorHandler.unwrapError(e)) {
            is UnauthorizedException -> {
                activity.showProgressWithDefaults("remoteSave", false)
                activity.showToast("发件人不可用，请重新选择")
            }

            is AttBytesOverLimitException -> {
                activity.showProgressWithDefaults("remoteSave", false)
                activity.showErrorDialog(activity.getString(R.string.draft_size_error_tip_for_remove_save))
            }

            else -> {
                // The retry dialog appears in onFinish, after the progress dialog ends, and cannot
                // be cancelled. Its positive button reruns this function with REMOTE_SAVE, so even
                // a failed local-only save is retried as a remote save.
                activity.showProgressWithDefaults(
                    "remoteSave",
                    false,
                    onFinish = {
                        val builder = BaseAlertDialog.Builder()
                        builder.titleRes = R.string.save_failed
                        builder.msg = activity.getString(
                            R.string.save_fail_msg,
                            unwrapped?.message
                                ?: activity.getString(R.string.save_failed)
                        )
                        builder.negativeRes = R.string.common_alert_cancel
                        builder.positiveRes = R.string.global_error_retry_after_arc
                        builder.positiveColor =
                            activity.theme.resolveAttrResId(android.R.attr.textColorSecondary)
                        builder.positiveListener = { dialog ->
                            dialog.dismiss()
                            activity.lifecycleScope.launch {
                                doSaveAndFinish(DraftSaveAction.REMOTE_SAVE, activity)
                            }
                        }
                        builder.cancelable = false
                        activity.dialogHelper.get(BaseAlertDialog.Helper::class.java).show(activity, builder)
                    }
                )
            }
        }
    }
}
