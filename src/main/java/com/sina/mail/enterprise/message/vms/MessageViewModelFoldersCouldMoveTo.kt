package com.sina.mail.enterprise.message.vms

import com.sina.mail.core.AttachmentHandle
import com.sina.mail.core.MailMessage

/**
 * Returns whatever target folders the message itself reports.
 */
internal fun MessageViewModel.foldersCouldMoveTo(message: MailMessage): List<AttachmentHandle> {
    return message.movableFolders()
}
