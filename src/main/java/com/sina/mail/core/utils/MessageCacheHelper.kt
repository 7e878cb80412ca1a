package com.sina.mail.core.utils

import com.sina.mail.core.MailCore
import com.sina.mail.core.MailMessage
import com.sina.mail.core.SMAttachment
import java.io.File

/**
 * Where mail data is kept on disk, under the app's files directory:
 * `mail_cache/<account>/<folderUuid>/<messageUuid>/` for a message (its body and attachments,
 * `att/<attUuid>/<filename>`), `draft/<draftUuid>/` and `draft_fwd/<draftUuid>/` for the files
 * of local drafts. A boolean `create` makes the directory (or the file's directory) first.
 */
object MessageCacheHelper {

    private val rootDir: File
        get() = File(MailCore.application.filesDir, "mail_cache")

    fun cacheDir(account: String, folderUuid: String): File = File(File(rootDir, account), folderUuid)

    fun cacheDir(message: MailMessage, create: Boolean): File =
        File(cacheDir(message.accountEmail, message.folderName), message.uuid).also {
            if (create) it.mkdirs()
        }

    /**
     * The file an attachment of a received mail is downloaded to.
     */
    fun cacheFile(att: SMAttachment, create: Boolean): File {
        val dir = File(File(cacheDir(att.contentType, att.localDraftUuid), att.messageUuid), "att/${att.uuid}")
        if (create) dir.mkdirs()
        return File(dir, File(att.filename).name)
    }

    /**
     * @param isForwardedDraft 附件是否来自转发草稿
     */
    fun getDraftDir(draftUuid: String, isForwardedDraft: Boolean): File =
        File(File(MailCore.application.filesDir, if (isForwardedDraft) "draft_fwd" else "draft"), draftUuid)
}
