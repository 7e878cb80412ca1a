/*
 * Writes and removes message_option rows keyed by message_uuid. deleteByKeys runs one delete per
 * action key inside a single transaction, so either all of those rows go or none do.
 */
package mail.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import app.database.entity2.MessageOption
import com.sina.mail.core.MessageAction

/**
 * @ClassName MessageOptionDao
 */
@Dao
interface MessageOptionDao {

    @Insert
    fun insert(options: List<MessageOption>)


    @Query("DELETE FROM message_option WHERE message_uuid = :messageUuid")
    fun delete(messageUuid: String)
    

    @Insert
    fun insert(option: MessageOption)

    /**
     * Removes the option rows of every given message in one transaction.
     */
    @Transaction
    fun deleteByKeys(keys: List<MessageAction.ActionKey>) {
        keys.forEach { delete(it.messageUuid) }
    }
}
