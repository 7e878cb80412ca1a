/*
 * Room queries over the download_task table, with tasks identified by ref_id. Each update adds a
 * WHERE test that the stored value differs from the new one, so writing a value that is already
 * there leaves the row untouched. The observe methods return Flows that re-run on table changes,
 * while the get methods read once. Lists are ordered by sort, with ties broken by create_time.
 */
package download.dao

import androidx.room.Dao
import androidx.room.Query
import app.database.entity.DownloadTaskEntity
import kotlinx.coroutines.flow.Flow

/**
 * 下载任务表的 Dao
 */
@Dao
interface DownloadTaskDao : BaseDao<DownloadTaskEntity> {

    /**
     * Rows already in this state are left untouched.
     */
    @Query("UPDATE download_task SET state=:state WHERE ref_id=:refId AND state!=:state")
    fun updateState(state: Int, refId: String)

    /**
     * Returns the number of rows changed: 0 when no task has this ref id or when this length is
     * already stored.
     */
    @Query("UPDATE download_task SET remote_file_length=:contentLength WHERE ref_id=:refId AND remote_file_length!=:contentLength")
    fun setContentLength(contentLength: Long, refId: String): Int

    @Query("UPDATE download_task SET state=:state, error_msg=:errorMsg WHERE ref_id=:refId AND (state!=:state OR error_msg!=:errorMsg)")
    fun updateFailed(state: Int, refId: String, errorMsg: String)

    /**
     * The whole queue in run order: ascending sort, and the earlier create_time first within equal
     * sorts.
     */
    @Query("SELECT * FROM download_task ORDER BY sort ASC, create_time ASC")
    fun observeAll(): Flow<List<DownloadTaskEntity>>

    /**
     * Room expands the set into one placeholder per element. An empty set gives an IN list that
     * SQLite accepts and that matches no row.
     */
    @Query("SELECT * FROM download_task WHERE ref_id IN (:refIds)")
    fun observeByRefIds(refIds: Set<String>): Flow<List<DownloadTaskEntity>>

    @Query("SELECT * FROM download_task WHERE account = :accountEmail")
    fun observeByAccount(accountEmail: String): Flow<List<DownloadTaskEntity>>

    @Query("SELECT * FROM download_task WHERE ref_id in (:refIds)")
    fun getByRefIds(refIds: Set<String>): ArrayList<DownloadTaskEntity>

    /**
     * null when no task has this ref id.
     */
    @Query("SELECT remote_file_length FROM download_task WHERE ref_id=:refId LIMIT 1")
    fun getContentLength(refId: String): Long?

    /**
     * The head of the queue for one state: lowest sort, then earliest create_time.
     */
    @Query("SELECT * FROM download_task WHERE state=:state ORDER BY sort ASC, create_time ASC LIMIT 1")
    fun getFirstByState(state: Int): DownloadTaskEntity?

    @Query("SELECT * FROM download_task WHERE ref_id=:refId")
    fun getByRefId(refId: String): DownloadTaskEntity?
}
