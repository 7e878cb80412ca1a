/*
 * Room access to calendar rows, keyed by their own uuid or by the uuid of the message they came
 * from; inserts abort on conflict.
 */
package download.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.database.entity.CalendarEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CalendarDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(entity: CalendarEntity): Long

    @Update
    fun update(vararg entities: CalendarEntity): Int

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM calendar WHERE uuid =:uuid")
    fun getByUuid(uuid: String?): CalendarEntity?

    @Query("SELECT * FROM calendar WHERE message_uuid =:msgUuid LIMIT 1")
    fun observeByMessageUuid(msgUuid: String?): Flow<CalendarEntity?>

    /**
     * Removes every calendar row for that message, not just one.
     */
    @Query("DELETE FROM calendar WHERE message_uuid = :msgUuid")
    fun deleteByMessageUuid(msgUuid: String?)

    /**
     * A null argument counts 0, since = NULL is never true in SQL.
     */
    @Query("SELECT COUNT(message_uuid) FROM calendar WHERE message_uuid =:messageUuid")
    fun countByMessageUuid(messageUuid: String?): Int
}
