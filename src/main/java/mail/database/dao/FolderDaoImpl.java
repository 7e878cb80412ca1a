/*
 * Maps rows of the folder table to FolderEntity objects and writes entities back, using the Room
 * database passed to the constructor. Insert, update and delete go through three adapter objects
 * built once in the constructor, and each call runs inside its own transaction that commits only
 * if the adapter returns without throwing. Reads bind their arguments into a pooled
 * RoomSQLiteQuery, run it through DBUtil.query, look up every column index by name, and copy each
 * row into a new FolderEntity. The blocking methods first assert they are not inside a suspending
 * transaction, and they close the cursor and release the statement in a finally block. observeAll
 * and observeByAccount wrap the same row copying in a Flow that re-runs the query whenever the
 * folder table changes, and they keep their statement until the callable is finalized.
 */
package mail.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.sina.mail.ixnovik.database.IxnoVikDb;

import app.database.entity2.FolderEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * No per-call state lives in fields: each query acquires its own statement and cursor, and the
 * fields below are only assigned once, in the constructor.
 */
public final class FolderDaoImpl implements FolderDao {
  /**
   * Every query and transaction in this class runs against this object. The adapters are built
   * over the same instance, so their writes happen inside the transactions begun on it by delete,
   * insert and update.
   */
  public final RoomDatabase __db;

  /**
   * Used only by insert, where insertAndReturnId supplies the value that insert returns.
   */
  public final FolderInsertAdapter __insertionAdapterOfFolderEntity;

  /**
   * Used only by delete; its handleMultiple result becomes delete's return value.
   */
  public final FolderDeleteAdapter __deletionAdapterOfFolderEntity;

  /**
   * Used only by update; its handleMultiple result becomes update's return value.
   */
  public final FolderUpdateAdapter __updateAdapterOfFolderEntity;

  /**
   * Takes the app's database subclass but stores it as a plain RoomDatabase, so the code below
   * relies only on RoomDatabase methods. All three adapters get the same instance here, before any
   * method can run.
   */
  public FolderDaoImpl(IxnoVikDb __db) {
    this.__db = __db;
    this.__insertionAdapterOfFolderEntity = new FolderInsertAdapter(__db);
    this.__deletionAdapterOfFolderEntity = new FolderDeleteAdapter(__db);
    this.__updateAdapterOfFolderEntity = new FolderUpdateAdapter(__db);
  }

  /**
   * Removes the whole vararg batch in one transaction and returns the count the delete adapter
   * reports. If the adapter throws partway through, setTransactionSuccessful is skipped and
   * endTransaction rolls the batch back, so none of it is kept.
   */
  @Override
  public int delete(final FolderEntity... folderList) {
    // Fails fast when called from inside a suspending (coroutine) transaction, because this method
    // opens its own blocking transaction instead of joining that one.
    __db.assertNotSuspendingTransaction();
    int _result=0;
    __db.beginTransaction();
    try {
      // Adding to a zero start has the same effect as a plain assignment; the total is whatever
      // the adapter reports for the entire array.
      _result += __deletionAdapterOfFolderEntity.handleMultiple(folderList);
      // This must stay the last statement in the try block. An exception thrown before it leaves
      // the transaction unmarked, and the endTransaction below then rolls it back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, committing only when the transaction was marked
      // successful; leaving it out would keep the transaction open on this thread.
      __db.endTransaction();
    }
    return _result;
  }

  @Override
  public Flow<List<FolderEntity>> observeAll() {
    // Every folder of every account, largest sort first; for example, rows with sort 2, 9 and 5
    // are emitted in the order 9, 5, 2.
    final String _sql = "SELECT * FROM folder ORDER BY sort DESC";
    // Zero bind slots, since the SQL has no placeholders; the statement comes from Room's shared
    // pool and must be handed back with release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false argument runs each query outside a transaction, and the table list makes any write
    // to folder invalidate the flow, which calls call() again and emits a fresh list. The
    // statement is not released here because every re-run reuses it.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"folder"}, new Callable<List<FolderEntity>>() {
      @Override
      public List<FolderEntity> call() throws Exception {
        // Opens a cursor over the live result without copying it (the false argument) and with no
        // cancellation signal, so the query cannot be cancelled through this call.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are resolved by column name, not by position. A column missing from the result
          // throws IllegalArgumentException here, before any row is read, instead of filling an
          // entity with the wrong values.
          final int _cursorIndexOfPkey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfAccountUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfImapPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_path");
          final int _cursorIndexOfStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "standard_type");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_count");
          final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
          // Sized to the row count up front so adding rows does not grow the list; an empty table
          // gives an empty list, never null.
          final List<FolderEntity> _result = new ArrayList<FolderEntity>(_cursor.getCount());
          // The cursor starts before the first row, so the first moveToNext lands on row one and
          // the loop stops after the last row.
          while (_cursor.moveToNext()) {
            final FolderEntity _item;
            final Long _tmpPkey;
            // Nullable columns are tested with isNull first, so that a SQL NULL reaches
            // FolderEntity as Java null rather than as whatever getLong would return.
            if (_cursor.isNull(_cursorIndexOfPkey)) {
              _tmpPkey = null;
            } else {
              _tmpPkey = _cursor.getLong(_cursorIndexOfPkey);
            }
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final String _tmpAccountUuid;
            if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
              _tmpAccountUuid = null;
            } else {
              _tmpAccountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
            }
            final int _tmpFolderId;
            // fid is read straight into a primitive int with no null check, as are sort, msg_count
            // and unread_count below.
            _tmpFolderId = _cursor.getInt(_cursorIndexOfFolderId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpImapPath;
            if (_cursor.isNull(_cursorIndexOfImapPath)) {
              _tmpImapPath = null;
            } else {
              _tmpImapPath = _cursor.getString(_cursorIndexOfImapPath);
            }
            final String _tmpStandardType;
            if (_cursor.isNull(_cursorIndexOfStandardType)) {
              _tmpStandardType = null;
            } else {
              _tmpStandardType = _cursor.getString(_cursorIndexOfStandardType);
            }
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            final int _tmpMessageCount;
            _tmpMessageCount = _cursor.getInt(_cursorIndexOfMessageCount);
            final int _tmpUnreadMessageCount;
            _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
            // Argument order must match FolderEntity's constructor: key, uuid, account, fid, name,
            // imap path, standard type, sort, message count, unread count. Swapping two String
            // fields here would still compile, so any change to the entity needs the same change
            // in every method of this class.
            _item = new FolderEntity(_tmpPkey,_tmpUuid,_tmpAccountUuid,_tmpFolderId,_tmpName,_tmpImapPath,_tmpStandardType,_tmpSort,_tmpMessageCount,_tmpUnreadMessageCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes only the cursor of this run; the statement stays bound and ready for the next
          // invalidation.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<FolderEntity>> observeByAccount(final String accountUuid) {
    // Same ordering as observeAll, limited to one account; this is the reactive twin of
    // getByAccount.
    final String _sql = "SELECT * FROM folder WHERE account = ? ORDER BY sort DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null account is bound as SQL NULL. Because "account = NULL" is never true in SQL, a null
    // argument yields a flow of empty lists, not the folders that have no account.
    if (accountUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountUuid);
    }
    // The argument was bound once, before the flow was created, so every re-run of this callable
    // queries the same account until the flow is dropped.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"folder"}, new Callable<List<FolderEntity>>() {
      @Override
      public List<FolderEntity> call() throws Exception {
        // Each emission opens a new cursor over the same bound statement; row order follows ORDER
        // BY sort DESC, and the loop below keeps that order.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPkey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfAccountUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfImapPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_path");
          final int _cursorIndexOfStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "standard_type");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_count");
          final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
          // Presized from the row count of this particular run; the count can differ between
          // emissions as folders are added or removed.
          final List<FolderEntity> _result = new ArrayList<FolderEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FolderEntity _item;
            final Long _tmpPkey;
            if (_cursor.isNull(_cursorIndexOfPkey)) {
              _tmpPkey = null;
            } else {
              _tmpPkey = _cursor.getLong(_cursorIndexOfPkey);
            }
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final String _tmpAccountUuid;
            if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
              _tmpAccountUuid = null;
            } else {
              _tmpAccountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
            }
            final int _tmpFolderId;
            _tmpFolderId = _cursor.getInt(_cursorIndexOfFolderId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpImapPath;
            if (_cursor.isNull(_cursorIndexOfImapPath)) {
              _tmpImapPath = null;
            } else {
              _tmpImapPath = _cursor.getString(_cursorIndexOfImapPath);
            }
            final String _tmpStandardType;
            if (_cursor.isNull(_cursorIndexOfStandardType)) {
              _tmpStandardType = null;
            } else {
              _tmpStandardType = _cursor.getString(_cursorIndexOfStandardType);
            }
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            final int _tmpMessageCount;
            _tmpMessageCount = _cursor.getInt(_cursorIndexOfMessageCount);
            final int _tmpUnreadMessageCount;
            _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
            // Built exactly as in observeAll, so both flows emit entities filled in the same way
            // for the same row.
            _item = new FolderEntity(_tmpPkey,_tmpUuid,_tmpAccountUuid,_tmpFolderId,_tmpName,_tmpImapPath,_tmpStandardType,_tmpSort,_tmpMessageCount,_tmpUnreadMessageCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every emission, while the statement lives on until finalize
          // below.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public ArrayList<FolderEntity> getInbox() {
    // Unlike getTrashFolder, the type is written into the SQL text and there is no account
    // condition, so with two accounts that each have an inbox the list holds two entities. No
    // ORDER BY is given, so the row order is not fixed by the query.
    final String _sql = "SELECT * FROM folder WHERE standard_type = \"inbox\"";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs before the cursor is opened, so a call from a suspending transaction fails without
    // touching the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfAccountUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImapPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_path");
      final int _cursorIndexOfStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "standard_type");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_count");
      final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      // Declared as ArrayList rather than List to match the interface's return type; it is empty,
      // not null, when no row matches.
      final ArrayList<FolderEntity> _result = new ArrayList<FolderEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FolderEntity _item;
        final Long _tmpPkey;
        if (_cursor.isNull(_cursorIndexOfPkey)) {
          _tmpPkey = null;
        } else {
          _tmpPkey = _cursor.getLong(_cursorIndexOfPkey);
        }
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final String _tmpAccountUuid;
        if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
          _tmpAccountUuid = null;
        } else {
          _tmpAccountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
        }
        final int _tmpFolderId;
        _tmpFolderId = _cursor.getInt(_cursorIndexOfFolderId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpImapPath;
        if (_cursor.isNull(_cursorIndexOfImapPath)) {
          _tmpImapPath = null;
        } else {
          _tmpImapPath = _cursor.getString(_cursorIndexOfImapPath);
        }
        final String _tmpStandardType;
        if (_cursor.isNull(_cursorIndexOfStandardType)) {
          _tmpStandardType = null;
        } else {
          _tmpStandardType = _cursor.getString(_cursorIndexOfStandardType);
        }
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final int _tmpMessageCount;
        _tmpMessageCount = _cursor.getInt(_cursorIndexOfMessageCount);
        final int _tmpUnreadMessageCount;
        _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
        _item = new FolderEntity(_tmpPkey,_tmpUuid,_tmpAccountUuid,_tmpFolderId,_tmpName,_tmpImapPath,_tmpStandardType,_tmpSort,_tmpMessageCount,_tmpUnreadMessageCount);
        _result.add(_item);
      }
      // The result is complete before the finally block runs, so closing the cursor there cannot
      // cut the list short.
      return _result;
    } finally {
      // Closed before the statement is released, because the cursor was produced by that
      // statement.
      _cursor.close();
      // One-shot reads give the statement back right away, unlike the flows, which keep it for
      // later re-runs.
      _statement.release();
    }
  }

  @Override
  public long insert(final FolderEntity folder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfFolderEntity.insertAndReturnId(folder);
      __db.setTransactionSuccessful();
      // Returning from inside try still runs the finally block first, so the id reaches the caller
      // only after endTransaction has committed the row.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final FolderEntity... folderList) {
    __db.assertNotSuspendingTransaction();
    int _total=0;
    __db.beginTransaction();
    try {
      // As in delete, adding to zero is a plain assignment of the adapter's count for the entire
      // array.
      _total +=__updateAdapterOfFolderEntity.handleMultiple(folderList);
      __db.setTransactionSuccessful();
      // Returned after the success mark but before the finally block commits; an exception from
      // the adapter skips both.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public FolderEntity getByFid(final int fid, final String accountUuid) {
    // LIMIT 1 caps the result at one row. Without an ORDER BY, the row picked when several share
    // the same account and fid is not fixed by the query.
    final String _sql = "SELECT * FROM folder WHERE account = ? AND fid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Placeholders are bound in SQL order, account first and then fid, which is the reverse of the
    // method's parameter order; reordering the WHERE clause means swapping these two indexes.
    int _argIndex = 1;
    _statement.bindString(_argIndex, accountUuid);
    _argIndex = 2;
    // The int fid is widened to long, which is the only integer bind Room's statement offers; for
    // example, fid 7 is bound as 7L and compared against the fid column.
    _statement.bindLong(_argIndex, fid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfAccountUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImapPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_path");
      final int _cursorIndexOfStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "standard_type");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_count");
      final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      final FolderEntity _result;
      // moveToFirst returns false on an empty result, so a folder that does not exist gives null
      // rather than an exception; callers must check for it.
      if (_cursor.moveToFirst()) {
        final Long _tmpPkey;
        if (_cursor.isNull(_cursorIndexOfPkey)) {
          _tmpPkey = null;
        } else {
          _tmpPkey = _cursor.getLong(_cursorIndexOfPkey);
        }
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final String _tmpAccountUuid;
        if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
          _tmpAccountUuid = null;
        } else {
          _tmpAccountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
        }
        final int _tmpFolderId;
        _tmpFolderId = _cursor.getInt(_cursorIndexOfFolderId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpImapPath;
        if (_cursor.isNull(_cursorIndexOfImapPath)) {
          _tmpImapPath = null;
        } else {
          _tmpImapPath = _cursor.getString(_cursorIndexOfImapPath);
        }
        final String _tmpStandardType;
        if (_cursor.isNull(_cursorIndexOfStandardType)) {
          _tmpStandardType = null;
        } else {
          _tmpStandardType = _cursor.getString(_cursorIndexOfStandardType);
        }
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final int _tmpMessageCount;
        _tmpMessageCount = _cursor.getInt(_cursorIndexOfMessageCount);
        final int _tmpUnreadMessageCount;
        _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
        _result = new FolderEntity(_tmpPkey,_tmpUuid,_tmpAccountUuid,_tmpFolderId,_tmpName,_tmpImapPath,_tmpStandardType,_tmpSort,_tmpMessageCount,_tmpUnreadMessageCount);
      } else {
        // Null is the only "not found" signal; no exception is thrown for a missing folder.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FolderEntity getByImapPath(final String accountUuid, final String imapPath) {
    // Looks up one folder by account and server path; the parameter order here matches the SQL
    // placeholder order, unlike in getByFid.
    final String _sql = "SELECT * FROM folder WHERE account = ? AND imap_path = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Both arguments accept null and bind SQL NULL, which never equals anything, so a null account
    // or a null path always returns null.
    if (accountUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountUuid);
    }
    _argIndex = 2;
    if (imapPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, imapPath);
    }
    // Arguments are fully bound before this check, so the only thing it guards is the query
    // itself.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfAccountUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImapPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_path");
      final int _cursorIndexOfStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "standard_type");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_count");
      final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      final FolderEntity _result;
      // At most one row is possible because of LIMIT 1, so the first row is read and the cursor is
      // not advanced any further.
      if (_cursor.moveToFirst()) {
        final Long _tmpPkey;
        if (_cursor.isNull(_cursorIndexOfPkey)) {
          _tmpPkey = null;
        } else {
          _tmpPkey = _cursor.getLong(_cursorIndexOfPkey);
        }
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final String _tmpAccountUuid;
        if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
          _tmpAccountUuid = null;
        } else {
          _tmpAccountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
        }
        final int _tmpFolderId;
        _tmpFolderId = _cursor.getInt(_cursorIndexOfFolderId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpImapPath;
        if (_cursor.isNull(_cursorIndexOfImapPath)) {
          _tmpImapPath = null;
        } else {
          _tmpImapPath = _cursor.getString(_cursorIndexOfImapPath);
        }
        final String _tmpStandardType;
        if (_cursor.isNull(_cursorIndexOfStandardType)) {
          _tmpStandardType = null;
        } else {
          _tmpStandardType = _cursor.getString(_cursorIndexOfStandardType);
        }
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final int _tmpMessageCount;
        _tmpMessageCount = _cursor.getInt(_cursorIndexOfMessageCount);
        final int _tmpUnreadMessageCount;
        _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
        _result = new FolderEntity(_tmpPkey,_tmpUuid,_tmpAccountUuid,_tmpFolderId,_tmpName,_tmpImapPath,_tmpStandardType,_tmpSort,_tmpMessageCount,_tmpUnreadMessageCount);
      } else {
        _result = null;
      }
      // Either a fully built entity or null; no field is left at a default value for a missing
      // row.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ArrayList<FolderEntity> getByAccount(final String accountUuid) {
    // One-shot version of observeByAccount with the same SQL, so both return a given account's
    // folders in the same largest-sort-first order.
    final String _sql = "SELECT * FROM folder WHERE account = ? ORDER BY sort DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null account binds NULL and, since "account = NULL" never matches, the result is an empty
    // list rather than the folders without an account.
    if (accountUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountUuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfAccountUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImapPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_path");
      final int _cursorIndexOfStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "standard_type");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_count");
      final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      // Presized from the cursor's count; for an account with no folders this is zero and the
      // method returns an empty list.
      final ArrayList<FolderEntity> _result = new ArrayList<FolderEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FolderEntity _item;
        final Long _tmpPkey;
        if (_cursor.isNull(_cursorIndexOfPkey)) {
          _tmpPkey = null;
        } else {
          _tmpPkey = _cursor.getLong(_cursorIndexOfPkey);
        }
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final String _tmpAccountUuid;
        if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
          _tmpAccountUuid = null;
        } else {
          _tmpAccountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
        }
        final int _tmpFolderId;
        _tmpFolderId = _cursor.getInt(_cursorIndexOfFolderId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpImapPath;
        if (_cursor.isNull(_cursorIndexOfImapPath)) {
          _tmpImapPath = null;
        } else {
          _tmpImapPath = _cursor.getString(_cursorIndexOfImapPath);
        }
        final String _tmpStandardType;
        if (_cursor.isNull(_cursorIndexOfStandardType)) {
          _tmpStandardType = null;
        } else {
          _tmpStandardType = _cursor.getString(_cursorIndexOfStandardType);
        }
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final int _tmpMessageCount;
        _tmpMessageCount = _cursor.getInt(_cursorIndexOfMessageCount);
        final int _tmpUnreadMessageCount;
        _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
        _item = new FolderEntity(_tmpPkey,_tmpUuid,_tmpAccountUuid,_tmpFolderId,_tmpName,_tmpImapPath,_tmpStandardType,_tmpSort,_tmpMessageCount,_tmpUnreadMessageCount);
        _result.add(_item);
      }
      // List order is the cursor order, so folders with sort 3, 8 and 1 come back as 8, 3, 1.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking read of every folder of every account, highest sort first.
   */
  @Override
  public ArrayList<FolderEntity> getAll() {
    final String _sql = "SELECT * FROM folder ORDER BY sort DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Guarded like every other blocking read here, since this method opens a cursor directly
    // rather than through a flow.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfAccountUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImapPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_path");
      final int _cursorIndexOfStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "standard_type");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_count");
      final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      // Holds rows from every account, interleaved by sort alone; for example, account A's folder
      // with sort 4 comes between account B's folders with sort 6 and 2.
      final ArrayList<FolderEntity> _result = new ArrayList<FolderEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FolderEntity _item;
        final Long _tmpPkey;
        if (_cursor.isNull(_cursorIndexOfPkey)) {
          _tmpPkey = null;
        } else {
          _tmpPkey = _cursor.getLong(_cursorIndexOfPkey);
        }
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final String _tmpAccountUuid;
        if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
          _tmpAccountUuid = null;
        } else {
          _tmpAccountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
        }
        final int _tmpFolderId;
        _tmpFolderId = _cursor.getInt(_cursorIndexOfFolderId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpImapPath;
        if (_cursor.isNull(_cursorIndexOfImapPath)) {
          _tmpImapPath = null;
        } else {
          _tmpImapPath = _cursor.getString(_cursorIndexOfImapPath);
        }
        final String _tmpStandardType;
        if (_cursor.isNull(_cursorIndexOfStandardType)) {
          _tmpStandardType = null;
        } else {
          _tmpStandardType = _cursor.getString(_cursorIndexOfStandardType);
        }
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final int _tmpMessageCount;
        _tmpMessageCount = _cursor.getInt(_cursorIndexOfMessageCount);
        final int _tmpUnreadMessageCount;
        _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
        _item = new FolderEntity(_tmpPkey,_tmpUuid,_tmpAccountUuid,_tmpFolderId,_tmpName,_tmpImapPath,_tmpStandardType,_tmpSort,_tmpMessageCount,_tmpUnreadMessageCount);
        _result.add(_item);
      }
      // Returned before the finally block releases the statement, but the list holds only entities
      // that were already built, so nothing in it depends on the cursor.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FolderEntity getByUuid(final String uuid) {
    // Looks up a folder by its uuid column rather than by the _id key. LIMIT 1 returns a single
    // row even if several share a uuid.
    final String _sql = "SELECT * FROM folder WHERE uuid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uuid binds NULL, and "uuid = NULL" never matches, so the method returns null for it.
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfAccountUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImapPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_path");
      final int _cursorIndexOfStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "standard_type");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_count");
      final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      final FolderEntity _result;
      // If no folder has this uuid, the cursor is empty and the method returns null.
      if (_cursor.moveToFirst()) {
        final Long _tmpPkey;
        if (_cursor.isNull(_cursorIndexOfPkey)) {
          _tmpPkey = null;
        } else {
          _tmpPkey = _cursor.getLong(_cursorIndexOfPkey);
        }
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final String _tmpAccountUuid;
        if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
          _tmpAccountUuid = null;
        } else {
          _tmpAccountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
        }
        final int _tmpFolderId;
        _tmpFolderId = _cursor.getInt(_cursorIndexOfFolderId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpImapPath;
        if (_cursor.isNull(_cursorIndexOfImapPath)) {
          _tmpImapPath = null;
        } else {
          _tmpImapPath = _cursor.getString(_cursorIndexOfImapPath);
        }
        final String _tmpStandardType;
        if (_cursor.isNull(_cursorIndexOfStandardType)) {
          _tmpStandardType = null;
        } else {
          _tmpStandardType = _cursor.getString(_cursorIndexOfStandardType);
        }
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final int _tmpMessageCount;
        _tmpMessageCount = _cursor.getInt(_cursorIndexOfMessageCount);
        final int _tmpUnreadMessageCount;
        _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
        _result = new FolderEntity(_tmpPkey,_tmpUuid,_tmpAccountUuid,_tmpFolderId,_tmpName,_tmpImapPath,_tmpStandardType,_tmpSort,_tmpMessageCount,_tmpUnreadMessageCount);
      } else {
        _result = null;
      }
      // The entity carries the _id read from the row, or null if that column was NULL.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the account's trash folder.
  @Override
  public FolderEntity getTrashFolder(final String accountUuid) {
    // The standard type is a placeholder here rather than literal SQL text, so this query has two
    // bind slots, filled at indexes 1 and 2 below.
    final String _sql = "SELECT * FROM folder WHERE account = ? AND standard_type = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null account binds NULL and matches no row, so the method returns null for it.
    if (accountUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountUuid);
    }
    _argIndex = 2;
    // The type is bound as a value; rows match only when standard_type equals this string under
    // the column's comparison rules.
    _statement.bindString(_argIndex, "trash");
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfAccountUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImapPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_path");
      final int _cursorIndexOfStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "standard_type");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_count");
      final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      final FolderEntity _result;
      // If the account has no row with this type, moveToFirst fails and the method returns null;
      // with several matches, LIMIT 1 keeps only one and no ORDER BY decides which.
      if (_cursor.moveToFirst()) {
        final Long _tmpPkey;
        if (_cursor.isNull(_cursorIndexOfPkey)) {
          _tmpPkey = null;
        } else {
          _tmpPkey = _cursor.getLong(_cursorIndexOfPkey);
        }
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final String _tmpAccountUuid;
        if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
          _tmpAccountUuid = null;
        } else {
          _tmpAccountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
        }
        final int _tmpFolderId;
        _tmpFolderId = _cursor.getInt(_cursorIndexOfFolderId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpImapPath;
        if (_cursor.isNull(_cursorIndexOfImapPath)) {
          _tmpImapPath = null;
        } else {
          _tmpImapPath = _cursor.getString(_cursorIndexOfImapPath);
        }
        final String _tmpStandardType;
        if (_cursor.isNull(_cursorIndexOfStandardType)) {
          _tmpStandardType = null;
        } else {
          _tmpStandardType = _cursor.getString(_cursorIndexOfStandardType);
        }
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final int _tmpMessageCount;
        _tmpMessageCount = _cursor.getInt(_cursorIndexOfMessageCount);
        final int _tmpUnreadMessageCount;
        _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
        _result = new FolderEntity(_tmpPkey,_tmpUuid,_tmpAccountUuid,_tmpFolderId,_tmpName,_tmpImapPath,_tmpStandardType,_tmpSort,_tmpMessageCount,_tmpUnreadMessageCount);
      } else {
        _result = null;
      }
      // Null here means the account has no folder of this type, or the account argument was null.
      return _result;
    } finally {
      _cursor.close();
      // Releasing after the cursor is closed returns the two-slot statement to the pool, where a
      // later acquire may reuse it.
      _statement.release();
    }
  }
}
