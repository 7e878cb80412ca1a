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
import entities.Attachment
import okhttp3.t_2
import java.io.File

class ENTNormalAttachment internal constructor(val tAttachment: Attachment) : ENTFileDownloader {

    override val id = tAttachment.uuid
    override val uuid = SMEntityUuid("com.sina.mail.ixnovik.f", id)
    override val name = tAttachment.name
    override val filename = tAttachment.filename
    override val mimeType = tAttachment.mimeType
    override val size = tAttachment.fileLength
    override val inline = tAttachment.inline
    override val contentId = tAttachment.contentId
    override val accountEmail = tAttachment.account
    override val folderUuid = tAttachment.folderUuid
    override val messageUuid = tAttachment.messageUuid
    override val messageDate = tAttachment.messageDate

    val downloadPageUrl = tAttachment.downloadUrl

    /**
     * The cast throws ClassCastException if the shared download client is not a t_2.
     */
    override val httpClient: t_2 get() = ENTApiManager.downloadOkHttpClient.value as t_2


    override val isDownloaded: Boolean get() = file(false).exists()

    override fun cancelCopy() {
    }


    /**
     * The draft keeps a reference to this attachment through the account email and id.
     */
    override fun toDraftAttachment(localDraftUuid: String): NormalDraftAttachment =
            NormalDraftAttachment.NormalDraftAttachmentFactory.create(filename, mimeType, size, inline, contentId, RefFileSource.AttachmentSource(accountEmail, id), localDraftUuid)


    override fun download(): HttpDownloader.HttpInfo {

        // The account is looked up on every call. If none matches the email, UnauthorizedException
        // is thrown before any URL is built.
        val account = IxnoVikDb.InstanceProvider.instance.accountDao().findByEmail(accountEmail)
            ?: throw UnauthorizedException(accountEmail)
        val accessToken = ENTAccount(account).accessToken
        // The token is joined with "&", so downloadPageUrl must already carry a query string. The
        // token is inserted without URL encoding.
        val url = "$downloadPageUrl&token=$accessToken"
        return HttpDownloader.HttpInfo(url, HttpDownloader.RangeSupport.NEGATIVE)
    }

    @WorkerThread
    override fun verifyChecksum(downloadTmpFile: File, md5: String?): Boolean = true

    override fun file(mustMatchSize: Boolean): File = MessageCacheHelper.cacheFile(this, mustMatchSize)


    override fun toString(): String {
        return "ENTNormalAttachment(tAttachment=$tAttachment)"
    }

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
