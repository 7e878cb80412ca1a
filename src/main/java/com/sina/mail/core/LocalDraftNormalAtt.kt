package com.sina.mail.core

import com.sina.mail.core.transfer.TaskState
import java.io.File

/**
 * The same draft attachment interface is named DraftAttachment by part of its callers.
 */
typealias DraftAttachment = Attachment

/**
 * Draft attachment without the share fields that NetHubDraftAttachment carries. Equality covers
 * every field. size is the file length, isDownloaded the inline flag and url the content id.
 */
data class NormalDraftAttachment(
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
) : Attachment {
    override val attUuid: String
        get() = uuid
    /**
     * Recomputed on each access via resolveCacheFile with false, and never cached in the instance.
     */
    override val file: File
        get() = resolveCacheFile(this, false)
    override val lastModified
        get() = size

    companion object NormalDraftAttachmentFactory {
        /**
         * Each call generates a new uuid with MailCore.generateToken, so calling twice with the
         * same arguments yields two distinct attachments. A new one always starts in WAITING with
         * progress 0, before any copy has run.
         */
        fun create(
            filename: String,
            mimeType: String,
            fileLength: Long,
            inline: Boolean,
            contentId: String,
            refFileSource: RefFileSource?,
            localDraftUuid: String
        ): NormalDraftAttachment = NormalDraftAttachment(
            uuid = MailCore.generateToken(),
            fileName = filename,
            mimeType = mimeType,
            size = fileLength,
            isDownloaded = inline,
            url = contentId,
            source = refFileSource,
            taskState = TaskState.WAITING,
            copyProgress = 0L,
            draftUuid = localDraftUuid
        )
    }
}
