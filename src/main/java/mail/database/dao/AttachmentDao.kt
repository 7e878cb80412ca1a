/*
 * Declares the Room queries for the attachment table. Rows are addressed by uuid and grouped by
 * message_uuid and account. The get functions query once, and the observe functions return Flows
 * that Room runs again when the tables they read change. The filtered observers match file names
 * and message sender fields with LIKE '%key%'. Matching is therefore by substring, and a percent
 * or underscore in a key acts as a wildcard. A null key makes the pattern NULL, so it matches
 * nothing. The filtered observers list results newest first by message_date.
 */
package mail.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.database.entity2.Attachment
import kotlinx.coroutines.flow.Flow

@Dao
interface AttachmentDao {

    /**
     * Room expands the list into one placeholder per uuid. An empty list matches no rows.
     */
    @Query("SELECT * FROM attachment WHERE uuid IN (:attUuidList)")
    fun getByUuids(attUuidList: List<String>): ArrayList<Attachment>

    /**
     * Returns how many attachments of that message were removed.
     */
    @Query("DELETE FROM attachment WHERE message_uuid = :messageUuid")
    fun deleteByMessage(messageUuid: String): Int

    /**
     * A key conflict throws a constraint exception instead of overwriting the row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(attachment: Attachment): Long


    /**
     * The list is inserted in one transaction, so a conflict on any element rolls back all of
     * them. The ids come back in list order.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(attachments: List<Attachment>): List<Long>

    @Query("SELECT * FROM attachment WHERE uuid = :attUuid")
    fun getByUuid(attUuid: String): Attachment?

    @Query("SELECT * FROM attachment WHERE message_uuid = :messageUuid")
    fun getByMessage(messageUuid: String): ArrayList<Attachment>

    @Query("SELECT * FROM attachment WHERE message_uuid = :messageUuid")
    fun observeByMessage(messageUuid: String): Flow<List<Attachment>>

    /**
     * Covers every account's attachments, newest first.
     */
    @Query("SELECT * FROM attachment order by message_date desc")
    fun observeAll(): Flow<List<Attachment>>

    @Query("SELECT uuid FROM attachment WHERE message_uuid = :messageUuid")
    fun observeUuidsByMessage(messageUuid: String): Flow<List<String>>

    //通过联系人 过滤附件
    @Query("SELECT a.* FROM attachment a LEFT JOIN message m ON a.message_uuid = m.uuid WHERE a.account = :accountEmail AND ((m.sender LIKE '%' || :contactEmail || '%' OR m.sm_from LIKE '%' || :contactEmail || '%'))  order by a.message_date desc")
    fun observeByContact(
        accountEmail: String,
        contactEmail: String
    ): Flow<List<Attachment>>

    @Query("SELECT uuid FROM attachment WHERE message_uuid = :messageUuid")
    fun getUuidsByMessage(messageUuid: String): ArrayList<String>

    /**
     * The inline != condition skips a row that already holds the value, so an unchanged attachment
     * is not rewritten.
     */
    @Query("UPDATE attachment SET inline=:inline WHERE uuid=:uuid AND inline!=:inline")
    fun updateInline(inline: Boolean, uuid: String)

    @Query("SELECT * FROM attachment WHERE account = :accountEmail order by message_date desc")
    fun observeByAccount(accountEmail: String): Flow<List<Attachment>>

    /**
     * Searches file names across every account.
     */
    @Query("SELECT * FROM attachment WHERE filename LIKE '%' || :keyWord || '%' order by message_date desc")
    fun observeByKeyWord(keyWord: String?): Flow<List<Attachment>>

    //通过联系人&关键词 过滤附件
    @Query("SELECT a.* FROM attachment a LEFT JOIN message m ON a.message_uuid = m.uuid WHERE a.account = :accountEmail AND ((m.sender LIKE '%' || :contactEmail || '%' OR m.sm_from LIKE '%' || :contactEmail || '%')) AND a.filename LIKE '%' || :keyWord || '%' order by a.message_date desc")
    fun observeByContactAndKeyWord(
        accountEmail: String,
        contactEmail: String,
        keyWord: String?
    ): Flow<List<Attachment>>

    //通过账号&关键词 过滤附件
    @Query("SELECT * FROM attachment WHERE account = :accountEmail AND filename LIKE '%' || :keyWord || '%' order by message_date desc")
    fun observeByAccountAndKeyWord(
        accountEmail: String?,
        keyWord: String?
    ): Flow<List<Attachment>>
}
