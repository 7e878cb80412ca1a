/*
 * Builds a reply draft to one recipient and sends it at once, with progress shown under the
 * quickReply tag. If the draft has attachments, each reference is copied first. The code then
 * suspends until the draft's attachment flow holds a non-empty list in which every item has
 * succeeded or failed. Sending runs on the IO dispatcher. A failed send closes the progress dialog
 * and opens a non-cancelable alert with the error message.
 */
package com.sina.mail.enterprise.message.detailv

import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.base.ext.resolveAttrResId
import com.sina.mail.core.NetHubAttachment
import com.sina.mail.core.SMRecipient
import com.sina.mail.core.transfer.TaskState
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.compose.MessageComposeViewModel
import app.message.MessageDetailModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

internal suspend fun MessageDetailActivity.quickReply(model: MessageDetailModel,
                                                      recipient: SMRecipient, withAttachment: Boolean, quickReplyText: String) {

    val result = composeViewModel.createReplayDraftToRecipient(
        model.message, recipient, withAttachment, quickReplyText
    )

    // A failed result gives null here, so a toast is shown and nothing is sent.
    val draft = result.getOrNull()?: return showToast(getString(R.string.msg_copy_data_failed))

    val atts = draft.attachments
    if(atts.isNotEmpty()){
        showProgressDialog(true, "附件处理中", tag = "quickReply")
        atts.forEach { att -> MessageComposeViewModel.copyAttachmentRef(att) }

        // Wait until every attachment of the draft has finished transferring
        val attachments = composeViewModel.repo.draftAttFlow(draft.meta.uuid)
            .first { a -> a.isNotEmpty() && a.all { it.taskState== TaskState.SUCCEED || it.taskState== TaskState.FAILED } }

        // A NetHubAttachment passes without a local file; any other item needs its file on disk,
        // so a FAILED transfer that left no file stops the send.
        val allValid = attachments.all { it is NetHubAttachment || it.file.exists() }
        if(!allValid) return showProgressWithDefaults("quickReply", false, "部分附件无法下载")
    }

    showProgressDialog(true, "发送中", tag = "quickReply")
    val send = withContext(Dispatchers.IO) { composeViewModel.send(draft) }

    if(send.isSuccess){
        showProgressWithDefaults("quickReply", true, getString(R.string.msg_send_successful))
    } else {
        showProgressWithDefaults("quickReply", false){
            dialogs.obtain(BaseAlertDialog.AlertHelper::class.java).show(this,
                BaseAlertDialog.AlertBuilder().apply {
                    titleRes = R.string.send_failed
                    // The exception's message fills the format string resource; when there is no
                    // message, the generic send-fail text is used instead.
                    msg = getString(2131886747, send.exceptionOrNull()?.message?: getString(R.string.send_fail))
                    positiveRes = R.string.ok
                    positiveColor = theme.resolveAttrResId(android.R.attr.textColorSecondary)
                    cancelable = false
                }
            )
        }
    }

}
