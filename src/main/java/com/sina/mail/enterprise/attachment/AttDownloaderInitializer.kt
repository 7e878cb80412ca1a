package com.sina.mail.enterprise.attachment

import com.sina.mail.core.AttachmentNotExistsException
import com.sina.mail.core.MailCore
import com.sina.mail.core.SMAttachment
import com.sina.mail.core.transfer.download.DownloadTask
import com.sina.mail.core.transfer.download.impl.HttpDownloader
import com.sina.mail.ixnovik.ENTFileDownloader
import com.sina.mail.enterprise.GlobalErrorHandler
import java.io.File

/**
 * Built on first access to value. Failures get their stored message from errorFormat, which gives
 * a string for every non-null throwable.
 */
val httpAttDownloader = lazy {
    HttpDownloader(
        object : HttpDownloader.HttpDownloadDelegate {
            // Each delegate call looks the attachment up again. A missing one throws
            // AttachmentNotExistsException, and a non-ENTFileDownloader throws
            // UnsupportedOperationException.
            override fun getClient(key: DownloadTask.Key) =
                getAttachment(key)?.let { a ->
                    if (a is ENTFileDownloader) {
                        a.httpClient
                    } else {
                        throw UnsupportedOperationException()
                    }
                } ?: throw AttachmentNotExistsException()

            override fun verifyHash(
                key: DownloadTask.Key,
                tmpFile: File,
                sha256: String?
            ): Boolean =
                getAttachment(key)?.let { a ->
                    if (a is ENTFileDownloader) {
                        a.verifyChecksum(tmpFile, sha256)
                    } else {
                        throw UnsupportedOperationException()
                    }
                } ?: throw AttachmentNotExistsException()

            override fun getHttpInfo(key: DownloadTask.Key): HttpDownloader.HttpInfo =
                getAttachment(key)?.let { a ->
                    if (a is ENTFileDownloader) {
                        a.download()
                    } else {
                        throw UnsupportedOperationException()
                    }
                } ?: throw AttachmentNotExistsException()
        },
        { e -> GlobalErrorHandler.errorFormat(e) ?: "" }
    )
}

private fun getAttachment(downloadTask: DownloadTask.Key): SMAttachment? {
    return MailCore.attachmentRepo.getAttachment(downloadTask.account, downloadTask.refId)
}

/**
 * Only ENTFileDownloader attachments have keys; any other type throws IllegalArgumentException.
 * refId is the uuid, which getAttachment later matches by refId; contentType is the owner account.
 */
fun SMAttachment.toDownloadKey(): DownloadTask.Key {
    if (this is ENTFileDownloader) {
        val uuid = this.uuid
        val contentType = this.contentType
        // The file path is read before cancelCopy runs and is carried as the target path.
        val absolutePath = this.getFile(true)!!.absolutePath
        cancelCopy()
        return DownloadTask.Key(
            refId = uuid,
            refType = 1,
            account = contentType,
            targetFilePath = absolutePath,
            extInfo = ""
        )
    } else {
        throw IllegalArgumentException()
    }
}
