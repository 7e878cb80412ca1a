/*
 * Declares the Room queries for the contact table. Contacts belong to an account through the
 * account column and are addressed by uuid. Inserts abort on a conflict and return row ids. update
 * and delete by entity match on the primary key and return the number of rows changed.
 * observeByAccount and observeAll emit again whenever the table changes.
 */
package mail.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.database.entity2.ContactEntity
import kotlinx.coroutines.flow.Flow

/**
 * 联系人 数据操作对象
 *
 * @ClassName ContactDao
 */
@Dao
interface ContactDao {

    @Query("SELECT * FROM contact WHERE account = :accountEmail")
    fun observeByAccount(accountEmail: String): Flow<List<ContactEntity>>

    @Query("SELECT * FROM contact")
    fun observeAll(): Flow<List<ContactEntity>>

    @Query("SELECT * FROM contact WHERE uuid = :uuid")
    fun getByUuid(uuid: String): ContactEntity?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(vararg contacts: ContactEntity) : List<Long>

    /**
     * The list is inserted in one transaction, so one conflict rolls back the whole batch.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(contacts: List<ContactEntity>): List<Long>

    /**
     * Mind the argument order: type comes first, although the SQL tests account first. Both must
     * match.
     */
    @Query("SELECT * FROM contact WHERE account = :accountEmail AND type =:type")
    fun getByAccountAndType(
        type: Int,
        accountEmail: String,
    ): ArrayList<ContactEntity>

    /**
     * Only contacts of the given account come back, even when a listed uuid exists under another
     * account. An empty list returns nothing.
     */
    @Query("SELECT * FROM contact WHERE account = :accountEmail AND uuid IN (:uuids)")
    fun getByUuids(accountEmail: String, uuids: List<String>): ArrayList<ContactEntity>

    @Update
    fun update(vararg contacts: ContactEntity): Int

    @Update
    fun update(contacts: List<ContactEntity>): Int

    @Delete
    fun delete(contacts: List<ContactEntity>): Int

    @Query("DELETE FROM contact WHERE uuid = :uuid")
    fun deleteByUuid(uuid: String): Int

    @Query("DELETE FROM contact WHERE account = :accountEmail")
    fun deleteByAccount(accountEmail: String)

    /**
     * Returns null when no contact has that uuid or when its cid is NULL.
     */
    @Query("SELECT cid FROM contact WHERE uuid = :uuid")
    fun getCidByUuid(uuid: String): String?
}
