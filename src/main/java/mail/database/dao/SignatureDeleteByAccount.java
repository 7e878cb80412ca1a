package mail.database.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.ixnovik.database.IxnoVikDb;

/**
 * Deletes every signature row of the bound account email.
 */
public final class SignatureDeleteByAccount extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM signature WHERE account = ?";
    }

    public SignatureDeleteByAccount(IxnoVikDb db) {
        super(db);
    }
}
