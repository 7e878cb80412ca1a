package mail.database.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.ixnovik.database.IxnoVikDb;

/**
 * Deletes the default-signature row of the bound account email.
 */
public final class SignatureDefDeleteByAccount extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM signature_def WHERE account =?";
    }

    public SignatureDefDeleteByAccount(IxnoVikDb db) {
        super(db);
    }
}
