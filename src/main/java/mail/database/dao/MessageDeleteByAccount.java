package mail.database.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.ixnovik.database.IxnoVikDb;

/**
 * Deletes every message row of the bound account email.
 */
public final class MessageDeleteByAccount extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM message WHERE account = ?";
    }

    public MessageDeleteByAccount(IxnoVikDb db) {
        super(db);
    }
}
