package com.sina.mail.core

/**
 * @Description 邮件文件夹: readChunk loads the next page of older messages and returns how many
 * it got, writeChunk refreshes the newest page. path is the email of the owning account and
 * mimeType the folder's standard type ("inbox", "trash", ...).
 */
interface AttachmentHandle {
    val uuid: String
    val name: String
    val mimeType: String
    val path: String

    @Throws(Throwable::class)
    suspend fun readChunk(size: Int): Int

    @Throws(Throwable::class)
    suspend fun writeChunk(size: Int)

    @Throws(Throwable::class)
    suspend fun delete()
}
