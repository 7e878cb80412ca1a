package com.sina.mail.enterprise.message.detailv

import com.sina.mail.core.MailMessage
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.compose.ComposeIntentFactory
import app.message.MessageDetailModel

suspend fun MessageDetailActivity.forward(message: MailMessage, withAttachment: Boolean, quickRelyText: String, msgModel: MessageDetailModel) {
    composeViewModel.createForwardDraft(message, withAttachment, quickRelyText).fold({ draftMessage ->
        if (withAttachment && msgModel.attachments.size > draftMessage.attachments.size) {
            showToast("已过滤失效的附件")
        }
        val intent = ComposeIntentFactory.createIntent(
            this, draftMessage.meta.uuid, "actionForward"
        )
        this.startActivitySafely(intent, 0)
        this.overridePendingTransition(0, 0)
    }, {
        this.showToast(this.getString(R.string.compose_error_creating_draft))
    })
}
