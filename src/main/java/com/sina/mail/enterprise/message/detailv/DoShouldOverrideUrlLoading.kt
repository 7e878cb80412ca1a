package com.sina.mail.enterprise.message.detailv

import com.sina.mail.core.SMAddress
import com.sina.mail.core.SMRecipient
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.compose.ComposeIntentFactory
import com.sina.mail.enterprise.message.MessageLoadKey

suspend fun MessageDetailActivity.doShouldOverrideUrlLoading(messageLoadKey: MessageLoadKey.Uuid, tos: List<SMAddress>, ccs: List<SMAddress>, subject: String, body: String) {
    val draft = composeViewModel.createDraft(
        messageLoadKey.email, SMRecipient(tos, ccs), subject, body
    ).getOrNull()
    if (draft == null) {
        this.showToast(getString(R.string.compose_error_creating_draft))
        return
    }
    ComposeIntentFactory
        .createNewMailIntent(this, draft.meta.uuid)
        .also { this.startActivitySafely(it, 0) }
}
