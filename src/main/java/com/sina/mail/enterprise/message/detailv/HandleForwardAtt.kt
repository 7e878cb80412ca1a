package com.sina.mail.enterprise.message.detailv

import attachment.AttachmentItem

suspend fun MessageDetailActivity.handleForwardAtt(attachments: List<AttachmentItem>) {
    val accountEmail = accountViewModel.currentAccount()?.email ?: return
    doForwardAtt(attachments, accountEmail)
}
