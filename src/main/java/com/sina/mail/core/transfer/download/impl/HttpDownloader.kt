/*
 * Downloads an HTTP resource into a temp file next to the target and renames it to the target once
 * it checks out, resuming from the temp file's length with a Range header. A delegate supplies the
 * client, the URL and range policy, and the hash check. The full content length is kept through
 * DownloadManager's dao, and the ETag in a preference store keyed by refId. execute checks
 * coroutine cancellation between steps and returns quietly when cancelled, leaving the temp file
 * for a later resume. Failures are thrown as HttpDownloadException. discardTempFile and
 * getDownloadedSize use the same temp path as execute.
 */
package com.sina.mail.core.transfer.download.impl

import androidx.annotation.WorkerThread
import androidx.datastore.preferences.core.stringPreferencesKey
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.MailCore
import com.sina.mail.core.transfer.download.DownloadManager
import com.sina.mail.core.transfer.download.DownloadTask
import com.sina.mail.core.transfer.download.ErrorMessageProvider
import com.sina.mail.core.transfer.download.HttpDownloadException
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.NoSuchAlgorithmException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.closeQuietly
import okhttp3.internal.headersContentLength

class HttpDownloader(
    private val delegate: HttpDownloadDelegate,
    override val errorMessageMapper: ((Throwable) -> String)? = null
) : ErrorMessageProvider {

    interface HttpDownloadDelegate {
        fun getClient(key: DownloadTask.Key): OkHttpClient

        @WorkerThread
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun verifyHash(key: DownloadTask.Key, tmpFile: File, etag: String?): Boolean

        @WorkerThread
        fun getHttpInfo(key: DownloadTask.Key): HttpInfo?
    }

    data class HttpInfo(
        val urL: String,
        val rangeSupport: RangeSupport,
        val customHeader: Map<String, String>? = null
    )

    enum class RangeSupport {
        POSITIVE, NEGATIVE, UNKNOWN
    }

    /**
     * Removes the stored ETag and the temp file, so the next execute starts from byte zero as a
     * first download.
     */
    fun discardTempFile(key: DownloadTask.Key) {
        removeEtag(key.refId)
        val tmp = tempFileOf(File(key.targetFilePath))
        if (tmp.exists()) tmp.delete()
    }

    /**
     * File.length() gives 0 when the temp file does not exist, so a task that never started
     * reports 0.
     */
    fun getDownloadedSize(key: DownloadTask.Key): Long = tempFileOf(File(key.targetFilePath)).length()

    /**
     * Blocks the calling thread on the network call, so it must not run on the main thread.
     * Cancellation is reported by returning normally, not by throwing.
     */
    suspend fun execute(key: DownloadTask.Key, onProgress: ((Long) -> Unit)?) {
        val httpInfo = delegate.getHttpInfo(key)
            ?: throw HttpDownloadException(1)

        HttpDownloadLogger.log.debug(httpInfo.toString())

        // 检查任务协程是否被取消
        if (!currentCoroutineContext().isActive) return

        val newFile = File(key.targetFilePath)
        // Clears any old target first, so the final rename does not collide with it.
        if (newFile.exists()) newFile.delete()

        val newFileParentDir = newFile.parentFile
            ?: throw IOException("getParentFile is null! ${newFile.absolutePath}")
        if (!newFileParentDir.exists()) newFileParentDir.mkdirs()

        val tmpFile = tempFileOf(newFile)
        val requestBuilder = Request.Builder().url(httpInfo.urL)

        // tempFileOf already tries to delete a directory at this path; if one is still there, this
        // throws IllegalArgumentException.
        require(!tmpFile.isDirectory) { "file is dir" }

        // Resume offset: the bytes already in the temp file.
        var downloadedSize = if (tmpFile.exists()) tmpFile.length() else 0L
        val cachedEtag = DSUtil.getSyncNoThrow(
            MailCore.application,
            INFO_DS_NAME,
            ETAG_DS_KEY(key.refId)
        ).getOrNull().takeUnless { it.isNullOrEmpty() }
        // Holds the full length saved on the first download, or null if none was saved.
        var contentLength = DownloadManager.dao.getContentLength(key.refId)

        // 尝试对临时文件进行 hash 校验
        var checkPassByTmp = false
        // If the temp file already has the full length, the hash is checked without any request.
        // For example, contentLength 1000 with a 1000-byte temp file either goes straight to the
        // rename or discards the file.
        if (contentLength != null && contentLength > 0L && contentLength == downloadedSize) {
            if (delegate.verifyHash(key, tmpFile, cachedEtag)) {
                checkPassByTmp = true
                HttpDownloadLogger.log.debug("verifyHash succeed for current tmpFile")
            } else {
                // 清除临时文件
                tmpFile.delete()
                // Reset so the request goes out without Range and is handled as a first download
                // below.
                downloadedSize = 0L
            }
        }

        if (!checkPassByTmp) {
            if (downloadedSize > 0L) {
                // Open-ended range; for example, 4096 bytes on disk gives "bytes=4096-".
                val rangeOffset = "bytes=$downloadedSize-"
                requestBuilder.addHeader("Range", rangeOffset)
            }
            val customHeader = httpInfo.customHeader
            if (!customHeader.isNullOrEmpty()) {
                // addHeader appends rather than replaces, so a custom "Range" would be sent
                // alongside the one above.
                customHeader.forEach { requestBuilder.addHeader(it.key, it.value) }
            }

            // 检查任务协程是否被取消
            if (!currentCoroutineContext().isActive) return

            val realClient = delegate.getClient(key)
            val call = realClient.newCall(requestBuilder.build())
            val response = call.execute()
            HttpDownloadLogger.log.debug("download response got")
            if (!response.isSuccessful) {
                val errCode = response.code

                // The server rejects the range offset here, so the temp file is dropped and the
                // next attempt starts from zero.
                if (errCode == 416) {
                    // 清除临时文件
                    tmpFile.delete()
                }
                call.cancel()
                response.closeQuietly()
                throw HttpDownloadException(2, errCode.toString())
            }

            // On a resumed request this header gives only the remaining bytes, which is why it is
            // stored only when downloadedSize is 0. If the header is missing, the value is -1, and
            // the later length check is skipped.
            val respContentLength = response.headersContentLength()
            val newEtag = response.header("ETag").orEmpty()
            // The first download records the full length and ETag. On a resume, a changed ETag
            // means the partial file belongs to other content, so it is discarded. The comparison
            // is skipped when no ETag was cached.
            if (downloadedSize == 0L) {
                // 首次下载
                DownloadManager.dao.setContentLength(respContentLength, key.refId)
                contentLength = respContentLength
                saveEtag(key.refId, newEtag)
                HttpDownloadLogger.log.debug("cache ETag:$newEtag, Content-Length:$respContentLength")
            } else if (cachedEtag != null && cachedEtag != newEtag) {
                // 数据已变更
                saveEtag(key.refId, newEtag)
                tmpFile.delete()
                response.closeQuietly()
                throw HttpDownloadException(3)
            }

            // 文件下载
            val body = response.body ?: throw HttpDownloadException(2, "body null")

            // 检查任务协程是否被取消
            if (!currentCoroutineContext().isActive) {
                call.cancel()
                response.closeQuietly()
                HttpDownloadLogger.log.debug("Cancel call with coroutine inactive")
                return
            }

            // Decides whether bytes are appended to the temp file or overwrite it. POSITIVE always
            // appends, NEGATIVE always overwrites, and UNKNOWN appends only if the response
            // advertises byte ranges or carries a Content-Range.
            val respSupportRange = when (httpInfo.rangeSupport) {
                RangeSupport.POSITIVE -> true
                RangeSupport.UNKNOWN -> {
                    response.headers.run {
                        get("Accept-Ranges") == "bytes" || !get("Content-Range").isNullOrEmpty()
                    }
                }
                else -> false
            }
            HttpDownloadLogger.log.debug("respSupportRange:$respSupportRange")

            var downloadSize = downloadedSize
            val ins = body.byteStream()
            var outs: FileOutputStream? = null
            try {
                outs = FileOutputStream(tmpFile, respSupportRange)
                val buf = ByteArray(64 * 1024)
                var len: Int
                while (ins.read(buf).also { len = it } != -1) {
                    // Stopping here keeps the partial temp file and the ETag for a later resume.
                    if (!currentCoroutineContext().isActive) {
                        break
                    }
                    outs.write(buf, 0, len)
                    downloadSize += len
                    // Reports the running total, including bytes from earlier runs, not just this
                    // response.
                    onProgress?.invoke(downloadSize)
                }
            } finally {
                outs?.closeQuietly()
                ins.closeQuietly()
            }

            if (!currentCoroutineContext().isActive) return

            // 校验文件
            if (contentLength != null && contentLength > 0L && tmpFile.length() != contentLength) {
                HttpDownloadLogger.log.error("cache:${tmpFile.length()}, contentLength:$contentLength")
                tmpFile.delete()
                throw HttpDownloadException(6)
            } else if (!delegate.verifyHash(key, tmpFile, cachedEtag)) {
                removeEtag(key.refId)
                tmpFile.delete()
                throw HttpDownloadException(5)
            }
        }

        // Temp and target share a directory, and the target was deleted earlier.
        val renameSucceed = tmpFile.renameTo(newFile)

        if (!renameSucceed) {
            throw HttpDownloadException(7)
        }

        // After a successful rename there is nothing to resume, so the ETag is dropped.
        removeEtag(key.refId)
    }

    companion object {

        private const val INFO_DS_NAME = "http_download_info"

        /**
         * Key per refId; a null refId becomes the literal key "null-etag".
         */
        private fun ETAG_DS_KEY(refId: String?) = stringPreferencesKey("$refId-etag")

        fun tempFileOf(file: File): File {
            // The temp file sits next to the target, with ".htdtmp" added to its name.
            val tmpFile = File(file.parentFile, file.name + ".htdtmp")
            if (tmpFile.exists() && tmpFile.isDirectory) tmpFile.deleteRecursively()
            return tmpFile
        }

        fun removeEtag(refId: String?) {
            DSUtil.removeSyncNoThrow(MailCore.application, INFO_DS_NAME, ETAG_DS_KEY(refId))
        }

        fun saveEtag(refId: String?, etag: String) {
            DSUtil.setSyncNoThrow(MailCore.application, INFO_DS_NAME, ETAG_DS_KEY(refId), etag)
        }
    }
}
