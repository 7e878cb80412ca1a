package com.sina.mail.core

/**
 * @Description 附件处理器
 *
 */
internal interface AttachmentHandle {
    val uuid: String
    val name: String
    val mimeType: String

    @Throws(Throwable::class)
    suspend fun readChunk(size: Int): Int

    @Throws(Throwable::class)
    suspend fun writeChunk(size: Int)

    fun getPath(): String

    @Throws(Throwable::class)
    suspend fun delete()
}
