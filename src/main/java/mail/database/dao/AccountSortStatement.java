/*
 * Supplies Room with a cached UPDATE that sets an account's sort by email, leaving rows whose sort
 * already equals the third argument untouched.
 */
package mail.database.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class AccountSortStatement extends SharedSQLiteStatement {
    public AccountSortStatement(IxnoVikDb db) {
        super(db);
    }

    @Override
    public final String createQuery() {
        final String _query = "UPDATE account SET sort = ? WHERE email = ? AND sort != ?";
        return _query;
    }
}
