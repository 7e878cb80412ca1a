package com.sina.mail.core

import androidx.annotation.WorkerThread
import app.database.entity.AddressBundleEntity
import com.sina.mail.ixnovik.ENTAccount
import com.sina.mail.ixnovik.ENTFolder
import java.io.File

/**
 * The same message interface is named TransferTask by part of its callers.
 */
typealias TransferTask = MailMessage

interface MailMessage {
    val uuid: String
    val messageId: String

    /**
     * uuid of the folder that holds the message.
     */
    val folderName: String
    val accountEmail: String
    val subject: String
    val flags: Int
    val timestamp: Long
    val content: AddressBundleEntity
    val displayName: String
    val bodyPreview: String

    @get:WorkerThread
    val account: ENTAccount?

    @get:WorkerThread
    val folder: ENTFolder?

    @get:WorkerThread
    val attachments: List<SMAttachment>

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

    /**
     * The attachments whose file is already downloaded.
     */
    @get:WorkerThread
    val cachedAttachments: List<SMAttachment>

    @get:WorkerThread
    val localPath: String

    val localFile: File

    @WorkerThread
    fun clearCache()

    companion object {
        const val DEFAULT_FLAGS = 0
    }


}
