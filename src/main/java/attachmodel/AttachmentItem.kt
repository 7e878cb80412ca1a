/*
 * Wraps a received mail's attachment for list display, deriving its labels, icon and download
 * state from the SMAttachment, the file on disk and the optional download task. The list diff
 * matches rows by attachment uuid.
 */
package attachmodel

import com.sina.mail.base.adapter.DiffItem
import com.sina.mail.base.adapter.ItemPayload
import com.sina.mail.core.SMAttachment
import com.sina.mail.core.transfer.TaskState
import com.sina.mail.core.transfer.download.DownloadTaskWithProgress
import com.sina.mail.enterprise.R
import java.util.Locale

/**
 * An attachment of a received mail with its collected flag and its download task (null when it
 * has none).
 */
data class AttachmentItem(
    val attachment: SMAttachment,
    val collected: Boolean,
    val downloadTask: DownloadTaskWithProgress?
) : AttItem, DiffItem, ItemPayload {

    val key: String get() = attachment.uuid
    override val payload: Any get() = key
    val attId: String get() = attachment.uuid
    val fileName: String get() = attachment.name
    val mimeType: String get() = attachment.mimeType

    /** The downloaded file's path; "" while it is not downloaded. */
    val absolutePath: String get() = attachment.getFile(false)?.takeIf { it.exists() }?.absolutePath ?: ""
    /**
     * Counts as downloaded when the task succeeded or the file already exists on disk, so a file
     * fetched without a current task still shows as downloaded.
     */
    val isDownloaded: Boolean
        get() = downloadTask?.task?.state == TaskState.SUCCEED || absolutePath.isNotEmpty()
    val downloaded: Boolean get() = isDownloaded
    val downloadedBytes: Long get() = downloadTask?.progress ?: 0L

    val canPreview: Boolean get() = mimeType.startsWith("image/")
    val canOpen: Boolean get() = isDownloaded
    val showCollectMark: Boolean get() = collected
    val thumbnailPath: String get() = absolutePath
    val iconRes: Int get() = if (canPreview) R.drawable.ic_att_image else R.drawable.ic_att_file

    /** "12 KB", "1.5 MB". */
    val sizeLabel: String
        get() {
            // A positive fileLength is used; otherwise size is used. E.g. 1572864 bytes gives "1.5
            // MB", 2048 gives "2 KB", 2047 gives "1 KB" because of integer division, and 512 gives
            // "512 B".
            val size = attachment.fileLength.takeIf { it > 0 } ?: attachment.size
            return when {
                size >= 1024 * 1024 -> String.format(Locale.US, "%.1f MB", size / 1048576.0)
                size >= 1024 -> "${size / 1024} KB"
                else -> "$size B"
            }
        }
    val subtitleLabel: String get() = sizeLabel

    /**
     * Rows are the same item when their uuids match, even if the collected or download state
     * differs.
     */
    override fun isSameItem(other: Any?) = other is AttachmentItem && other.key == key

    override fun isSameContent(other: Any?) = other == this && other is AttachmentItem && other.isDownloaded == isDownloaded
}
