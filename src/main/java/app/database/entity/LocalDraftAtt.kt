/*
 * Room entity for one attachment of a local draft, indexed by the owning draft's uuid so
 * LocalDraftWithAtt can load a draft's attachments by that column. The cloud fields of CloudAttExt
 * are flattened into the same row, and the optional referenced file source is stored through
 * FileSourceConverter.
 */
package app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.sina.mail.core.RefFileSource
import com.sina.mail.ixnovik.ENTCloudAttSharedStatus

/**
 * 本地草稿附件
 */
@Entity(
    tableName = "local_draft_att",
    indices = [
        Index("local_draft_uuid"),
    ]
)
/**
 * This converter lets Room read and write the nullable RefFileSource column, which Room cannot map
 * without it.
 */
@TypeConverters(FileSourceConverter::class)
data class LocalDraftAtt(

    @PrimaryKey
    @ColumnInfo(name = "uuid")
    val uuid: String,

    /**
     * 0 = normal, 1 = VDisk, 2 = NetHub
     */
    @ColumnInfo(name = "type")
    val type: Int,

    @ColumnInfo(name = "filename")
    val filename: String,

    @ColumnInfo(name = "mimeType")
    val mimeType: String,

    @ColumnInfo(name = "file_length")
    val fileLength: Long,

    @ColumnInfo(name = "inline")
    val inline: Boolean,

    @ColumnInfo(name = "content_id")
    val contentId: String,

    @ColumnInfo(name = "ref_file_source")
    val refFileSource: RefFileSource?,

    @ColumnInfo(name = "copy_state")
    val copyState: Int,

    @ColumnInfo(name = "copy_progress")
    val copyProgress: Long,

    @ColumnInfo(name = "local_draft_uuid")
    val localDraftUuid: String,

    @Embedded
    val cloudAttExt: CloudAttExt,
) {

    /**
     * Cloud (VDisk / NetHub) data, stored as columns of local_draft_att.
     */
    data class CloudAttExt(
        @ColumnInfo(name = "need_pick_code")
        val needPickCode: Boolean,
        @ColumnInfo(name = "sha1")
        val sha1: String,
        @ColumnInfo(name = "download_page_url")
        val downloadPageUrl: String,
        @ColumnInfo(name = "expire_time")
        val expireTime: Long,
        @ColumnInfo(name = "share_status")
        val shareStatus: Int,
    )

    /**
     * Every CloudAttExt field is non-null, so a normal attachment still needs values for those
     * columns. EMPTY supplies them, using expireTime -1 and the CANCELED share status. Because
     * CloudAttExt is a data class, comparing a row's extension with EMPTY compares these field
     * values.
     */
    companion object {
        /**
         * Extension of a normal attachment, which has no cloud data.
         */
        val EMPTY = CloudAttExt(
            needPickCode = false,
            sha1 = "",
            downloadPageUrl = "",
            expireTime = -1,
            shareStatus = ENTCloudAttSharedStatus.CANCELED.value
        )
    }
}
