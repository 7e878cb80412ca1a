/*
 * Declares the Room queries for the folder table. Folders belong to an account through the account
 * column and are found by uuid, or by fid or imap_path within one account. List queries return
 * folders in descending sort order, and each LIMIT 1 lookup returns the first match or null.
 */
package mail.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.database.entity2.FolderEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface FolderDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(folder: FolderEntity): Long

    @Update
    fun update(vararg folders: FolderEntity): Int

    @Delete
    fun delete(vararg folders: FolderEntity): Int

    @Query("SELECT * FROM folder WHERE account = :email ORDER BY sort DESC")
    fun observeByAccount(email: String): Flow<List<FolderEntity>>

    @Query("SELECT * FROM folder WHERE account = :email ORDER BY sort DESC")
    fun getByAccount(email: String): ArrayList<FolderEntity>

    /**
     * The query scopes fid to the given account email, so a fid from another account does not
     * match.
     */
    @Query("SELECT * FROM folder WHERE account = :email AND fid = :fid LIMIT 1")
    fun getByFid(fid: Int, email: String): FolderEntity?

    @Query("SELECT * FROM folder WHERE uuid = :folderUuid LIMIT 1")
    fun getByUuid(folderUuid: String): FolderEntity?

    @Query("SELECT * FROM folder WHERE account = :email AND standard_type = 'trash' LIMIT 1")
    fun getTrashFolder(email: String): FolderEntity?

    @Query("SELECT * FROM folder WHERE standard_type = \"inbox\"")
    fun getInbox(): ArrayList<FolderEntity>?

    @Query("SELECT * FROM folder ORDER BY sort DESC")
    fun observeAll(): Flow<List<FolderEntity>>

    /**
     * Reads the folders of every account in one list, highest sort first.
     */
    @Query("SELECT * FROM folder ORDER BY sort DESC")
    fun getAll(): ArrayList<FolderEntity>

    @Query("SELECT * FROM folder WHERE account = :email AND imap_path = :imapPath LIMIT 1")
    fun getByImapPath(email: String, imapPath: String): FolderEntity?
}
