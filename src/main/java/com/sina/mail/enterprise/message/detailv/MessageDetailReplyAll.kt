/*
 * Builds a reply-all draft of a message and opens it in the compose screen, or shows an error
 * toast if the draft cannot be created.
 */
package com.sina.mail.enterprise.message.detailv

import com.sina.mail.core.MailMessage
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.compose.MessageComposeActivity
import app.message.MessageDetailModel

internal suspend fun MessageDetailActivity.replyAll(
    message: MailMessage,
    withAttachment: Boolean,
    quickRelyText: String,
    msgModel: MessageDetailModel
) {
    val result = composeViewModel.createReplayDraftNoRecipient(
        message = message,
        replayAll = true,
        keepOriginalAtt = withAttachment,
        extBody = quickRelyText
    )

    if(result.isSuccess) {
       val draft = result.getOrThrow()
        if(withAttachment) {
            // A draft with fewer attachments than the model means some were dropped. For example,
            // 3 in the model and 2 in the draft triggers the toast.
            if(msgModel.attachments.size > draft.attachments.size) {
                showToast("已过滤失效的附件")
            }
        }

        startActivitySafely(
            MessageComposeActivity.ComposeIntentFactory.createIntent(this,
                draft.meta.uuid,
                "actionReplyAll"),
            0
        )
        // Zero for both animations makes the switch to the compose screen instant.
        overridePendingTransition(0,0)
    } else {
        showToast(getString(R.string.error_creating_draft))
    }
}
