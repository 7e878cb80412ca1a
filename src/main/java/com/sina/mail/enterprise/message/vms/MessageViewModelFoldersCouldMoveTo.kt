package com.sina.mail.enterprise.message.vms

import com.sina.mail.core.AttachmentHandle
import com.sina.mail.core.MailMessage

/**
 * The folders of the message's account other than its own folder and the drafts.
 */
internal fun MessageViewModel.foldersCouldMoveTo(message: MailMessage): List<AttachmentHandle> {
    return folderRepo.loadAllFolders().filter {
        it.path == message.accountEmail && it.uuid != message.folderName && it.mimeType != "drafts"
    }
}
