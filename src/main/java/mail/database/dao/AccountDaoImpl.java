/*
 * Reads and writes the account table for Room. Each write first checks it is not inside a
 * suspending transaction, then opens its own transaction, runs the matching adapter and commits.
 * If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the write
 * back. Each blocking read acquires a pooled RoomSQLiteQuery, runs it through DBUtil and releases
 * both the cursor and the query in finally. observeAll instead keeps its query for the life of the
 * Flow. Every full-row read maps rows through __entityCursorConverter_account.
 */
package mail.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.database.entity2.Account;
import com.sina.mail.core.database.entity.CommonListConverter;
import com.sina.mail.ixnovik.database.IxnoVikDb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for the account table. The domains column is stored as the JSON of
 * CommonListConverter, an empty list as an empty string. Writes run in their own transaction.
 */
public final class AccountDaoImpl implements AccountDao {
  public final RoomDatabase __db;

  /**
   * The row converter uses this one instance to read domains back into a list. The insertion and
   * update adapters are given this dao.
   */
  public final CommonListConverter listConverter = new CommonListConverter();

  public final AccountInsertionAdapter __insertionAdapterOfAccount;

  public final AccountDeleteAdapter __deletionAdapterOfAccount;

  public final AccountUpdateAdapter __updateAdapterOfAccount;

  /**
   * The delete adapter binds only the key, so unlike the other two it is not given this dao.
   */
  public AccountDaoImpl(IxnoVikDb __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccount = new AccountInsertionAdapter(this, __db);
    this.__deletionAdapterOfAccount = new AccountDeleteAdapter(__db);
    this.__updateAdapterOfAccount = new AccountUpdateAdapter(this, __db);
  }

  @Override
  public long insert(final Account account) {
    // Fails fast if called inside a suspending Room transaction; these blocking methods must run
    // outside one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfAccount.insertAndReturnId(account);
      // Reached only when the insert did not throw; without it, endTransaction would roll the new
      // row back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Account... accounts) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per account and adds up the rows affected. An account
      // with no matching _id adds 0, and passing no accounts returns 0.
      _total += __deletionAdapterOfAccount.handleMultiple(accounts);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Account... accounts) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Counts the rows changed over all the given accounts. An account whose _id matches no row
      // adds nothing.
      _total += __updateAdapterOfAccount.handleMultiple(accounts);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ArrayList<Account> getAll() {
    final String _sql = "SELECT * FROM account";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sized to the row count so the list does not grow while it is filled.
      final ArrayList<Account> _result = new ArrayList<Account>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_account(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits the whole table again after every write to it.
   */
  @Override
  public Flow<List<Account>> observeAll() {
    final String _sql = "SELECT * FROM account";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means each re-query runs without a surrounding transaction. The table array names what
    // is watched, so only writes to account trigger a new emission.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"account"}, new Callable<List<Account>>() {
      @Override
      public List<Account> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_account(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query cannot be released after each run because every later emission runs it again. It
      // is given back only when the callable itself is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Account getByEmail(final String email) {
    final String _sql = "SELECT * FROM account WHERE email = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null email binds NULL, and email = NULL matches no row, so the result is then null.
    if (email == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, email);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the first row is mapped, and the method returns null when no account matches.
      return _cursor.moveToFirst() ? __entityCursorConverter_account(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long getMaxSort() {
    // Highest sort first. SQLite orders NULLs last in DESC, so the result is null only on an empty
    // table or when every sort is NULL. For example, sorts 3, 7 and 5 give 7.
    final String _sql = "SELECT sort FROM account ORDER BY sort DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? Long.valueOf(_cursor.getLong(0)) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long getIdByEmail(final String email) {
    final String _sql = "SELECT _id FROM account WHERE email = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (email == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, email);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Null both when no account has this email and when the matching _id is NULL.
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? Long.valueOf(_cursor.getLong(0)) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ArrayList<String> getAllEmails() {
    final String _sql = "SELECT email FROM account";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ArrayList<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // A NULL email stays in the list as null, so the list size always equals the number of
        // accounts.
        _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Maps the cursor's current row by column name.
   */
  public final Account __entityCursorConverter_account(final Cursor _cursor) {
    // Indexes are looked up by name each time a row is mapped, so the column order of SELECT *
    // does not matter. A missing column throws.
    final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
    final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
    final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
    final int _cursorIndexOfEnterpriseId = CursorUtil.getColumnIndexOrThrow(_cursor, "enterprise_id");
    final int _cursorIndexOfDomains = CursorUtil.getColumnIndexOrThrow(_cursor, "domains");
    final int _cursorIndexOfRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "real_name");
    final int _cursorIndexOfOffice = CursorUtil.getColumnIndexOrThrow(_cursor, "office");
    final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
    final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
    final Long _tmpPrimaryKey = _cursor.isNull(_cursorIndexOfPrimaryKey) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPrimaryKey));
    final String _tmpUuid = _cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid);
    final String _tmpEmail = _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail);
    final String _tmpPwd = _cursor.isNull(_cursorIndexOfPwd) ? null : _cursor.getString(_cursorIndexOfPwd);
    // enterprise_id and sort are read with no null check, unlike the nullable text columns.
    final long _tmpEnterpriseId = _cursor.getLong(_cursorIndexOfEnterpriseId);
    // The raw domains text goes to the converter, or null when the column is NULL; the converter
    // alone decides which list comes back.
    final List<String> _tmpDomains = listConverter.toStringList(_cursor.isNull(_cursorIndexOfDomains) ? null : _cursor.getString(_cursorIndexOfDomains));
    final String _tmpRealName = _cursor.isNull(_cursorIndexOfRealName) ? null : _cursor.getString(_cursorIndexOfRealName);
    final String _tmpOffice = _cursor.isNull(_cursorIndexOfOffice) ? null : _cursor.getString(_cursorIndexOfOffice);
    final String _tmpChatId = _cursor.isNull(_cursorIndexOfChatId) ? null : _cursor.getString(_cursorIndexOfChatId);
    final long _tmpSort = _cursor.getLong(_cursorIndexOfSort);
    return new Account(_tmpPrimaryKey, _tmpUuid, _tmpEmail, _tmpPwd, _tmpEnterpriseId, _tmpDomains, _tmpRealName, _tmpOffice, _tmpChatId, _tmpSort);
  }
}
