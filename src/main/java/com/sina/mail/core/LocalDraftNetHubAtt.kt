package com.sina.mail.core

import com.sina.mail.core.transfer.TaskState
import java.io.File

/**
 * Being a data class, equality and copy cover every constructor field, including copy state and
 * progress.
 */
internal data class LocalDraftNetHubAtt(
    val uuid: String,
    val filename: String,
    override val mimeType: String,
    val fileLength: Long,// 文件大小
    val inline: Boolean,
    val contentId: String,
    val refFileSource: RefFileSource?,
    val copyState: TaskState,
    val copyProgress: Long,
    val localDraftUuid: String,
    val needPickCode: Boolean,
    val sha1: String,
    val downloadPageUrl: String,
    val expireTime: Long,
    val sharedStatus: Int
) : NetHubAttachment {
    override val attUuid: String
        get() = uuid
    override val size: Long
        get() = copyProgress
    /**
     * Resolved again on every read through resolveCacheFile rather than stored, so the path
     * follows the current field values.
     */
    override val file: File
        get() = resolveCacheFile(this, false)
    override val url
        get() = contentId
    override val isDownloaded
        get() = inline
    override val draftUuid: String
        get() = localDraftUuid
    override val lastModified
        get() = fileLength
    override val fileName
        get() = filename
    override val source: RefFileSource?
        get() = refFileSource
    override val taskState
        get() = copyState
}
