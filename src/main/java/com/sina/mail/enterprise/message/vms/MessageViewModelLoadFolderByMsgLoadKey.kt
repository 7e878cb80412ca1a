/*
 * Resolves the folder a message load key points to, with one lookup per key kind: by email and
 * folder path, by fid through the enterprise folder store, or by loading the message by uuid and
 * taking its folder. Any branch may give null when nothing is found.
 */
package com.sina.mail.enterprise.message.vms

import com.sina.mail.core.AttachmentHandle
import com.sina.mail.core.MailCore
import com.sina.mail.ixnovik.ENTFolder
import com.sina.mail.ixnovik.ENTMessage
import com.sina.mail.ixnovik.repo.ENTFolderRepo
import com.sina.mail.enterprise.message.MessageLoadKey

internal fun MessageViewModel.loadFolderByMsgLoadKey(messageLoadKey: MessageLoadKey):AttachmentHandle? {
    return when(messageLoadKey){
        is MessageLoadKey.ImapUid -> {
            folderRepo.getFolderByPath(messageLoadKey.email, messageLoadKey.folderPath)
        }
        is MessageLoadKey.SinaMid -> {
            (MailCore.getProviderForEmail(messageLoadKey.email).folderRepo as ENTFolderRepo).folderDao
                .getByFid(messageLoadKey.fid, messageLoadKey.email)?.let {
                    // A found database row is wrapped in ENTFolder, and a missing row gives null.
                    ENTFolder(it)
                }
        }
        is MessageLoadKey.Uuid -> {
            (messageRepo.getMessage(messageLoadKey.email, messageLoadKey.uuid) as ENTMessage?)?.folder
        }
    }
}
