/*
 * Forwards the attachments under the current account's email, and does nothing when there is no
 * current account.
 */
package com.sina.mail.enterprise.message.detailv

import attachmodel.AttachmentItem
import com.sina.mail.enterprise.account.vms.AccountViewModel

suspend fun MessageDetailActivity.handleForwardAtt(attachments: List<AttachmentItem>) {
    val accountEmail = AccountViewModel.getCurrentAccount()?.email ?: return
    doForwardAtt(attachments, accountEmail)
}
