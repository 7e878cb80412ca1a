/*
 * Sets detail_loaded on the message with a given uuid. The third placeholder repeats the new
 * value, so already-matching rows are not rewritten.
 */
package mail.database.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class MessageDetailLoadedUpdate extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE message SET detail_loaded = ? WHERE uuid = ? AND detail_loaded != ?";
    }

    public MessageDetailLoadedUpdate(IxnoVikDb db) {
        super(db);
    }
}
