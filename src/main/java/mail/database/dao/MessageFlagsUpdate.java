/*
 * Replaces a message's whole flags value by uuid. The third placeholder repeats the new value, so
 * unchanged rows are skipped.
 */
package mail.database.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class MessageFlagsUpdate extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE message SET flags = ? WHERE uuid = ? AND flags != ?";
    }

    public MessageFlagsUpdate(IxnoVikDb db) {
        super(db);
    }
}
