/*
 * Wraps a stored Attachment row with attType 1 and exposes its columns through the
 * ENTSharedAttachment interface. Most properties are getters that read the row on every access, so
 * they follow later changes to it, while entityUuid, contentId and cloudStatus are fixed when the
 * object is built. Construction fails on any other attType, or on a sharedStatus outside 0 to 2.
 * toDraftAttachment copies these values into a new LocalDraftVDiskAttachment, and equality and
 * hashing rest only on the wrapped row.
 */
package com.sina.mail.ixnovik

import app.database.entity2.Attachment
import com.sina.mail.core.LocalDraftVDiskAttachment
import com.sina.mail.core.MailCore
import com.sina.mail.core.RefFileSource
import com.sina.mail.core.SMEntityUuid
import com.sina.mail.core.transfer.TaskState
import com.sina.mail.core.transfer.download.impl.HttpDownloader
import com.sina.mail.core.utils.MessageCacheHelper
import com.sina.mail.ixnovik.rest.ENTApiManager
import okhttp3.OkHttpClient
import java.io.File

internal class ENTVDiskAttachment(
    private val tAttachment: Attachment
) : ENTSharedAttachment {

    init {
        // Only type 1 rows are accepted; toSmAttachment in the converter sends type 1 here, and
        // any other type throws IllegalArgumentException.
        if (tAttachment.attType != 1) throw IllegalArgumentException()
    }

    // Local Properties

    override val entityUuid = SMEntityUuid("com.sina.mail.ixnovik.f", tAttachment.uuid)

    override val uuid
        get() = tAttachment.uuid

    private val sharedOwner
        get() = tAttachment.account

    private val previewUrl
        get() = tAttachment.folderUuid

    override val messageUuid
        get() = tAttachment.messageUuid

    override val size
        get() = tAttachment.fileLength

    private val expireTime
        get() = tAttachment.messageDate

    private val canDownload
        get() = tAttachment.cloudAttExt.needPickCode

    private val fileName
        get() = tAttachment.filename

    override val sha1
        get() = tAttachment.cloudAttExt.sha1

    private val downloadPageUrl
        get() = tAttachment.downloadUrl

    /**
     * Evaluated once at construction, so an invalid status makes the constructor throw
     * UnsupportedOperationException, and later changes to the row's sharedStatus are not seen
     * here.
     */
    private val cloudStatus = when (tAttachment.cloudAttExt.sharedStatus) {
        0    -> ENTCloudAttSharedStatus.CANCELED
        1    -> ENTCloudAttSharedStatus.VALID
        2    -> ENTCloudAttSharedStatus.EXPIRED
        else -> throw UnsupportedOperationException()
    }


    /**
     * Each access reads the shared lazy client from ENTApiManager rather than holding a client per
     * attachment.
     */
    override val httpClient: OkHttpClient
        get() = ENTApiManager.downloadOkHttpClient.value

    override val contentType
        get() = sharedOwner

    override val mimeType
        get() = tAttachment.mimeType

    override val contentId = tAttachment.contentId

    override val isInline: Boolean
        get() = tAttachment.inline

    override val localDraftUuid
        get() = previewUrl

    override val name
        get() = tAttachment.name

    override val fileLength
        get() = size

    // File Fields

    override val filename
        get() = fileName

    /**
     * True once the cache file from getFile(false) exists; passing false for copyIfNeeded keeps
     * this check from asking the cache helper to copy.
     */
    override val isNeedPickCode
        get() = getFile(false).exists()

    /**
     * Each call makes a fresh token through MailCore.generateToken, starts the draft in
     * TaskState.WAITING, points its source at this attachment by sharedOwner and uuid, and passes
     * the raw sharedStatus int rather than cloudStatus.
     */
    override fun toDraftAttachment(draftUuid: String): com.sina.mail.core.Attachment = LocalDraftVDiskAttachment(
        MailCore.generateToken(),
        fileName,
        mimeType,
        size,
        isInline,
        contentId,
        RefFileSource.AttachmentSource(sharedOwner, uuid),
        TaskState.WAITING,
        0,
        draftUuid,
        canDownload,
        sha1,
        downloadPageUrl,
        tAttachment.cloudAttExt.sharedStatus
    )

    /**
     * Throws NotImplementedError on every call.
     */
    override fun download(): HttpDownloader.HttpInfo = throw NotImplementedError()

    // Sharing Fields

    override val isShareEnabled
        get() = canDownload

    override val sharedStatus
        get() = cloudStatus

    // 固定为过期时间
    override val messageDate
        get() = expireTime

    override fun cancelCopy() {}

    override fun getFile(copyIfNeeded: Boolean): File = MessageCacheHelper.cacheFile(this, copyIfNeeded)

    /**
     * True only when sharedStatus was 1 when this object was built.
     */
    override val isValid
        get() = cloudStatus == ENTCloudAttSharedStatus.VALID

    override fun verifyChecksum(file: File, checksum: String?) =
        super.verifyChecksum(file, checksum)


    // Implementation
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ENTVDiskAttachment) return false

        // Equality depends only on the wrapped row's equals, and hashCode uses the same row, so
        // the two stay consistent.
        if (tAttachment != other.tAttachment) return false

        return true
    }

    override fun hashCode(): Int {
        return tAttachment.hashCode()
    }

    override fun toString(): String {
        return "ENTVDiskAttachment(tAttachment=$tAttachment)"
    }
}
