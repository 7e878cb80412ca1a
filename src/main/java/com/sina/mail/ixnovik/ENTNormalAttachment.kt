/*
 * Wraps an Attachment row as an ordinary downloadable attachment. download looks up the owning
 * account by the email held in contentType, reads that account's access token and appends it to
 * the download URL. HttpDownloader then fetches the file with the shared download client.
 * verifyChecksum accepts any file. toDraftAttachment references the original attachment by account
 * and uuid instead of copying data.
 */
package com.sina.mail.ixnovik

import androidx.annotation.WorkerThread
import com.sina.mail.core.NormalDraftAttachment
import com.sina.mail.core.RefFileSource
import com.sina.mail.core.SMEntityUuid
import com.sina.mail.core.UnauthorizedException
import com.sina.mail.core.transfer.download.impl.HttpDownloader
import com.sina.mail.core.utils.MessageCacheHelper
import com.sina.mail.ixnovik.database.IxnoVikDb
import com.sina.mail.ixnovik.rest.ENTApiManager
import app.database.entity2.Attachment
import okhttp3.OkHttpClient
import java.io.File

class ENTNormalAttachment internal constructor(val tAttachment: Attachment) : ENTFileDownloader {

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
     * Holds the account email, which download uses to find the stored account.
     */
    override val contentType = tAttachment.account
    override val localDraftUuid = tAttachment.folderUuid
    override val messageUuid = tAttachment.messageUuid
    override val sha1 = tAttachment.cloudAttExt.sha1
    override val messageDate = tAttachment.messageDate

    val downloadPageUrl = tAttachment.downloadUrl

    override val httpClient: OkHttpClient get() = ENTApiManager.downloadOkHttpClient.value


    /**
     * True as soon as a cached file exists at the path getFile(false) returns.
     */
    override val isNeedPickCode: Boolean get() = getFile(false).exists()

    override fun cancelCopy() {
    }


    /**
     * The factory receives a source built from account and uuid, so the draft refers back to this
     * attachment.
     */
    override fun toDraftAttachment(draftUuid: String): com.sina.mail.core.Attachment =
            NormalDraftAttachment.NormalDraftAttachmentFactory.create(filename, mimeType, size, isInline, contentId, RefFileSource.AttachmentSource(contentType, uuid), draftUuid)


    /**
     * Queries IxnoVikDb and throws UnauthorizedException when no stored account has that email.
     * The token is appended with "&", so downloadPageUrl must already contain a query: "…?id=5"
     * becomes "…?id=5&token=abc". Range support is left UNKNOWN for the downloader to work out.
     */
    override fun download(): HttpDownloader.HttpInfo {

        val account = IxnoVikDb.instance.accountDao.getByEmail(contentType)
            ?: throw UnauthorizedException(contentType)
        val accessToken = ENTAccount(account).accessToken
        val url = "$downloadPageUrl&token=$accessToken"
        return HttpDownloader.HttpInfo(url, HttpDownloader.RangeSupport.UNKNOWN)
    }

    @WorkerThread
    override fun verifyChecksum(file: File, checksum: String?): Boolean = true

    override fun getFile(copyIfNeeded: Boolean): File = MessageCacheHelper.cacheFile(this, copyIfNeeded)


    override fun toString(): String {
        return "ENTNormalAttachment(tAttachment=$tAttachment)"
    }

    /**
     * Equal only to another ENTNormalAttachment wrapping an equal row. hashCode agrees with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ENTNormalAttachment) return false

        if (tAttachment != other.tAttachment) return false

        return true
    }

    override fun hashCode(): Int {
        return tAttachment.hashCode()
    }

}
