/*
 * Declares the Room queries for the message table and its message_option table. Most reads LEFT
 * JOIN message_option and keep only rows where o.message_uuid IS null. A message that has an
 * option row is therefore hidden from lists, unread counts and single lookups until that row is
 * deleted. getWithOptions and getWithOptionsByUuids do the reverse: they return only such
 * messages, together with their option columns. Flag queries treat flags as a bit mask.
 * removeFlags clears the bits only when all of them are set, and addFlags sets them when any is
 * missing: flags 1 with mask 6 becomes 7.
 */
package mail.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import androidx.room.Delete
import app.database.entity.IdFlags
import app.database.entity.MinMaxLong
import app.database.entity.UnreadCountInFolder
import app.database.entity2.MessageEntity
import app.database.entity2.MessageWithOption
import kotlinx.coroutines.flow.Flow

@Dao
interface MessageDao {

    /**
     * A key conflict throws instead of overwriting. Returns the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(message: MessageEntity): Long

    // -----------------------------------  update -----------------------------------
    @Update
    fun update(vararg messages: MessageEntity): Int

    /**
     * Entities are matched by primary key. Returns the number of rows changed.
     */
    @Update
    fun update(messages: List<MessageEntity>): Int

    /**
     * This is a partial update: Room matches each IdFlags to a message row by primary key and
     * writes only the columns IdFlags declares.
     */
    @Update(entity = MessageEntity::class)
    fun updateEntities(entities: List<IdFlags>)

    /**
     * Replaces the whole mask. The flags != guard makes the count zero when the value was already
     * the same or no message has the uuid.
     */
    @Query("UPDATE message SET flags = :flags WHERE uuid = :uuid AND flags != :flags")
    fun updateFlags(flags: Int, uuid: String): Int

    /**
     * 移除消息 flag
     *
     * @param uuid
     * @return
     */
    @Query("UPDATE message SET flags = (flags & ~:flags) WHERE uuid = :uuid AND (flags & :flags) = :flags")
    fun removeFlags(uuid: String, flags: Int): Int

    /**
     * 添加消息 flag
     *
     * @param uuid
     * @return
     */
    @Query("UPDATE message SET flags = (flags | :flags) WHERE uuid = :uuid AND (flags & :flags) != :flags")
    fun addFlags(uuid: String, flags: Int): Int

    /**
     * Room stores the Boolean as 0 or 1. The != guard makes an unchanged row count as zero.
     */
    @Query("UPDATE message SET detail_loaded = :detailLoaded WHERE uuid = :uuid AND detail_loaded != :detailLoaded")
    fun updateDetailLoaded(uuid: String, detailLoaded: Boolean): Int

    // -----------------------------------  delete -----------------------------------
    @Delete
    fun delete(messages: ArrayList<MessageEntity>)

    /**
     * Returns how many messages of that account were removed.
     */
    @Query("DELETE FROM message WHERE account = :email")
    fun deleteByEmail(email: String): Int

    @Query("DELETE FROM message WHERE uuid = :uuid")
    fun deleteByUuid(uuid: String): Int

    // -----------------------------------  getByXxx -----------------------------------
    @Query("SELECT * FROM message WHERE uuid = :uuid LIMIT 1")
    fun getByUuid(uuid: String): MessageEntity?

    @Query("SELECT * FROM message WHERE account=:accountEmail AND fid = :fid AND mid = :mid LIMIT 1")
    fun getByMid(fid: Int, accountEmail: String, mid: String): MessageEntity?

    @Query("SELECT _id FROM message WHERE account = :accountEmail AND fid = :fid AND mid = :mid LIMIT 1")
    fun getIdByMid(fid: Int, accountEmail: String, mid: String): Long?

    @Query("SELECT * FROM message WHERE account = :accountEmail AND fid = :fid AND imap_uid IN (:uidList)")
    fun getByUids(fid: Int, accountEmail: String, uidList: List<Long>): ArrayList<MessageEntity>

    /**
     * This query does not join message_option, so messages that have option rows are included too.
     */
    @Query("SELECT * FROM message WHERE account = :accountEmail AND fid = :fid")
    fun getAllInFolder(fid: Int, accountEmail: String): ArrayList<MessageEntity>

    /**
     * MIN yields NULL when the folder has no messages, so the result is null then.
     */
    @Query("SELECT MIN(imap_uid) FROM message WHERE account = :accountEmail AND fid = :fid")
    fun getMinUid(fid: Int, accountEmail: String): Long?

    /**
     * 获取最大,最小Uid
     *
     * @param fid
     * @param accountEmail
     * @return
     */
    @Query("SELECT MIN(imap_uid) as min, MAX(imap_uid) as max FROM message WHERE account = :accountEmail AND fid = :fid")
    fun getUidRange(fid: Int, accountEmail: String): MinMaxLong

    /**
     * Both bounds are inclusive and uids come back highest first. With min 10, max 12 and stored
     * uids 9, 10, 12, the result is [12, 10].
     */
    @Query("SELECT imap_uid FROM message WHERE account = :accountEmail AND fid = :fid AND imap_uid >= :min AND imap_uid <= :max ORDER BY imap_uid DESC")
    fun getUidsInRange(accountEmail: String, fid: Int, min: Long, max: Long): ArrayList<Long>

    /**
     * Selects every message whose detail_loaded is false across all accounts, oldest date first.
     */
    @Query("SELECT * FROM message WHERE detail_loaded = 0 ORDER BY date")
    fun getWithoutDetail(): ArrayList<MessageEntity>

    /**
     * The LEFT JOIN keeps unmatched messages with o.message_uuid NULL, so the IS null test leaves
     * only messages with no option row. A null folderPath compares as NULL and matches nothing.
     */
    @Query("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.account = :accountEmail AND m.imap_folder_path = :folderPath AND m.imap_uid = :uid LIMIT 1")
    fun getByImapPath(
        uid: Long,
        accountEmail: String,
        folderPath: String?
    ): MessageEntity?

    @Query("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.account = :accountEmail AND (m.sender LIKE '%' || :fromEmailKey || '%' OR m.sm_from LIKE '%' || :fromEmailKey || '%') AND (m.sm_to LIKE '%' || :toEmailKey || '%' OR m.cc LIKE '%' || :toEmailKey || '%' OR m.bcc LIKE '%' || :toEmailKey || '%')")
    fun observeByEmailKeys(
        accountEmail: String,
        fromEmailKey: String?,
        toEmailKey: String?
    ): Flow<List<MessageEntity>>

    /**
     * The IN test on o.message_uuid drops messages that have no option row, so this works like an
     * inner join. A message with several option rows appears once per row.
     */
    @Query("SELECT m.*, o.option, o.force_delete, o.target_folder_uuid FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid in (:messageUuids)")
    fun getWithOptionsByUuids(messageUuids: List<String>): ArrayList<MessageWithOption>

    /**
     * Returns each message that has option rows, once per row, across all accounts.
     */
    @Query("SELECT m.*, o.option, o.force_delete, o.target_folder_uuid FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS NOT null")
    fun getWithOptions(): ArrayList<MessageWithOption>

    // -----------------------------------  getUnreadCounts -----------------------------------
    @Query("SELECT m.folder_uuid, m.folder_standard_type, COUNT(*) as unread_count FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.flags&1 != 1 GROUP BY folder_uuid")
    fun observeUnreadCounts(): Flow<List<UnreadCountInFolder>>


    //---------------------- observe by folder --------------------------
    @Query("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.folder_uuid = :folderUuid ORDER BY m.date DESC")
    fun observeByFolderUuid(folderUuid: String): Flow<List<MessageEntity>>

    /**
     * flags & mask = mask keeps only messages that have every requested bit set. Mask 6 matches
     * flags 7 but not flags 5. A mask of 0 matches every message.
     */
    @Query("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.folder_uuid = :folderUuid AND m.flags&:flags = :flags ORDER BY m.date DESC")
    fun observeByFolderUuidAndFlags(
        flags: Int,
        folderUuid: String
    ): Flow<List<MessageEntity>>

    /**
     * flags & mask != mask keeps messages that lack at least one requested bit. With mask 3, flags
     * 1 passes (1 != 3) and flags 3 is dropped. A mask of 0 drops every message, because 0 != 0 is
     * false.
     */
    @Query("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.folder_uuid = :folderUuid AND m.flags&:noFlags != :noFlags ORDER BY m.date DESC")
    fun observeByFolderUuidNoFlags(
        noFlags: Int,
        folderUuid: String
    ): Flow<List<MessageEntity>>

    /**
     * Both tests must hold: every bit of flags is set and at least one bit of noFlags is clear.
     */
    @Query("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.folder_uuid = :folderUuid AND m.flags&:flags = :flags AND m.flags&:noFlags != :noFlags ORDER BY m.date DESC")
    fun observeByFolderUuidFlagsAndNoFlags(
        flags: Int,
        noFlags: Int,
        folderUuid: String
    ): Flow<List<MessageEntity>>

    //---------------------- observe by folderType --------------------------

    @Query("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.folder_standard_type = :folderType ORDER BY m.date DESC")
    fun observeByFolderType(folderType: String): Flow<List<MessageEntity>>

    /**
     * Uses the same all-bits test, keyed by the standard type string. Folders of that type from
     * every account are merged, newest first.
     */
    @Query("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.folder_standard_type = :folderType AND m.flags&:flags = :flags ORDER BY m.date DESC")
    fun observeByFolderTypeAndFlags(
        flags: Int,
        folderType: String
    ): Flow<List<MessageEntity>>

    /**
     * Uses the missing-bit test on folders of the standard type, across all accounts.
     */
    @Query("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.folder_standard_type = :folderType AND m.flags&:noFlags != :noFlags ORDER BY m.date DESC")
    fun observeByFolderTypeAndNoFlags(
        noFlags: Int,
        folderType: String
    ): Flow<List<MessageEntity>>

    /**
     * Combines both bit tests on folders of the standard type, across all accounts.
     */
    @Query("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.folder_standard_type = :folderType AND m.flags&:flags = :flags AND m.flags&:noFlags != :noFlags ORDER BY m.date DESC")
    fun observeByFolderTypeFlagsAndNoFlags(
        flags: Int,
        noFlags: Int,
        folderType: String
    ): Flow<List<MessageEntity>>

    //---------------------- observe by * --------------------------

    @Query("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.flags&:flags = :flags ORDER BY m.date DESC")
    fun observeByFlags(flags: Int): Flow<List<MessageEntity>>

    /**
     * Applies the missing-bit test to every folder and account.
     */
    @Query("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.flags&:noFlags != :noFlags ORDER BY m.date DESC")
    fun observeByNoFlags(noFlags: Int): Flow<List<MessageEntity>>

    /**
     * Requires all bits of flags to be set and at least one bit of noFlags to be clear, in every
     * folder.
     */
    @Query("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.flags&:flags = :flags AND m.flags&:noFlags != :noFlags ORDER BY m.date DESC")
    fun observeByFlagsAndNoFlags(
        flags: Int,
        noFlags: Int
    ): Flow<List<MessageEntity>>

    /**
     * Emits null while no message has the uuid or while it has an option row. Emits the entity
     * again whenever the tables change.
     */
    @Query("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.uuid = :messageUuid LIMIT 1")
    fun observeByUuid(messageUuid: String): Flow<MessageEntity?>
}
