/*
 * Stores local drafts together with their attachments. Draft rows go through this DAO, while
 * attachment rows go through localDraftAttDao on the shared SMCommonCoreDb instance. insert and
 * update run as Room transactions, so draft and attachment writes commit or fail together. update
 * reconciles attachments by diffing the stored list against the new one, keyed by attachment uuid.
 * Simpler queries read drafts by uuid, remote uuid or type, and patch or delete them by uuid or
 * account.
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
import app.database.entity.LocalDraftEntity
import app.database.entity.LocalDraftWithAtt
import app.database.entity.StateForWhat
import com.sina.mail.core.database.SMCommonCoreDb
import com.sina.mail.core.utils.DiffCallback
import com.sina.mail.core.utils.ListDiffer

@Dao
abstract class LocalDraftDao {

    /**
     * 插入一封要存储到本地的草稿.
     * @return 本地草稿的主键id
     */
    @Transaction
    open fun insert(entity: LocalDraftWithAtt): Long {
        val pkey = insertDraft(entity.draft)
        // Attachments are matched to drafts by draft uuid (see update's lookup), so the new
        // primary key is not copied into them.
        SMCommonCoreDb.instance.localDraftAttDao.insert(entity.attachments)
        return pkey
    }

    /**
     * @return 被删除草稿的个数
     */
    open fun delete(entity: LocalDraftWithAtt): Int {
        // Only the draft row is removed, outside any transaction; this method deletes no
        // attachment rows.
        return deleteDraft(entity.draft)
    }

    /**
     * Stateless, so one instance serves every update call.
     */
    private val diffCallback: DraftDiffCallback = DraftDiffCallback()

    /**
     * 更新草稿，并根据与数据库中已有附件的差异更新附件。
     *
     * @return 更新的草稿条数
     */
    @Transaction
    open fun update(entity: LocalDraftWithAtt): Int {
        // update draft
        val draft = entity.draft
        val rets = updateDraft(draft)
        // update attachments

        SMCommonCoreDb.instance.localDraftAttDao.run {
            val draftUuid = draft.uuid
            // Stored attachments are compared with the new list. For example, stored {a, b} and
            // new {b', c} deletes a, inserts c, and updates b if b' is not equal to b.
            val oldList = findByDraftUuid(draftUuid)
            val diff = ListDiffer.diff(
                oldList,
                entity.attachments,
                diffCallback
            )

            if (!diff.removed.isNullOrEmpty()) {
                delete(diff.removed)
            }
            if (!diff.added.isNullOrEmpty()) {
                insert(diff.added)
            }
            if (!diff.changed.isNullOrEmpty()) {
                // The second element of each changed pair, the one from the new list, is what gets
                // written.
                diff.changed.map { it.second }.let {
                    update(it)
                }
            }
        }

        // Only the draft's update count is returned; attachment changes are not counted.
        return rets
    }

    class DraftDiffCallback : DiffCallback<LocalDraftAtt, LocalDraftAtt> {
        override fun leftKey(left: LocalDraftAtt): String {
            return left.uuid
        }

        override fun rightKey(right: LocalDraftAtt): String {
            return right.uuid
        }

        override fun isContentChanged(left: LocalDraftAtt, right: LocalDraftAtt): Boolean {
            // Uses equals, so any difference in any field counts as a change.
            return left != right
        }
    }

    @Insert(onConflict = OnConflictStrategy.ABORT)
    abstract fun insertDraft(entity: LocalDraftEntity): Long

    @Update
    abstract fun updateDraft(entity: LocalDraftEntity): Int

    @Delete
    abstract fun deleteDraft(entity: LocalDraftEntity): Int

    @Query("SELECT uuid FROM local_draft WHERE account = :accountEmail")
    abstract fun getUuidsByAccount(accountEmail: String): ArrayList<String>


    @Query("SELECT * FROM local_draft WHERE uuid = :uuid LIMIT 1")
    @Transaction
    abstract fun getDraftByUuid(uuid: String): LocalDraftWithAtt?

    @Query("SELECT * FROM local_draft WHERE remote_draft_uuid = :remoteUuid LIMIT 1")
    @Transaction
    abstract fun getDraftByRemoteUuid(remoteUuid: String): LocalDraftWithAtt?

    @Query("SELECT * FROM local_draft WHERE for_what = :forWhat")
    abstract fun getDraftsByType(forWhat: Int): kotlinx.coroutines.flow.Flow<List<app.database.entity.LocalDraftEntity>>

    @Query("UPDATE local_draft SET state = :state WHERE uuid = :uuid")
    abstract fun updateState(state: Int, uuid: String)

    @Query("UPDATE local_draft SET stateText = :stateText WHERE uuid = :uuid")
    abstract fun updateStateText(stateText: String, uuid: String)

    /**
     * Reads only three columns into StateForWhat and emits again whenever local_draft changes.
     */
    @Query("SELECT uuid, state, for_what FROM local_draft")
    abstract fun getDraftSummaries(): kotlinx.coroutines.flow.Flow<List<StateForWhat>>

    /**
     * Returns the number of rows removed; uuids that are not found are ignored.
     */
    @Query("DELETE FROM local_draft WHERE uuid IN (:uuids)")
    abstract fun deleteByUuids(uuids: List<String>): Int

    @Query("DELETE FROM local_draft WHERE account = :accountEmail")
    abstract fun deleteByAccount(accountEmail: String)

    @Query("DELETE FROM local_draft WHERE uuid = :uuid")
    abstract fun deleteByUuid(uuid: String): Int
}
