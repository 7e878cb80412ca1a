/*
 * Defines the Room table "folder", with one row per folder and per-folder message and unread
 * counts. Rows have an integer primary key "_id", and uuid has a unique index that rejects
 * duplicates.
 */
package app.database.entity2

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "folder",
    indices = [
        Index(value = ["uuid"], unique = true)
    ]
)
data class FolderEntity(
    @ColumnInfo("_id")
    @PrimaryKey
    val pkey: Long?,
    @ColumnInfo("uuid")
    val uuid: String,
    @ColumnInfo("account")
    val account: String,
    @ColumnInfo("fid")
    val folderId: Int,
    @ColumnInfo("name")
    val name: String,
    @ColumnInfo("imap_path")
    val imapPath: String,
    @ColumnInfo("standard_type")
    val standardType: String,
    @ColumnInfo("sort")
    val sort: Int,
    @ColumnInfo("msg_count")
    val msgCount: Int,
    @ColumnInfo("unread_count")
    val unreadCount: Int,
) {
    /**
     * Prints all fields under the label "TFolder", with folderId shown as "fid" to match its
     * column.
     */
    override fun toString(): String =
        "TFolder(pkey=$pkey, uuid=$uuid, account=$account, fid=$folderId, name=$name" +
            ", imapPath=$imapPath, standardType=$standardType, sort=$sort" +
            ", msgCount=$msgCount, unreadCount=$unreadCount)"
}
