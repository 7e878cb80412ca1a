package com.sina.mail.core

import com.sina.mail.core.transfer.TaskState
import java.io.File

/**
 * @Description 本地草稿V盘附件
 *
 */
data class LocalDraftVDiskAtt(
    val uuid: String,
    val filename: String,
    override val mimeType: String,
    val fileLength: Long,
    val inline: Boolean,
    val contentId: String,
    val refFileSource: RefFileSource?,
    val copyState: TaskState,
    val copyProgress: Long,
    val localDraftUuid: String,
    val needPickCode: Boolean,
    val sha1: String,
    val downloadPageUrl: String,
    val sharedStatus: Int
) : NetHubAttachment {

    /**
     * Each getter reads a constructor field on every access, so a copy() with changed fields also
     * changes these NetHubAttachment values.
     */
    override val attUuid: String
        get() = uuid
    override val url: String
        get() = contentId
    override val size: Long
        get() = copyProgress
    override val source: RefFileSource?
        get() = refFileSource
    override val isDownloaded: Boolean
        get() = inline
    override val lastModified: Long
        get() = fileLength
    /**
     * The cache file is resolved again on every read, always with false as the second argument.
     */
    override val file: File
        get() = resolveCacheFile(this, false)
    override val draftUuid: String
        get() = localDraftUuid
    override val fileName: String
        get() = filename
    override val taskState: TaskState
        get() = copyState
}
