/*
 * Provides a pooled DELETE that removes every contact row belonging to one account value bound as
 * the only parameter.
 */
package mail.database.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class ContactDeleteByAccount extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM contact WHERE account = ?";
    }

    public ContactDeleteByAccount(IxnoVikDb db) {
        super(db);
    }
}
