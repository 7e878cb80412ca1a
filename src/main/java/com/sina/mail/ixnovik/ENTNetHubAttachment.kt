/*
 * Wraps an Attachment row of type 2 as a shared cloud attachment. Construction fails for any other
 * type and for an unknown share-status code. Properties are read from the row once, at
 * construction. isValid combines the share status with the expiry time. toDraftAttachment turns
 * the attachment into a NetHubDraftAttachment that carries the share metadata instead of file
 * bytes. download always throws, and getFile resolves the file through the message cache.
 */
package com.sina.mail.ixnovik

import com.sina.mail.core.MailCore
import com.sina.mail.core.NetHubDraftAttachment
import com.sina.mail.core.RefFileSource
import com.sina.mail.core.SMEntityUuid
import com.sina.mail.core.transfer.TaskState
import com.sina.mail.core.transfer.download.impl.HttpDownloader
import com.sina.mail.core.utils.MessageCacheHelper
import com.sina.mail.ixnovik.rest.ENTApiManager
import app.database.entity2.Attachment
import okhttp3.OkHttpClient
import java.io.File

class ENTNetHubAttachment internal constructor(val tAttachment: Attachment) : ENTSharedAttachment {

    init {
        // Callers must check attType before constructing, because any value other than 2 throws
        // IllegalArgumentException here.
        if (tAttachment.attType != 2) throw IllegalArgumentException()
    }

    override val uuid = tAttachment.uuid
    override val entityUuid = SMEntityUuid("com.sina.mail.ixnovik.f", uuid)
    override val name = tAttachment.name
    override val filename = tAttachment.filename
    override val mimeType = tAttachment.mimeType
    override val fileLength = tAttachment.fileLength
    override val size = tAttachment.fileLength
    override val isInline = tAttachment.inline
    override val contentId = tAttachment.contentId
    /**
     * The account string becomes contentType, which later identifies the owning account inside
     * RefFileSource.AttachmentSource.
     */
    override val contentType = tAttachment.account
    override val localDraftUuid = tAttachment.folderUuid
    override val messageUuid = tAttachment.messageUuid
    override val messageDate = tAttachment.messageDate
    override val isShareEnabled = tAttachment.cloudAttExt.needPickCode
    /**
     * Maps status code 0 to CANCELED, 1 to VALID and 2 to EXPIRED. Any other code, such as 3,
     * throws UnsupportedOperationException while the object is being constructed.
     */
    override val sharedStatus: ENTCloudAttSharedStatus = run {
        when (tAttachment.cloudAttExt.sharedStatus) {
            0 -> ENTCloudAttSharedStatus.CANCELED
            1 -> ENTCloudAttSharedStatus.VALID
            2 -> ENTCloudAttSharedStatus.EXPIRED
            else -> throw UnsupportedOperationException()
        }
    }
    val downloadPageUrl = tAttachment.downloadUrl
    override val sha1 = tAttachment.cloudAttExt.sha1
    /**
     * Compared against System.currentTimeMillis in isValid, so it is read as epoch milliseconds.
     */
    val expireTime = tAttachment.cloudAttExt.expireTime


    override val httpClient: OkHttpClient get() = ENTApiManager.downloadOkHttpClient.value


    /**
     * True as soon as a cached file exists at the path getFile(false) returns.
     */
    override val isNeedPickCode: Boolean get() = getFile(false).exists()

    override fun cancelCopy() {
    }

    override fun download(): HttpDownloader.HttpInfo = throw NotImplementedError()

    /**
     * Valid only while the status is VALID and the expiry has not passed. When expireTime equals
     * the current millisecond, the attachment still counts as valid.
     */
    override val isValid: Boolean
        get() = sharedStatus == ENTCloudAttSharedStatus.VALID && sharedStatus != ENTCloudAttSharedStatus.EXPIRED && expireTime >= System.currentTimeMillis()


    /**
     * Each call takes a fresh token, starts in WAITING with progress 0, and passes the raw status
     * integer rather than the mapped enum.
     */
    override fun toDraftAttachment(draftUuid: String): com.sina.mail.core.Attachment = NetHubDraftAttachment(
        MailCore.generateToken(),
        filename,
        mimeType,
        size,
        isInline,
        contentId,
        RefFileSource.AttachmentSource(contentType, uuid),
        TaskState.WAITING,
        0L,
        draftUuid,
        isShareEnabled,
        sha1,
        downloadPageUrl,
        expireTime,
        tAttachment.cloudAttExt.sharedStatus
    )

    override fun getFile(copyIfNeeded: Boolean): File = MessageCacheHelper.cacheFile(this, copyIfNeeded)


    override fun toString(): String {
        return "ENTNetHubAttachment(tAttachment=$tAttachment)"
    }

    /**
     * Equal only to another ENTNetHubAttachment wrapping an equal row. hashCode agrees with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ENTNetHubAttachment) return false

        if (tAttachment != other.tAttachment) return false

        return true
    }

    override fun hashCode(): Int {
        return tAttachment.hashCode()
    }

}
