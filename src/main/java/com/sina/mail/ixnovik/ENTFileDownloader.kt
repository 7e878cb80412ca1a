/*
 * Attachment that fetches its content over the given OkHttpClient: download blocks on a worker
 * thread and returns the HTTP info, and verifyChecksum then checks a downloaded file against an
 * optional checksum.
 */
package com.sina.mail.ixnovik

import androidx.annotation.WorkerThread
import com.sina.mail.core.SMAttachment
import com.sina.mail.core.transfer.download.impl.HttpDownloader
import java.io.File
import java.io.IOException
import java.security.NoSuchAlgorithmException
import okhttp3.OkHttpClient

/**
 * ENT 的附件下载器
 */
interface ENTFileDownloader : SMAttachment {

    val httpClient: OkHttpClient

    /**
     * 同步阻塞下载
     */
    @WorkerThread
    @Throws(Throwable::class)
    fun download(): HttpDownloader.HttpInfo

    @WorkerThread
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun verifyChecksum(file: File, checksum: String?): Boolean
}
