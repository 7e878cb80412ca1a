/*
 * Defines the Room table "download_task", where each row is one download job identified by a
 * unique refId, with its target path, remote size, state, timing, sort value and last error. The
 * state and account indexes serve lookups by those columns. The companion helper is the update
 * path for state changes: it copies the task, sets a new state and completion time, and clears the
 * error text.
 */
package app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index on ref_id allows at most one task per referenced item; the account and state
 * indexes are not unique and only speed up filtering.
 */
@Entity(
    tableName = "download_task",
    indices = [
        Index("ref_id", unique = true),
        Index("account"),
        Index("state"),
    ]
)
data class DownloadTaskEntity(

    @PrimaryKey
    @ColumnInfo(name = "_id")
    val primaryKey: Long?,

    /**
     * must be unique
     */
    @ColumnInfo(name = "ref_id")
    val refId: String,

    @ColumnInfo(name = "ref_type")
    val refType: Int,

    @ColumnInfo(name = "account")
    val accountEmail: String,

    @ColumnInfo(name = "target_file_path")
    val targetFilePath: String,

    @ColumnInfo(name = "ext_info")
    val extInfo: String,

    /**
     * remote file size
     */
    @ColumnInfo(name = "remote_file_length")
    val remoteFileLength: Long,

    @ColumnInfo(name = "state")
    val state: Int,

    /**
     * Time when the task was created.
     */
    @ColumnInfo(name = "create_time")
    val createTime: Long,

    /**
     * Task sort
     */
    @ColumnInfo(name = "sort")
    val sort: Int,

    /**
     * Time when the task was completed.
     */
    @ColumnInfo(name = "complete_time")
    val completeTime: Long,

    /**
     * error message of the download.
     */
    @ColumnInfo(name = "error_msg")
    val errorMsg: String,
) {
    /**
     * Prints all columns under the label TDownloadTask, using "account" for accountEmail and pkey
     * for the primary key.
     */
    override fun toString(): String =
        "TDownloadTask(pkey=$primaryKey, refId=$refId, refType=$refType, account=$accountEmail" +
            ", targetFilePath=$targetFilePath, extInfo=$extInfo, remoteFileLength=$remoteFileLength, state=$state" +
            ", createTime=$createTime, sort=$sort, completeTime=$completeTime, errorMsg=$errorMsg)"

    companion object {
        /**
         * Unlike a plain copy(), this always resets errorMsg to an empty string. A task that
         * failed with some error text, when moved to a new state through this helper, no longer
         * carries that text. A caller that needs to record an error must set errorMsg some other
         * way.
         */
        fun copyWithStateAndCompleteTime(
            entity: DownloadTaskEntity,
            state: Int,
            completeTime: Long
        ): DownloadTaskEntity {
            // Passes primaryKey and refId through unchanged, so the result still matches the
            // existing row on both its key and its unique ref_id.
            return DownloadTaskEntity(
                primaryKey = entity.primaryKey,
                refId = entity.refId,
                refType = entity.refType,
                accountEmail = entity.accountEmail,
                targetFilePath = entity.targetFilePath,
                extInfo = entity.extInfo,
                remoteFileLength = entity.remoteFileLength,
                state = state,
                createTime = entity.createTime,
                sort = entity.sort,
                completeTime = completeTime,
                errorMsg = "",
            )
        }
    }
}
