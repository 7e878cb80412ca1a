/*
 * Reads and writes draft attachment rows in the local_draft_att table of a Room database. Every
 * write opens a database transaction and marks it successful only after the work finishes, so an
 * exception rolls the change back. Batch inserts, deletes and updates go through the adapter
 * objects built in the constructor. Single-column updates reuse shared compiled statements,
 * acquiring one before each call and releasing it afterwards. Reads map each cursor row into a
 * LocalDraftAtt by column name and rebuild the nested cloud extension only when one of its columns
 * holds data; observeByDraftUuid wraps that same mapping in a coroutine Flow that queries again
 * whenever the table changes.
 */
package download.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity.FileSourceConverter;
import app.database.entity.LocalDraftAtt;
import app.database.entity.LocalDraftAtt.CloudAttExt;

import com.sina.mail.core.RefFileSource;
import com.sina.mail.core.database.SMCommonCoreDb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * 核心DB实现
 */
public final class CoreDatabaseImpl extends LocalDraftAttDao {
  /**
   * The database that every query, adapter and shared statement in this class uses; all
   * transactions are opened and closed through it.
   */
  public final RoomDatabase database;
  /**
   * Inserts batches of attachment rows; unlike the delete adapter, it also receives this DAO when
   * it is built.
   */
  public final LocalDraftAttachmentInsert insertionAdapter;
  /**
   * Deletes the given entities; its handleMultiple returns the total number of rows it removed.
   */
  public final LocalDraftAttDeleteAdapter deletionAdapter;
  /**
   * Updates the given entities; it also receives this DAO, and handleMultiple returns the total
   * number of rows it changed.
   */
  public final LocalDraftAttUpdateAdapter updateAdapter;
  /**
   * Shared statement used by updateState. It is bound with the state at positions 1 and 3 and the
   * uuid at position 2, so its SQL must declare three placeholders in that order.
   */
  public final LocalDraftAttCopyStateUpdate intUpdateStatement;
  /**
   * Shared statement used by updateProgress. It is bound with the progress at positions 1 and 3
   * and the uuid at position 2.
   */
  public final LocalDraftAttCopyProgressUpdate longUpdateStatement;
  /**
   * Shared statement used by updateFileLength. It is bound with the length at position 1 and the
   * uuid at position 2.
   */
  public final LocalDraftAttFileLengthUpdate updateStatement;
  public final FileSourceConverter converter = FileSourceConverter.INSTANCE;

  /**
   * Builds each adapter and shared statement once, all on the same database, so their work joins
   * the transactions opened through the database field.
   */
  public CoreDatabaseImpl(final SMCommonCoreDb database) {
    this.database = database;
    this.insertionAdapter = new LocalDraftAttachmentInsert(this, database);
    this.deletionAdapter = new LocalDraftAttDeleteAdapter(database);
    this.updateAdapter = new LocalDraftAttUpdateAdapter(this, database);
    this.intUpdateStatement = new LocalDraftAttCopyStateUpdate(database);
    this.longUpdateStatement = new LocalDraftAttCopyProgressUpdate(database);
    this.updateStatement = new LocalDraftAttFileLengthUpdate(database);
  }

  /**
   * Builds the IN list on every call because its size depends on the number of arguments. For
   * example, three uuids give "DELETE FROM local_draft_att WHERE uuid IN (?,?,?)", and the uuids
   * are bound at positions 1 to 3 in array order. Returns the number of rows removed.
   */
  @Override
  public final int deleteByUuids(final String... draftUuids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM local_draft_att WHERE uuid IN (");
    final int _inputSize = draftUuids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Rejects the call when it runs inside a suspending Room transaction context, where this
    // blocking call must not run.
    database.assertNotSuspendingTransaction();
    // Compiled fresh on each call instead of shared, because the SQL text changes with the number
    // of uuids.
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : draftUuids) {
      // A null element binds SQL NULL, which never tests equal under IN, so that element deletes
      // nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the deletion back.
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns a Flow that runs the query when it is collected and again each time Room reports a
   * change to local_draft_att. Each run emits the full list of this draft's attachments.
   */
  @Override
  public final Flow<List<LocalDraftAtt>> observeByDraftUuid(final String localDraftUuid) {
    final String _sql = "SELECT * FROM local_draft_att WHERE local_draft_uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uuid binds NULL, and "= NULL" matches no row in SQL, so such a flow only emits empty
    // lists.
    if (localDraftUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localDraftUuid);
    }
    // The false flag runs each query outside a transaction. The table array names what Room
    // watches to decide when to run the callable again.
    return CoroutinesRoom.createFlow(database, false, new String[]{"local_draft_att"}, new Callable<List<LocalDraftAtt>>() {
      @Override
      public List<LocalDraftAtt> call() throws Exception {
        // The same statement is reused on every run, so it is not released here; only the cursor
        // is closed after each run.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name on each run, so the mapping does not depend on
          // the table's column order. A column missing from the result makes the lookup throw.
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
          final int _cursorIndexOfFileLength = CursorUtil.getColumnIndexOrThrow(_cursor, "file_length");
          final int _cursorIndexOfInline = CursorUtil.getColumnIndexOrThrow(_cursor, "inline");
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
          final int _cursorIndexOfRefFileSource = CursorUtil.getColumnIndexOrThrow(_cursor, "ref_file_source");
          final int _cursorIndexOfCopyState = CursorUtil.getColumnIndexOrThrow(_cursor, "copy_state");
          final int _cursorIndexOfCopyProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "copy_progress");
          final int _cursorIndexOfLocalDraftUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "local_draft_uuid");
          final int _cursorIndexOfNeedPickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "need_pick_code");
          final int _cursorIndexOfSha1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sha1");
          final int _cursorIndexOfDownloadPageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "download_page_url");
          final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_time");
          final int _cursorIndexOfShareStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "share_status");
          // Sized to the row count up front, so appending rows never resizes the list.
          final List<LocalDraftAtt> _result = new ArrayList<LocalDraftAtt>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocalDraftAtt _item;
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpFilename;
            if (_cursor.isNull(_cursorIndexOfFilename)) {
              _tmpFilename = null;
            } else {
              _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
            }
            final String _tmpMimeType;
            if (_cursor.isNull(_cursorIndexOfMimeType)) {
              _tmpMimeType = null;
            } else {
              _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
            }
            final long _tmpFileLength;
            _tmpFileLength = _cursor.getLong(_cursorIndexOfFileLength);
            final boolean _tmpInline;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfInline);
            // The inline flag is stored as an integer; any nonzero value reads as true, so 0 gives
            // false and 1 gives true.
            _tmpInline = _tmp != 0;
            final String _tmpContentId;
            if (_cursor.isNull(_cursorIndexOfContentId)) {
              _tmpContentId = null;
            } else {
              _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
            }
            final RefFileSource _tmpRefFileSource;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfRefFileSource)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfRefFileSource);
            }
            // The raw text, or null when the column is NULL, goes to FileSourceConverter, which
            // rebuilds the RefFileSource.
            _tmpRefFileSource = FileSourceConverter.fromDbString(_tmp_1);
            final int _tmpCopyState;
            _tmpCopyState = _cursor.getInt(_cursorIndexOfCopyState);
            final long _tmpCopyProgress;
            _tmpCopyProgress = _cursor.getLong(_cursorIndexOfCopyProgress);
            final String _tmpLocalDraftUuid;
            if (_cursor.isNull(_cursorIndexOfLocalDraftUuid)) {
              _tmpLocalDraftUuid = null;
            } else {
              _tmpLocalDraftUuid = _cursor.getString(_cursorIndexOfLocalDraftUuid);
            }
            final CloudAttExt _tmpCloudAttExt;
            final boolean _tmpCloudAttExt_needPickCode;
            // The nested CloudAttExt is built only when at least one of its five columns is
            // non-null; when all five are NULL the attachment gets a null extension. For example,
            // a row with only sha1 set still gets an extension, and need_pick_code, expire_time
            // and share_status are then read with getInt or getLong without a null check.
            if (!(_cursor.isNull(_cursorIndexOfNeedPickCode) && _cursor.isNull(_cursorIndexOfSha1) && _cursor.isNull(_cursorIndexOfDownloadPageUrl) && _cursor.isNull(_cursorIndexOfExpireTime) && _cursor.isNull(_cursorIndexOfShareStatus))) {
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfNeedPickCode);
              // need_pick_code is stored as an integer, and a nonzero value means true.
              _tmpCloudAttExt_needPickCode = _tmp_2 != 0;
              final String _tmpCloudAttExt_sha1;
              if (_cursor.isNull(_cursorIndexOfSha1)) {
                _tmpCloudAttExt_sha1 = null;
              } else {
                _tmpCloudAttExt_sha1 = _cursor.getString(_cursorIndexOfSha1);
              }
              final String _tmpCloudAttExt_downloadPageUrl;
              if (_cursor.isNull(_cursorIndexOfDownloadPageUrl)) {
                _tmpCloudAttExt_downloadPageUrl = null;
              } else {
                _tmpCloudAttExt_downloadPageUrl = _cursor.getString(_cursorIndexOfDownloadPageUrl);
              }
              final long _tmpCloudAttExt_expireTime;
              _tmpCloudAttExt_expireTime = _cursor.getLong(_cursorIndexOfExpireTime);
              final int _tmpCloudAttExt_shareStatus;
              _tmpCloudAttExt_shareStatus = _cursor.getInt(_cursorIndexOfShareStatus);
              _tmpCloudAttExt = new CloudAttExt(_tmpCloudAttExt_needPickCode,_tmpCloudAttExt_sha1,_tmpCloudAttExt_downloadPageUrl,_tmpCloudAttExt_expireTime,_tmpCloudAttExt_shareStatus);
            } else {
              _tmpCloudAttExt = null;
            }
            // The arguments are passed by position, so their order must match the LocalDraftAtt
            // constructor parameters, not the order of the cursor columns.
            _item = new LocalDraftAtt(_tmpUuid,_tmpType,_tmpFilename,_tmpMimeType,_tmpFileLength,_tmpInline,_tmpContentId,_tmpRefFileSource,_tmpCopyState,_tmpCopyProgress,_tmpLocalDraftUuid,_tmpCloudAttExt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor in finally frees it even when the mapping throws partway through a
          // run.
          _cursor.close();
        }
      }

      // The pooled query goes back to Room only when this callable is finalized, since the flow
      // may run it again until then.
      @Override
      public final void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public final ArrayList<String> getAttNames(final String draftUuid) {
    final String _sql = "SELECT filename FROM local_draft_att WHERE local_draft_uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // draftUuid is bound with bindString directly, without the null branch the other lookups use.
    _statement.bindString(_argIndex, draftUuid);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final ArrayList<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // Only one column is selected, so index 0 is always the filename.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query goes back to Room's pool after the cursor closes, whether or not reading
      // succeeded.
      _statement.release();
    }
  }

  @Override
  public final ArrayList<LocalDraftAtt> findByDraftUuid(final String localDraftUuid) {
    final String _sql = "SELECT * FROM local_draft_att WHERE local_draft_uuid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (localDraftUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localDraftUuid);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
      final int _cursorIndexOfFileLength = CursorUtil.getColumnIndexOrThrow(_cursor, "file_length");
      final int _cursorIndexOfInline = CursorUtil.getColumnIndexOrThrow(_cursor, "inline");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
      final int _cursorIndexOfRefFileSource = CursorUtil.getColumnIndexOrThrow(_cursor, "ref_file_source");
      final int _cursorIndexOfCopyState = CursorUtil.getColumnIndexOrThrow(_cursor, "copy_state");
      final int _cursorIndexOfCopyProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "copy_progress");
      final int _cursorIndexOfLocalDraftUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "local_draft_uuid");
      final int _cursorIndexOfNeedPickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "need_pick_code");
      final int _cursorIndexOfSha1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sha1");
      final int _cursorIndexOfDownloadPageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "download_page_url");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_time");
      final int _cursorIndexOfShareStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "share_status");
      final ArrayList<LocalDraftAtt> _result = new ArrayList<LocalDraftAtt>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LocalDraftAtt _item;
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        final String _tmpMimeType;
        if (_cursor.isNull(_cursorIndexOfMimeType)) {
          _tmpMimeType = null;
        } else {
          _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        }
        final long _tmpFileLength;
        _tmpFileLength = _cursor.getLong(_cursorIndexOfFileLength);
        final boolean _tmpInline;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfInline);
        _tmpInline = _tmp != 0;
        final String _tmpContentId;
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _tmpContentId = null;
        } else {
          _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
        }
        final RefFileSource _tmpRefFileSource;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRefFileSource)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfRefFileSource);
        }
        _tmpRefFileSource = FileSourceConverter.fromDbString(_tmp_1);
        final int _tmpCopyState;
        _tmpCopyState = _cursor.getInt(_cursorIndexOfCopyState);
        final long _tmpCopyProgress;
        _tmpCopyProgress = _cursor.getLong(_cursorIndexOfCopyProgress);
        final String _tmpLocalDraftUuid;
        if (_cursor.isNull(_cursorIndexOfLocalDraftUuid)) {
          _tmpLocalDraftUuid = null;
        } else {
          _tmpLocalDraftUuid = _cursor.getString(_cursorIndexOfLocalDraftUuid);
        }
        final CloudAttExt _tmpCloudAttExt;
        final boolean _tmpCloudAttExt_needPickCode;
        // The same rule as in observeByDraftUuid: an extension is built only when any of the five
        // cloud columns is non-null.
        if (!(_cursor.isNull(_cursorIndexOfNeedPickCode) && _cursor.isNull(_cursorIndexOfSha1) && _cursor.isNull(_cursorIndexOfDownloadPageUrl) && _cursor.isNull(_cursorIndexOfExpireTime) && _cursor.isNull(_cursorIndexOfShareStatus))) {
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfNeedPickCode);
          _tmpCloudAttExt_needPickCode = _tmp_2 != 0;
          final String _tmpCloudAttExt_sha1;
          if (_cursor.isNull(_cursorIndexOfSha1)) {
            _tmpCloudAttExt_sha1 = null;
          } else {
            _tmpCloudAttExt_sha1 = _cursor.getString(_cursorIndexOfSha1);
          }
          final String _tmpCloudAttExt_downloadPageUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadPageUrl)) {
            _tmpCloudAttExt_downloadPageUrl = null;
          } else {
            _tmpCloudAttExt_downloadPageUrl = _cursor.getString(_cursorIndexOfDownloadPageUrl);
          }
          final long _tmpCloudAttExt_expireTime;
          _tmpCloudAttExt_expireTime = _cursor.getLong(_cursorIndexOfExpireTime);
          final int _tmpCloudAttExt_shareStatus;
          _tmpCloudAttExt_shareStatus = _cursor.getInt(_cursorIndexOfShareStatus);
          _tmpCloudAttExt = new CloudAttExt(_tmpCloudAttExt_needPickCode,_tmpCloudAttExt_sha1,_tmpCloudAttExt_downloadPageUrl,_tmpCloudAttExt_expireTime,_tmpCloudAttExt_shareStatus);
        } else {
          _tmpCloudAttExt = null;
        }
        _item = new LocalDraftAtt(_tmpUuid,_tmpType,_tmpFilename,_tmpMimeType,_tmpFileLength,_tmpInline,_tmpContentId,_tmpRefFileSource,_tmpCopyState,_tmpCopyProgress,_tmpLocalDraftUuid,_tmpCloudAttExt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int delete(final List<LocalDraftAtt> entities) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final int _total = deletionAdapter.handleMultiple(entities);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public final LocalDraftAtt getByUuid(final String uuid) {
    final String _sql = "SELECT * FROM local_draft_att WHERE uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, uuid);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
      final int _cursorIndexOfFileLength = CursorUtil.getColumnIndexOrThrow(_cursor, "file_length");
      final int _cursorIndexOfInline = CursorUtil.getColumnIndexOrThrow(_cursor, "inline");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
      final int _cursorIndexOfRefFileSource = CursorUtil.getColumnIndexOrThrow(_cursor, "ref_file_source");
      final int _cursorIndexOfCopyState = CursorUtil.getColumnIndexOrThrow(_cursor, "copy_state");
      final int _cursorIndexOfCopyProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "copy_progress");
      final int _cursorIndexOfLocalDraftUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "local_draft_uuid");
      final int _cursorIndexOfNeedPickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "need_pick_code");
      final int _cursorIndexOfSha1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sha1");
      final int _cursorIndexOfDownloadPageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "download_page_url");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_time");
      final int _cursorIndexOfShareStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "share_status");
      final LocalDraftAtt _result;
      // Only the first row is mapped. When moveToFirst returns false there is no match, and the
      // result is null.
      if (_cursor.moveToFirst()) {
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        final String _tmpMimeType;
        if (_cursor.isNull(_cursorIndexOfMimeType)) {
          _tmpMimeType = null;
        } else {
          _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        }
        final long _tmpFileLength;
        _tmpFileLength = _cursor.getLong(_cursorIndexOfFileLength);
        final boolean _tmpInline;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfInline);
        _tmpInline = _tmp != 0;
        final String _tmpContentId;
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _tmpContentId = null;
        } else {
          _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
        }
        final RefFileSource _tmpRefFileSource;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRefFileSource)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfRefFileSource);
        }
        _tmpRefFileSource = FileSourceConverter.fromDbString(_tmp_1);
        final int _tmpCopyState;
        _tmpCopyState = _cursor.getInt(_cursorIndexOfCopyState);
        final long _tmpCopyProgress;
        _tmpCopyProgress = _cursor.getLong(_cursorIndexOfCopyProgress);
        final String _tmpLocalDraftUuid;
        if (_cursor.isNull(_cursorIndexOfLocalDraftUuid)) {
          _tmpLocalDraftUuid = null;
        } else {
          _tmpLocalDraftUuid = _cursor.getString(_cursorIndexOfLocalDraftUuid);
        }
        final CloudAttExt _tmpCloudAttExt;
        final boolean _tmpCloudAttExt_needPickCode;
        if (!(_cursor.isNull(_cursorIndexOfNeedPickCode) && _cursor.isNull(_cursorIndexOfSha1)
            && _cursor.isNull(_cursorIndexOfDownloadPageUrl)
            && _cursor.isNull(_cursorIndexOfExpireTime)
            && _cursor.isNull(_cursorIndexOfShareStatus))) {
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfNeedPickCode);
          _tmpCloudAttExt_needPickCode = _tmp_2 != 0;
          final String _tmpCloudAttExt_sha1;
          if (_cursor.isNull(_cursorIndexOfSha1)) {
            _tmpCloudAttExt_sha1 = null;
          } else {
            _tmpCloudAttExt_sha1 = _cursor.getString(_cursorIndexOfSha1);
          }
          final String _tmpCloudAttExt_downloadPageUrl;
          if (_cursor.isNull(_cursorIndexOfDownloadPageUrl)) {
            _tmpCloudAttExt_downloadPageUrl = null;
          } else {
            _tmpCloudAttExt_downloadPageUrl = _cursor.getString(_cursorIndexOfDownloadPageUrl);
          }
          final long _tmpCloudAttExt_expireTime;
          _tmpCloudAttExt_expireTime = _cursor.getLong(_cursorIndexOfExpireTime);
          final int _tmpCloudAttExt_shareStatus;
          _tmpCloudAttExt_shareStatus = _cursor.getInt(_cursorIndexOfShareStatus);
          _tmpCloudAttExt = new CloudAttExt(_tmpCloudAttExt_needPickCode,_tmpCloudAttExt_sha1,_tmpCloudAttExt_downloadPageUrl,_tmpCloudAttExt_expireTime,_tmpCloudAttExt_shareStatus);
        } else {
          _tmpCloudAttExt = null;
        }
        _result = new LocalDraftAtt(_tmpUuid,_tmpType,_tmpFilename,_tmpMimeType,_tmpFileLength,_tmpInline,_tmpContentId,_tmpRefFileSource,_tmpCopyState,_tmpCopyProgress,_tmpLocalDraftUuid,_tmpCloudAttExt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public final void updateProgress(final long copyProgress, final String uuid) {
    database.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a new one when the shared one is already
    // in use; the finally block gives it back.
    final SupportSQLiteStatement _stmt = longUpdateStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, copyProgress);
    _argIndex = 2;
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    _argIndex = 3;
    // The same progress value is bound again for the statement's third placeholder, so positions 1
    // and 3 always carry one value.
    _stmt.bindLong(_argIndex, copyProgress);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Released in finally, so the statement goes back to the shared slot even when execution
      // throws.
      longUpdateStatement.release(_stmt);
    }
  }

  @Override
  public final void updateState(final int copyState, final String uuid) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = intUpdateStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, copyState);
    _argIndex = 2;
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, copyState);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      intUpdateStatement.release(_stmt);
    }
  }

  @Override
  public final void updateFileInfo(final String uuid, final Integer copyState, final Long copyProgress,
      final Long fileLength) {
    database.beginTransaction();
    try {
      super.updateFileInfo(uuid,copyState,copyProgress,fileLength);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public final void updateFileLength(final long fileLength, final String uuid) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, fileLength);
    _argIndex = 2;
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateStatement.release(_stmt);
    }
  }

  @Override
  public List<Long> insert(final List<LocalDraftAtt> entities) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final List<Long> _result = insertionAdapter.insertAndReturnIdsList(entities);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int update(final LocalDraftAtt... entities) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final int _total = updateAdapter.handleMultiple(entities);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int update(final List<LocalDraftAtt> entities) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final int _total = updateAdapter.handleMultiple(entities);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }
}
