package com.sina.mail.core

import androidx.annotation.WorkerThread
import app.database.entity.AddressBundleEntity
import com.sina.mail.ixnovik.ENTAccount
import com.sina.mail.ixnovik.ENTFolder
import java.io.File

interface MailMessage {
    val uuid: String
    val messageId: String
    val folderName: String
    val subject: String
    val flags: Int
    val timestamp: Long
    val content: AddressBundleEntity
    val displayName: String
    val bodyPreview: String
    val size: Long

    @get:WorkerThread
    val account: ENTAccount

    @get:WorkerThread
    val folder: ENTFolder

    @get:WorkerThread
    val attachments: ArrayList<Attachment>

    fun hasFlag(flag: Int): Boolean
    fun hasFlags(mask: Int): Boolean
    fun isRead(): Boolean
    fun isCompleted(): Boolean

    @WorkerThread
    fun refreshFromServer()

    @WorkerThread
    @Throws(Throwable::class)
    suspend fun fetchDetails(): Unit

    suspend fun delete(): Unit


    // file obj related interface

    @get:WorkerThread
    val cachedAttachments: ArrayList<Attachment>

    @get:WorkerThread
    val localPath: String

    val localFile: File

    @WorkerThread
    fun clearCache()

    companion object {
        const val DEFAULT_FLAGS = 0
    }


}
