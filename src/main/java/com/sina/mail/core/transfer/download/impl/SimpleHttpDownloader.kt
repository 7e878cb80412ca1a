/*
 * Wraps HttpDownloader with a fixed delegate: one injected OkHttpClient, the URL taken from the
 * key's extInfo, no range support and no hash check.
 */
package com.sina.mail.core.transfer.download.impl

import com.sina.mail.core.transfer.download.DownloadTask.Key
import com.sina.mail.core.transfer.download.ErrorMessageProvider
import com.sina.mail.core.transfer.download.impl.HttpDownloader.HttpDownloadDelegate
import com.sina.mail.core.transfer.download.impl.HttpDownloader.HttpInfo
import com.sina.mail.core.transfer.download.impl.HttpDownloader.RangeSupport
import java.io.File
import okhttp3.OkHttpClient

class SimpleHttpDownloader(
    private val okHttpClient: OkHttpClient,
) : ErrorMessageProvider {

    /**
     * The wrapped downloader is built on first use, by which time errorMessageMapper has been
     * initialised.
     */
    private val realDownloader: Lazy<HttpDownloader> = lazy {
        HttpDownloader(object: HttpDownloadDelegate {
            override fun getClient(key: Key): OkHttpClient = okHttpClient

            // Always passes, so only the saved content-length comparison can reject a download.
            override fun verifyHash(key: Key, tmpFile: File, etag: String?): Boolean = true

            override fun getHttpInfo(key: Key): HttpInfo {
                // NEGATIVE makes every response overwrite the temp file instead of appending to
                // it.
                return HttpInfo(key.extInfo, RangeSupport.NEGATIVE)
            }
        }, errorMessageMapper)
    }

    suspend fun download(key: Key, onProgress: ((Long) -> Unit)?) =
        realDownloader.value.execute(key, onProgress)


    override val errorMessageMapper: ((Throwable) -> String)? = null
}
