package mail.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import app.database.entity2.MessageOption

/**
 * @ClassName MessageOptionDao
 */
@Dao
interface MessageOptionDao {

    /**
     * With Room's default strategy (ABORT), a conflicting row makes the insert throw.
     */
    @Insert
    fun insert(options: List<MessageOption>)


    /**
     * Removing the option rows makes the message visible again in the MessageDao reads that
     * require "o.message_uuid IS null".
     */
    @Query("DELETE FROM message_option WHERE message_uuid = :messageUuid")
    fun delete(messageUuid: String)
    

    /**
     * ABORT on conflict, same as the list insert.
     */
    @Insert
    fun insert(option: MessageOption)
}
