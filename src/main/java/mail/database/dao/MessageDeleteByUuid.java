/*
 * Provides a pooled DELETE that removes message rows whose uuid equals the single bound value.
 */
package mail.database.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class MessageDeleteByUuid extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM message WHERE uuid = ?";
    }

    public MessageDeleteByUuid(IxnoVikDb db) {
        super(db);
    }
}
