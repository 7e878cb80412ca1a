/*
 * Reads and writes signature rows, plus the per-account default kept in signature_def, through
 * Room. Blocking reads bind into a pooled RoomSQLiteQuery, map rows with
 * __entityCursorConverter_signature (wrapped by __signatureWithDef when def_sid is also selected)
 * and release the query in finally. Inserts, updates and entity deletes delegate to adapters built
 * once in the constructor, and the two account-wide deletes reuse shared statements through
 * __executeUpdateDelete. The default is a def_sid stored per account; queries join it to signature
 * by account or by sid. insertDefault writes it and deleteDefaultByAccount removes it.
 */
package mail.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity2.Signature;
import app.database.entity2.SignatureDef;
import app.database.entity2.SignatureWithDef;
import com.sina.mail.ixnovik.database.IxnoVikDb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for the signature and signature_def tables. Writes run in their own transaction.
 */
public final class SignatureDaoImpl implements SignatureDao {
  public final RoomDatabase __db;

  public final SignatureInsertAdapter __insertionAdapterOfSignature;

  public final SignatureDefInsertAdapter __insertionAdapterOfSignatureDef;

  public final SignatureDeleteAdapter __deletionAdapterOfSignature;

  public final SignatureUpdateAdapter __updateAdapterOfSignature;

  public final SignatureDeleteByAccount __preparedStmtOfDeleteAllByAccount;

  public final SignatureDefDeleteByAccount __preparedStmtOfDeleteDefaultByAccount;

  public SignatureDaoImpl(IxnoVikDb __db) {
    this.__db = __db;
    this.__insertionAdapterOfSignature = new SignatureInsertAdapter(__db);
    this.__insertionAdapterOfSignatureDef = new SignatureDefInsertAdapter(__db);
    this.__deletionAdapterOfSignature = new SignatureDeleteAdapter(__db);
    this.__updateAdapterOfSignature = new SignatureUpdateAdapter(__db);
    this.__preparedStmtOfDeleteAllByAccount = new SignatureDeleteByAccount(__db);
    this.__preparedStmtOfDeleteDefaultByAccount = new SignatureDefDeleteByAccount(__db);
  }

  @Override
  public Long[] insert(final Signature... signatures) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns boxed row ids, one per signature in input order. Any failure skips
      // setTransactionSuccessful, so the whole batch rolls back.
      final Long[] _result = __insertionAdapterOfSignature.insertAndReturnIdsArrayBox(signatures);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insert(final List<Signature> signatures) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long[] _result = __insertionAdapterOfSignature.insertAndReturnIdsArrayBox(signatures);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertDefault(final SignatureDef signatureDef) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Writes a single signature_def row in its own transaction and discards the row id.
      __insertionAdapterOfSignatureDef.insert(signatureDef);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Signature... signatures) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Sums rows removed over all signatures, and one failing delete rolls back the others.
      final int _total = __deletionAdapterOfSignature.handleMultiple(signatures);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAllByAccount(final String accountEmail) {
    // Returns the helper's changed-row count; a null email matches nothing and gives 0.
    return __executeUpdateDelete(__preparedStmtOfDeleteAllByAccount, accountEmail);
  }

  @Override
  public int delete(final List<Signature> signatures) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int _total = __deletionAdapterOfSignature.handleMultiple(signatures);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Signature... signatures) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the adapter's statement once per signature and sums the counts, so rows that no
      // longer exist add nothing.
      final int _total = __updateAdapterOfSignature.handleMultiple(signatures);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<Signature> signatures) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int _total = __updateAdapterOfSignature.handleMultiple(signatures);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public SignatureWithDef getWithDefault(final String uuid) {
    // LEFT JOIN keeps the signature when its account has no signature_def row, leaving def_sid
    // NULL. LIMIT 1 keeps a single row even if the account has several signature_def rows.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT s.*, def_sid FROM signature s LEFT JOIN signature_def d ON d.account = s.account WHERE s.uuid = ? LIMIT 1", 1);
    __bindString(_statement, 1, uuid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Null when no signature has this uuid.
      return _cursor.moveToFirst() ? __signatureWithDef(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Signature getByUuid(final String uuid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM signature WHERE uuid = ? LIMIT 1", 1);
    __bindString(_statement, 1, uuid);
    // __getFirst maps only the first row, or returns null, and releases the query.
    return __getFirst(_statement);
  }

  /**
   * Emits again after every write to signature or signature_def.
   */
  @Override
  public Flow<List<SignatureWithDef>> observeByAccount(final String accountEmail) {
    // def_sid comes from signature_def, so both tables are passed to createFlow: changing the
    // default re-emits even though no signature row changed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT s.*, def_sid FROM signature s LEFT JOIN signature_def d ON d.account = s.account WHERE s.account = ?", 1);
    __bindString(_statement, 1, accountEmail);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"signature", "signature_def"}, new Callable<List<SignatureWithDef>>() {
      @Override
      public List<SignatureWithDef> call() throws Exception {
        // The statement stays bound for later re-runs and is released only in finalize below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<SignatureWithDef> _result = new ArrayList<SignatureWithDef>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__signatureWithDef(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Tied to garbage collection of the Callable, so the pooled query is held for as long as
        // the Flow can re-query.
        _statement.release();
      }
    });
  }

  @Override
  public ArrayList<Signature> getListByAccount(final String accountEmail) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM signature WHERE account = ?", 1);
    __bindString(_statement, 1, accountEmail);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sized from getCount; no rows gives an empty list.
      final ArrayList<Signature> _result = new ArrayList<Signature>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_signature(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Signature getDefaultByAccount(final String accountEmail) {
    // Starts from signature_def and matches def_sid to a signature's sid. The WHERE on s.account
    // drops rows where no signature matched, so the result is null when the account has no default
    // or its def_sid points at no signature.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT s.* FROM signature_def d LEFT JOIN signature s ON d.def_sid = s.sid WHERE s.account = ? LIMIT 1", 1);
    __bindString(_statement, 1, accountEmail);
    return __getFirst(_statement);
  }

  @Override
  public void deleteDefaultByAccount(final String accountEmail) {
    __executeUpdateDelete(__preparedStmtOfDeleteDefaultByAccount, accountEmail);
  }

  @Override
  public String getDefaultSidByAccount(final String accountEmail) {
    // Reads only the stored sid, without checking that a signature with it exists. Null when the
    // account has no signature_def row or its def_sid is NULL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT def_sid FROM signature_def WHERE account =? LIMIT 1", 1);
    __bindString(_statement, 1, accountEmail);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getString(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer getMaxSort(final String accountEmail) {
    // MAX over zero rows still yields one row holding NULL, so an account with no signatures gives
    // null, not 0. With sorts 1, 4 and 2 it returns 4.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT MAX(sort) FROM signature WHERE account = ?", 1);
    __bindString(_statement, 1, accountEmail);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? Integer.valueOf(_cursor.getInt(0)) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Binds the single argument, then runs it in its own transaction. The shared statement is handed
   * back in finally, after endTransaction, so the one compiled statement can be reused even when
   * execution throws.
   */
  private int __executeUpdateDelete(final SharedSQLiteStatement _preparedStmt, final String arg) {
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
   * A null value binds SQL NULL, and column = NULL matches no row, so lookups with a null uuid or
   * email find nothing.
   */
  private static void __bindString(final RoomSQLiteQuery statement, final int index, final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  /**
   * Owns the statement it is given: reads at most the first row, then releases the statement in
   * finally.
   */
  private Signature __getFirst(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? __entityCursorConverter_signature(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads def_sid by name, then maps the same row's signature columns, so it fits only queries
   * that select both s.* and def_sid.
   */
  private SignatureWithDef __signatureWithDef(final Cursor _cursor) {
    final int _cursorIndexOfDefSid = CursorUtil.getColumnIndexOrThrow(_cursor, "def_sid");
    final String _tmpDefSid = _cursor.isNull(_cursorIndexOfDefSid) ? null : _cursor.getString(_cursorIndexOfDefSid);
    return new SignatureWithDef(__entityCursorConverter_signature(_cursor), _tmpDefSid);
  }

  /**
   * Maps the cursor's current row by column name.
   */
  public final Signature __entityCursorConverter_signature(final Cursor _cursor) {
    // Indexes are looked up by name on every row, so the extra def_sid column of the joins does
    // not shift them, and any missing column throws. sort is read as a primitive int with no null
    // check, unlike the other columns.
    final int _cursorIndexOfPkey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
    final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
    final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
    final Long _tmpPkey = _cursor.isNull(_cursorIndexOfPkey) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPkey));
    final String _tmpUuid = _cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid);
    final String _tmpSid = _cursor.isNull(_cursorIndexOfSid) ? null : _cursor.getString(_cursorIndexOfSid);
    final String _tmpTitle = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
    final String _tmpContent = _cursor.isNull(_cursorIndexOfContent) ? null : _cursor.getString(_cursorIndexOfContent);
    final String _tmpType = _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType);
    final String _tmpAccount = _cursor.isNull(_cursorIndexOfAccount) ? null : _cursor.getString(_cursorIndexOfAccount);
    final int _tmpSort = _cursor.getInt(_cursorIndexOfSort);
    return new Signature(_tmpPkey, _tmpUuid, _tmpSid, _tmpTitle, _tmpContent, _tmpType, _tmpAccount, _tmpSort);
  }
}
