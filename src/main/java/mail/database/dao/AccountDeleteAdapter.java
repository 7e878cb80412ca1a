/*
 * Deletes one account row per call of bind, matched by _id. Room prepares the statement from
 * createQuery once and binds each account's primary key as its single parameter. A null key binds
 * NULL, which matches no row, so that account deletes nothing.
 */
package mail.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity2.Account;
import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class AccountDeleteAdapter extends EntityDeletionOrUpdateAdapter<Account> {
  public AccountDeleteAdapter(IxnoVikDb __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `account` WHERE `_id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, Account value) {
    if (value.getPrimaryKey() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getPrimaryKey());
    }
  }
}
