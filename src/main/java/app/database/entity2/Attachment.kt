/*
 * Describes one mail attachment as a row of the Room table attachment, tying it to its message,
 * folder and account through plain string columns rather than foreign keys. @Embedded folds the
 * cloud-share fields of CloudAttExt into that same table, and the companion supplies a fixed
 * CloudAttExt for rows that carry no share data.
 */
package app.database.entity2

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.sina.mail.ixnovik.ENTCloudAttSharedStatus

/**
 * Only uuid is unique; content_id and message_uuid are plain indexes that speed lookups, such as
 * finding an inline part by its content id or all parts of one message.
 */
@Entity(
    tableName = "attachment",
    indices = [
        Index(value = ["uuid"], unique = true),
        Index("content_id"),
        Index("message_uuid")
    ]
)
data class Attachment(
    @PrimaryKey
    @ColumnInfo(name = "_id")
    val primaryKey: Long?,
    @ColumnInfo(name = "uuid")
    val uuid: String,
    @ColumnInfo(name = "name")
    val name: String,
    @ColumnInfo(name = "att_type")
    val attType: Int,
    @ColumnInfo(name = "filename")
    val filename: String,
    @ColumnInfo(name = "mime_type")
    val mimeType: String,
    @ColumnInfo(name = "file_length")
    val fileLength: Long,
    @ColumnInfo(name = "inline")
    val inline: Boolean,
    @ColumnInfo(name = "content_id")
    val contentId: String,
    /*imap 远程邮件附件下载地址*/
    @ColumnInfo(name = "download_url")
    val downloadUrl: String,
    @ColumnInfo(name = "imap_part_id")
    val imapPartId: String,
    @ColumnInfo(name = "message_uuid")
    val messageUuid: String,
    @ColumnInfo(name = "folder_uuid")
    val folderUuid: String,
    @ColumnInfo(name = "account")
    val account: String,
    @ColumnInfo(name = "message_date")
    val messageDate: Long,
    @Embedded
    val cloudAttExt: CloudAttExt
) {

    /**
     * Embedded fields become columns of the attachment table itself, so their names must stay
     * distinct from Attachment's own columns.
     */
    data class CloudAttExt(
        @ColumnInfo(name = "need_pick_code")
        val needPickCode: Boolean,
        @ColumnInfo(name = "expire_time")
        val expireTime: Long,
        @ColumnInfo(name = "share_status")
        val sharedStatus: Int,
        @ColumnInfo(name = "sha1")
        val sha1: String
    )

    companion object {
        /**
         * Marks no cloud share: expireTime -1, status CANCELED, no pick code and an empty sha1.
         * Every field is a val, so this one instance can be reused in any number of rows.
         */
        val EMPTY = CloudAttExt(
            sha1 = "",
            expireTime = -1,
            sharedStatus = ENTCloudAttSharedStatus.CANCELED.value,
            needPickCode = false
        )
    }

}
