/*
 * Reads and writes contact rows through Room. Blocking queries bind their arguments into a pooled
 * RoomSQLiteQuery, map each row with __entityCursorConverter_contact and release the query in
 * finally. The two observe methods instead hand their query to a Flow that keeps it for re-runs.
 * Inserts, updates and entity deletes go through adapter objects built once in the constructor.
 * The uuid and account deletes reuse shared prepared statements through __executeUpdateDelete.
 * Every blocking method first calls Room's assertNotSuspendingTransaction check.
 */
package mail.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity2.ContactEntity;
import com.sina.mail.ixnovik.database.IxnoVikDb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for the contact table. Writes run in their own transaction; the observe methods
 * query again after every write to contact.
 */
public final class ContactDaoImpl implements ContactDao {
  public final RoomDatabase __db;

  public final ContactInsertAdapter __insertionAdapterOfContactEntity;

  public final ContactDeleteAdapter __deletionAdapterOfContactEntity;

  public final ContactUpdateAdapter __updateAdapterOfContactEntity;

  public final ContactDeleteByUuid __preparedStmtOfDeleteByUuid;

  public final ContactDeleteByAccount __preparedStmtOfDeleteByAccount;

  /**
   * Each adapter and shared statement is built once against the same database, so they share its
   * connection and transactions and are never rebuilt per call.
   */
  public ContactDaoImpl(IxnoVikDb __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactEntity = new ContactInsertAdapter(__db);
    this.__deletionAdapterOfContactEntity = new ContactDeleteAdapter(__db);
    this.__updateAdapterOfContactEntity = new ContactUpdateAdapter(__db);
    this.__preparedStmtOfDeleteByUuid = new ContactDeleteByUuid(__db);
    this.__preparedStmtOfDeleteByAccount = new ContactDeleteByAccount(__db);
  }

  @Override
  public Flow<List<ContactEntity>> observeByAccount(final String accountEmail) {
    // The query comes from Room's pool, sized for one argument. Ownership passes to the Flow,
    // which releases it only when its Callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM contact WHERE account = ?", 1);
    // A null email binds SQL NULL, and account = NULL matches no row, so the Flow then emits empty
    // lists.
    __bindString(_statement, 1, accountEmail);
    return __observeList(_statement);
  }

  @Override
  public Flow<List<ContactEntity>> observeAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM contact", 0);
    return __observeList(_statement);
  }

  @Override
  public ContactEntity getByUuid(final String uuid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM contact WHERE uuid = ?", 1);
    __bindString(_statement, 1, uuid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // moveToFirst is false when nothing matches, giving null. If several rows share a uuid, only
      // the first one the cursor returns is mapped.
      return _cursor.moveToFirst() ? __entityCursorConverter_contact(_cursor) : null;
    } finally {
      _cursor.close();
      // Releasing after closing the cursor returns the query to Room's pool, so it must not be
      // used after this.
      _statement.release();
    }
  }

  @Override
  public List<Long> insert(final ContactEntity... contacts) {
    // Both insert overloads wrap the whole batch in one transaction and return one row id per
    // entity. If any row throws, setTransactionSuccessful is skipped and endTransaction rolls back
    // the rows already written.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfContactEntity.insertAndReturnIdsList(contacts);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<ContactEntity> contacts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfContactEntity.insertAndReturnIdsList(contacts);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ArrayList<ContactEntity> getByAccountAndType(final int type, final String accountEmail) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM contact WHERE account = ? AND type =?", 2);
    __bindString(_statement, 1, accountEmail);
    // Binds must follow the order of ? in the SQL: account goes in slot 1 and type, as a long, in
    // slot 2.
    _statement.bindLong(2, type);
    return __getList(_statement);
  }

  @Override
  public ArrayList<ContactEntity> getByUuids(final String accountEmail, final List<String> uuids) {
    // The IN list is built per call because its size varies. For three uuids the SQL ends in uuid
    // IN (?,?,?) and the query takes 4 arguments: the account at index 1 and the uuids at indexes
    // 2 to 4.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM contact WHERE account = ? AND uuid IN (");
    final int _inputSize = uuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), 1 + _inputSize);
    __bindString(_statement, 1, accountEmail);
    int _argIndex = 2;
    for (String _item : uuids) {
      __bindString(_statement, _argIndex, _item);
      _argIndex++;
    }
    return __getList(_statement);
  }

  @Override
  public int update(final ContactEntity... contacts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the adapter's statement once per entity and sums the changed rows, so
      // the total is smaller than the input when some rows no longer exist. A throw rolls back the
      // whole batch.
      final int _total = __updateAdapterOfContactEntity.handleMultiple(contacts);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<ContactEntity> contacts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int _total = __updateAdapterOfContactEntity.handleMultiple(contacts);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<ContactEntity> contacts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Like update, this sums rows removed per entity, and one failing delete undoes the others.
      final int _total = __deletionAdapterOfContactEntity.handleMultiple(contacts);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByUuid(final String uuid) {
    // A null uuid is bound as NULL, matches nothing and returns 0.
    return __executeUpdateDelete(__preparedStmtOfDeleteByUuid, uuid);
  }

  @Override
  public void deleteByAccount(final String accountEmail) {
    __executeUpdateDelete(__preparedStmtOfDeleteByAccount, accountEmail);
  }

  @Override
  public String getCidByUuid(final String uuid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT cid FROM contact WHERE uuid = ?", 1);
    __bindString(_statement, 1, uuid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Null covers both no matching row and a row whose cid is NULL, and callers cannot tell the
      // two apart.
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getString(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs a one-argument shared statement in its own transaction and returns the rows it changed.
   */
  private int __executeUpdateDelete(final SharedSQLiteStatement _preparedStmt, final String arg) {
    // Binds before the transaction opens. The shared statement is handed back in finally, after
    // endTransaction, so the one compiled statement can be reused even when the delete throws.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = _preparedStmt.acquire();
    if (arg == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, arg);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      _preparedStmt.release(_stmt);
    }
  }

  /**
   * Every query here binds strings through this, so a null argument becomes SQL NULL instead of
   * being passed to bindString.
   */
  private static void __bindString(final RoomSQLiteQuery statement, final int index, final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  private ArrayList<ContactEntity> __getList(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list up front, so an empty result gives an empty list, not null.
      final ArrayList<ContactEntity> _result = new ArrayList<ContactEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_contact(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private Flow<List<ContactEntity>> __observeList(final RoomSQLiteQuery _statement) {
    // false runs each query outside a transaction. The table list makes Room call the Callable
    // again whenever contact is invalidated.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"contact"}, new Callable<List<ContactEntity>>() {
      @Override
      public List<ContactEntity> call() throws Exception {
        // The statement is not released here because call runs again on each invalidation and
        // needs the bound arguments.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ContactEntity> _result = new ArrayList<ContactEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_contact(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Release is tied to garbage collection of the Callable, so the pooled query stays out of
        // the pool while the Flow is reachable.
        _statement.release();
      }
    });
  }

  private static String __getString(final Cursor _cursor, final String column) {
    // Looks the index up on every call, so each string column costs one name lookup per row; a
    // missing column throws.
    final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, column);
    return _cursor.isNull(_index) ? null : _cursor.getString(_index);
  }

  /**
   * Maps the cursor's current row by column name.
   */
  public final ContactEntity __entityCursorConverter_contact(final Cursor _cursor) {
    // Columns are found by name, so any SELECT * FROM contact maps correctly. _id may be null, but
    // type and sort are read as primitives with no null check.
    final int _cursorIndexOfPkey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
    final Long _tmpPkey = _cursor.isNull(_cursorIndexOfPkey) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPkey));
    final int _tmpType = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "type"));
    final long _tmpSort = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "sort"));
    return new ContactEntity(_tmpPkey, __getString(_cursor, "uuid"), __getString(_cursor, "cid"),
        __getString(_cursor, "account"), __getString(_cursor, "name"), __getString(_cursor, "email"),
        __getString(_cursor, "email2"), __getString(_cursor, "description"), __getString(_cursor, "mobile"),
        __getString(_cursor, "company"), __getString(_cursor, "job"), __getString(_cursor, "thumbnail"),
        __getString(_cursor, "address"), __getString(_cursor, "dept_id"), __getString(_cursor, "dept_name"),
        __getString(_cursor, "nav_id"), __getString(_cursor, "nav_name"), __getString(_cursor, "tel"),
        __getString(_cursor, "user"), __getString(_cursor, "staff_no"), __getString(_cursor, "chat_id"),
        _tmpType, _tmpSort);
  }
}
