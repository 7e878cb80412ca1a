/*
 * Creates a reply draft with no preset recipient and opens the composer on it without a transition
 * animation; if the draft cannot be created, a copy-failure toast is shown instead.
 */
package com.sina.mail.enterprise.message.detailv

import com.sina.mail.core.MailMessage
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.compose.MessageComposeActivity
import app.message.MessageDetailModel

internal suspend fun MessageDetailActivity.reply(message: MailMessage, withAttachment: Boolean,
                                                        quickReplyText: String, msgModel: MessageDetailModel) {

    val result = composeViewModel.createReplayDraftNoRecipient(message, false, withAttachment, quickReplyText)
    if(result.isSuccess){
        val draftMail = result.getOrThrow()
        if(withAttachment){

            // Fewer attachments in the draft than in the message means some were dropped; for
            // example, 3 in the message and 2 in the draft shows the filtered toast.
            if(msgModel.attachments.size > draftMail.attachments.size){
                showToast("已过滤失效的附件")
            }
        }

        val intent = MessageComposeActivity.ComposeIntentFactory.createIntent(this, draftMail.meta.uuid, "actionReply")
        startActivitySafely(intent, 0)
        @Suppress("DEPRECATION") overridePendingTransition(0, 0)
    } else {
        showToast(getString(R.string.msg_copy_data_failed))
    }

}
