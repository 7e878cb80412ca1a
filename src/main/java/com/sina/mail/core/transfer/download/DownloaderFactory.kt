package com.sina.mail.core.transfer.download

import com.sina.mail.core.transfer.download.impl.HttpDownloader

/**
 * Builds the HttpDownloader used to run one download key.
 */
fun interface DownloaderFactory {
    fun createDownloader(key: DownloadTask.Key): HttpDownloader
}
