/*
 * Defines the Room table "message", storing each message's header fields, IMAP location and folder
 * link in one row. Rows are keyed by the integer "_id" and identified uniquely by uuid. The fields
 * of AddressBundleEntity are flattened into this table's columns, while the replyTo list is stored
 * as one column through SimpleAddressDbConverter.
 */
package app.database.entity2

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import app.database.entity.AddressBundleEntity
import com.sina.mail.core.SimpleAddress
import com.sina.mail.core.database.entity.SimpleAddressDbConverter

/**
 * Besides the unique uuid index, the composite indexes cover lookups by account and folder id with
 * message id or IMAP uid, and by account, IMAP folder path and uid. Because SQLite can use a
 * leading prefix of an index, the first of these also serves queries on account alone or on
 * account and fid.
 */
@Entity(
    tableName = "message",
    indices = [
        Index(value = ["uuid"], unique = true),
        Index(value = ["folder_uuid"]),
        Index(value = ["account","fid","mid"]),
        Index(value = ["account","fid","imap_uid"]),
        Index(value = ["account","imap_folder_path","imap_uid"]),
    ],
)@TypeConverters(SimpleAddressDbConverter::class)
data class MessageEntity(
    @ColumnInfo("_id")
    @PrimaryKey
    val pkey: Long?,
    @ColumnInfo("uuid")
    val uuid: String,
    @ColumnInfo("mid")
    val messageId: String,
    @ColumnInfo("subject")
    val subject: String,
    @ColumnInfo("sketch")
    val sketch: String,
    @ColumnInfo("date")
    val date: Long,
    @ColumnInfo("flags")
    val flags: Int,
    @Embedded
    val addressBundle: AddressBundleEntity,
    @ColumnInfo("separately")
    val separately: Boolean,
    @ColumnInfo("reply_to")
    val replyTo: List<SimpleAddress>,
    @ColumnInfo("detail_loaded")
    val detailLoaded: Boolean,
    @ColumnInfo("account")
    val account: String,
    @ColumnInfo("folder_uuid")
    val folderUuid: String,
    @ColumnInfo("folder_standard_type")
    val folderStandardType: String,
    @ColumnInfo("fid")
    val folderId: Int,
    @ColumnInfo("imap_folder_path")
    val imapFolderPath: String,
    @ColumnInfo("imap_uid")
    val imapUid: Long,
    @ColumnInfo("tags")
    val tags: String,
    @ColumnInfo("notification")
    val notification: Boolean,
    @ColumnInfo("sendTime")
    val sendTime: Long,
) {
    /**
     * Prints every field under the label "TMessage", with messageId shown as "mid" and folderId as
     * "fid".
     */
    override fun toString(): String =
        "TMessage(pkey=$pkey, uuid=$uuid, mid=$messageId, subject=$subject, sketch=$sketch, date=$date" +
            ", flags=$flags, addressBundle=$addressBundle, separately=$separately, replyTo=$replyTo, detailLoaded=" +
            "$detailLoaded, account=$account, folderUuid=$folderUuid, folderStandardType=$folderStandardType, fid=$folderId" +
            ", imapFolderPath=$imapFolderPath, imapUid=$imapUid, tags=$tags, notification=$notification, sendTime=$sendTime" +
            ")"
}
