/*
 * Immutable draft attachment record that adds sha1, download page URL, expiry time and share
 * status to the fields the NetHubAttachment interface requires.
 */
package com.sina.mail.core

import com.sina.mail.core.transfer.TaskState
import java.io.File

data class NetHubDraftAttachment(
    val uuid: String,
    override val fileName: String,
    override val mimeType: String,
    override val size: Long,// 文件大小
    override val isDownloaded: Boolean,
    override val url: String,
    override val source: RefFileSource?,
    override val taskState: TaskState,
    override val copyProgress: Long,
    override val draftUuid: String,
    val needPickCode: Boolean,
    val sha1: String,
    val downloadPageUrl: String,
    val expireTime: Long,
    val sharedStatus: Int
) : NetHubAttachment {
    override val attUuid: String
        get() = uuid
    /**
     * Recomputed on every read by resolveCacheFile with false; the result is not stored in the
     * instance.
     */
    override val file: File
        get() = resolveCacheFile(this, false)
    override val lastModified
        get() = size
}
