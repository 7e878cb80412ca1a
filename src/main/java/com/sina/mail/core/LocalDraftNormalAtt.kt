package com.sina.mail.core

import com.sina.mail.core.transfer.TaskState
import java.io.File

/**
 * Draft attachment without the share fields that LocalDraftNetHubAtt carries. Equality covers
 * every field.
 */
internal data class LocalDraftNormalAtt(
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
) : Attachment {
    override val attUuid: String
        get() = uuid
    override val size: Long
        get() = copyProgress
    /**
     * Recomputed on each access via resolveCacheFile with false, and never cached in the instance.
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

    companion object NormalDraftAttachmentFactory {
        /**
         * Each call generates a new uuid with MailCore.generateToken, so calling twice with the
         * same arguments yields two distinct attachments. A new one always starts in WAITING with
         * progress 0, before any copy has run.
         */
        internal fun create(
            filename: String,
            mimeType: String,
            fileLength: Long,
            inline: Boolean,
            contentId: String,
            refFileSource: RefFileSource?,
            localDraftUuid: String
        ): LocalDraftNormalAtt = LocalDraftNormalAtt(
            uuid = MailCore.generateToken(),
            filename = filename,
            mimeType = mimeType,
            fileLength = fileLength,
            inline = inline,
            contentId = contentId,
            refFileSource = refFileSource,
            copyState = TaskState.WAITING,
            copyProgress = 0L,
            localDraftUuid = localDraftUuid
        )
    }
}
