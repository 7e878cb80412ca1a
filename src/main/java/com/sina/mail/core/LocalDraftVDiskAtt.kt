package com.sina.mail.core

import com.sina.mail.core.transfer.TaskState
import java.io.File

/**
 * @Description 本地草稿V盘附件
 *
 */
data class LocalDraftVDiskAttachment(
    val uuid: String,
    override val fileName: String,
    override val mimeType: String,
    override val size: Long,
    override val isDownloaded: Boolean,
    override val url: String,
    override val source: RefFileSource?,
    override val taskState: TaskState,
    override val copyProgress: Long,
    override val draftUuid: String,
    val needPickCode: Boolean,
    val sha1: String,
    val downloadPageUrl: String,
    val sharedStatus: Int
) : NetHubAttachment {

    override val attUuid: String
        get() = uuid
    override val lastModified: Long
        get() = size
    /**
     * The cache file is resolved again on every read, always with false as the argument.
     */
    override val file: File
        get() = resolveCacheFile(this, false)
}
