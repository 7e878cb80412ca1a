package attachmodel

import com.sina.mail.core.SMAttachment
import com.sina.mail.core.transfer.download.DownloadTaskWithProgress

/**
 * An attachment of a received mail with its collected flag and its download task (null when it
 * has none).
 */
data class AttachmentItem(
    val attachment: SMAttachment,
    val collected: Boolean,
    val downloadTask: DownloadTaskWithProgress?
) : AttItem
