/*
 * Provides a pooled DELETE that removes the contact row or rows whose uuid equals the single bound
 * value.
 */
package mail.database.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class ContactDeleteByUuid extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM contact WHERE uuid = ?";
    }

    public ContactDeleteByUuid(IxnoVikDb db) {
        super(db);
    }
}
