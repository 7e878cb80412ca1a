/*
 * Room access to the local_draft_att table, which holds attachments of local drafts keyed by uuid
 * and grouped by local_draft_uuid. Inserts abort on conflict. Updates and deletes work by primary
 * key and return counts. The three copy fields change through single-column updates, and
 * updateFileInfo combines them inside one transaction. The Flow methods re-run their query after
 * changes to the table.
 */
package download.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import app.database.entity.LocalDraftAtt
import kotlinx.coroutines.flow.Flow

/**
 * 本地草稿附件表的 Dao
 */
@Dao
abstract class LocalDraftAttDao {

    /**
     * With ABORT, a conflicting row makes the call throw instead of replacing the row. The result
     * holds one row id per inserted entity.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    abstract fun insert(entities: List<LocalDraftAtt>): List<Long>

    @Update
    abstract fun update(vararg entities: LocalDraftAtt): Int

    @Update
    abstract fun update(entities: List<LocalDraftAtt>): Int

    @Delete
    abstract fun delete(entities: List<LocalDraftAtt>): Int

    /**
     * Returns how many rows were deleted; a uuid with no row simply adds nothing.
     */
    @Query("DELETE FROM local_draft_att WHERE uuid IN (:uuids)")
    abstract fun deleteByUuids(uuids: Array<String>): Int

    @Query("SELECT * FROM local_draft_att WHERE local_draft_uuid = :localDraftUuid")
    abstract fun observeByDraftUuid(localDraftUuid: String): Flow<List<LocalDraftAtt>>

    @Query("SELECT * FROM local_draft_att WHERE local_draft_uuid=:localDraftUuid")
    abstract fun findByDraftUuid(localDraftUuid: String): ArrayList<LocalDraftAtt>

    @Query("SELECT filename FROM local_draft_att WHERE local_draft_uuid = :draftUuid")
    abstract fun getAttNames(draftUuid: String): ArrayList<String>

    @Query("SELECT * FROM local_draft_att WHERE uuid = :uuid")
    abstract fun getByUuid(uuid: String): LocalDraftAtt?

    @Query("UPDATE local_draft_att set copy_state = :copyState WHERE uuid = :uuid AND copy_state != :copyState")
    abstract fun updateState(copyState: Int, uuid: String)

    /**
     * Like updateState, an unchanged value leaves the row untouched, so repeated reports of the
     * same progress write nothing.
     */
    @Query("UPDATE local_draft_att set copy_progress = :copyProgress WHERE uuid = :uuid AND copy_progress != :copyProgress")
    abstract fun updateProgress(copyProgress: Long, uuid: String)

    /**
     * Unlike the two updates above, this one writes even when the length is already the same.
     */
    @Query("UPDATE local_draft_att set file_length = :fileLength WHERE uuid = :uuid")
    abstract fun updateFileLength(fileLength: Long, uuid: String)

    /**
     * Writes each of copyState, copyProgress and fileLength that is not null, in one transaction.
     */
    @Transaction
    open fun updateFileInfo(uuid: String, copyState: Int?, copyProgress: Long?, fileLength: Long?) {
        // Null means keep that column as it is. For example, updateFileInfo(u, 2, null, 1024)
        // writes copy_state and file_length and leaves copy_progress alone.
        copyState?.let { updateState(it, uuid) }
        copyProgress?.let { updateProgress(it, uuid) }
        fileLength?.let { updateFileLength(it, uuid) }
    }
}
