package com.sina.mail.ixnovik

import androidx.room.withTransaction
import app.database.entity.AddressBundleEntity
import app.database.entity2.Attachment
import app.database.entity2.MessageEntity
import app.mail.network.RequestTag
import ch.qos.logback.classic.spi.b_2
import com.sina.mail.common.log.SMLog
import com.sina.mail.core.FolderNotExistsException
import com.sina.mail.core.MailCore
import com.sina.mail.core.SMAttachment
import com.sina.mail.core.uidmail.FlaggedMessage
import com.sina.mail.ixnovik.database.IxnoVikDb
import com.sina.mail.ixnovik.database.entity.toSmAttachment
import com.sina.mail.ixnovik.rest.ENTApiManager
import mail.database.dao.MessageDao

/**
 * A mail of an ENT account, read from its row in the message table. entity is replaced when the
 * row changes (flags, detail).
 */
class ENTMessage(@Volatile var entity: MessageEntity) : FlaggedMessage() {

    val messageDao: MessageDao get() = IxnoVikDb.instance.messageDao

    val rowId: Long get() = entity.pkey ?: 0L

    override val uuid: String get() = entity.uuid
    override val messageId: String get() = entity.messageId
    override val folderName: String get() = entity.folderUuid
    override val accountEmail: String get() = entity.account
    override val subject: String get() = entity.subject
    override val flags: Int get() = entity.flags
    override val timestamp: Long get() = entity.date
    override val content: AddressBundleEntity get() = entity.addressBundle

    /**
     * The name the mail is shown and searched under: its subject (the search matches the
     * addresses on its own).
     */
    override val displayName: String
        get() = subject
    override val bodyPreview: String get() = entity.sketch

    override val account: ENTAccount?
        get() = IxnoVikDb.instance.accountDao.getByEmail(accountEmail)?.let { ENTAccount(it) }

    override val folder: ENTFolder?
        get() = IxnoVikDb.instance.folderDao.getByUuid(folderName)?.let { ENTFolder(it) }

    override val attachments: List<SMAttachment>
        get() = IxnoVikDb.instance.attachmentDao.getByMessage(uuid).map { it.toSmAttachment() }

    override val cachedAttachments: List<SMAttachment>
        get() = attachments.filter { it.getFile(false)?.exists() == true }

    override val localPath: String get() = localFile.absolutePath

    override fun isRead() = hasFlags(1)

    override fun isCompleted() = entity.detailLoaded

    /**
     * Reloads the row, which holds the state last synced from the server.
     */
    override fun refreshFromServer() {
        messageDao.getByUuid(uuid)?.also { entity = it }
    }

    /**
     * Loads the detail (1/getmessage): the body goes to localFile, the attachments to the
     * attachment table and the full address lists to the row, which is then marked loaded.
     * Attachments keep their uuid across reloads (matched by part id and file name).
     */
    override suspend fun fetchDetails() {
        val mail = ENTApiManager.entApi.getMessage(
            ENTAuthorizer.instance.getToken(accountEmail),
            RequestTag.UrlTag(accountEmail),
            entity.folderId,
            messageId
        ).data

        val file = localFile
        file.parentFile?.mkdirs()
        file.writeText(mail.body ?: "")

        val db = IxnoVikDb.instance
        val attachmentDao = db.attachmentDao
        val oldUuids = attachmentDao.getByMessage(uuid).associate { "${it.imapPartId}|${it.filename}" to it.uuid }
        val atts = mail.attachments.orEmpty().map { att ->
            val filename = att.name ?: ""
            val partId = att.partId ?: ""
            Attachment(
                null,
                oldUuids["$partId|$filename"] ?: MailCore.generateToken(),
                filename,
                0,
                filename,
                att.type ?: "application/octet-stream",
                att.size?.toLong() ?: 0L,
                !att.cid.isNullOrEmpty(),
                att.cid ?: "",
                att.downloadUrl ?: "",
                partId,
                uuid,
                folderName,
                accountEmail,
                timestamp,
                Attachment.EMPTY
            )
        }
        val old = entity
        val updated = old.copy(
            addressBundle = AddressBundleEntity(
                mail.sender?.toAddress() ?: old.addressBundle.sender,
                mail.from?.let { listOf(it.toAddress()) } ?: old.addressBundle.from,
                mail.to?.map { it.toAddress() } ?: old.addressBundle.to,
                mail.cc?.map { it.toAddress() } ?: listOf(),
                mail.bcc?.map { it.toAddress() } ?: listOf()
            ),
            replyTo = mail.replyTo?.map { it.toAddress() } ?: listOf(),
            notification = mail.notification ?: old.notification,
            // 128: a meeting invitation, the mail carries its .ics
            flags = if (atts.any { b_2.w(it.mimeType) }) old.flags or 0x80 else old.flags,
            detailLoaded = true
        )
        db.withTransaction {
            attachmentDao.deleteByMessage(uuid)
            if (atts.isNotEmpty()) attachmentDao.insert(atts)
            messageDao.update(updated)
        }
        entity = updated
        if (hasFlags(0x80)) {
            runCatching { MailCore.calendarRepo.cacheInvite(this) }
                .onFailure { SMLog.defaultLog.errorWithThrowable("cacheInvite $uuid", it) }
        }
    }

    override suspend fun delete() {
        val folder = folder ?: throw FolderNotExistsException()
        folder.deleteMessages(listOf(this))
    }

    /**
     * Drops the loaded detail: the cached body and attachment rows; the next read loads it again.
     */
    override fun clearCache() {
        localFile.parentFile?.deleteRecursively()
        val updated = entity.copy(detailLoaded = false)
        IxnoVikDb.instance.runInTransaction {
            IxnoVikDb.instance.attachmentDao.deleteByMessage(uuid)
            messageDao.update(updated)
        }
        entity = updated
    }

    // Identity equality: the folder refreshes a message's entity in place after a flag change, so
    // an equality on the entity would make the lists that hold it look unchanged and the StateFlows
    // of the repository would not emit the change.

    override fun toString(): String {
        return "ENTMessage(entity=$entity)"
    }
}
