/*
 * Returns the attachment HTTP downloader for download task keys whose refType is 1, and throws
 * IllegalArgumentException for any other refType.
 */
package com.sina.mail.enterprise.attachment

import com.sina.mail.core.transfer.download.DownloadTask
import com.sina.mail.core.transfer.download.DownloaderFactory
import com.sina.mail.core.transfer.download.impl.HttpDownloader

class AttachmentDownloaderProvider : DownloaderFactory {
    override fun createDownloader(key: DownloadTask.Key): HttpDownloader {
        return if (key.refType == 1) httpAttDownloader.value else throw IllegalArgumentException()
    }
}
