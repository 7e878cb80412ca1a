/*
 * Reads and writes the attachment table for Room and maps its rows into Attachment objects. Each
 * write runs in its own transaction. Inserts go through the insertion adapter. The delete and
 * inline updates go through shared prepared statements that are acquired, bound, run and given
 * back in finally. Blocking list reads go through __getList and Flow reads through __observeList,
 * and every full row is built by __entityCursorConverter_attachment. String arguments are bound by
 * __bindString, which turns a null into NULL.
 */
package mail.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity2.Attachment;
import com.sina.mail.ixnovik.database.IxnoVikDb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for the attachment table. Blocking reads release their query at once; the observe
 * methods keep it for every re-query after a change to the tables they name.
 */
public final class AttachmentDaoImpl implements AttachmentDao {
  public final RoomDatabase __db;

  public final AttachmentInsertAdapter __insertionAdapterOfAttachment;

  /**
   * These prepared statements are shared across calls. acquire hands one out and release gives it
   * back, so every use releases it in finally.
   */
  public final AttachmentDeleteStatement __preparedStmtOfDeleteByMessage;

  public final AttachmentInlineUpdate __preparedStmtOfUpdateInline;

  public AttachmentDaoImpl(IxnoVikDb __db) {
    this.__db = __db;
    this.__insertionAdapterOfAttachment = new AttachmentInsertAdapter(__db);
    this.__preparedStmtOfDeleteByMessage = new AttachmentDeleteStatement(__db);
    this.__preparedStmtOfUpdateInline = new AttachmentInlineUpdate(__db);
  }

  @Override
  public ArrayList<Attachment> getByUuids(final List<String> attUuidList) {
    // Builds the IN list at run time with one ? per uuid. For three uuids the SQL ends in IN
    // (?,?,?) and indexes 1 to 3 are bound in list order.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM attachment WHERE uuid IN (");
    final int _inputSize = attUuidList.size();
    // An empty list gives an IN list with no placeholders and no arguments, so the query matches
    // no row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
    int _argIndex = 1;
    for (String _item : attUuidList) {
      // A null uuid binds NULL and matches nothing, while the other uuids still match.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The statement is released inside __getList once the rows are read.
    return __getList(_statement);
  }

  @Override
  public int deleteByMessage(final String messageUuid) {
    __db.assertNotSuspendingTransaction();
    // The uuid is bound before the transaction opens. The statement is given back only after
    // endTransaction, in the same finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMessage.acquire();
    if (messageUuid == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, messageUuid);
    }
    __db.beginTransaction();
    try {
      // Returns how many attachments of the message were removed: 0 when it had none or when
      // messageUuid was null.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByMessage.release(_stmt);
    }
  }

  @Override
  public long insert(final Attachment attachment) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfAttachment.insertAndReturnId(attachment);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<Attachment> attachments) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in under one transaction. If any insert throws, setTransactionSuccessful is
      // skipped and none of the rows stay.
      final List<Long> _result = __insertionAdapterOfAttachment.insertAndReturnIdsList(attachments);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Attachment getByUuid(final String attUuid) {
    // Only the first matching row is mapped; the result is null when none matches or when attUuid
    // is null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE uuid = ?", 1);
    __bindString(_statement, 1, attUuid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? __entityCursorConverter_attachment(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ArrayList<Attachment> getByMessage(final String messageUuid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE message_uuid = ?", 1);
    __bindString(_statement, 1, messageUuid);
    // Same row mapping as getByUuids, but filtered by message and read once.
    return __getList(_statement);
  }

  @Override
  public Flow<List<Attachment>> observeByMessage(final String messageUuid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE message_uuid = ?", 1);
    __bindString(_statement, 1, messageUuid);
    // Only the attachment table is watched, so changes to other tables do not re-run this query.
    return __observeList(new String[] {"attachment"}, _statement);
  }

  @Override
  public Flow<List<Attachment>> observeAll() {
    // No arguments; the newest message_date comes first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM attachment order by message_date desc", 0);
    return __observeList(new String[] {"attachment"}, _statement);
  }

  @Override
  public Flow<List<String>> observeUuidsByMessage(final String messageUuid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT uuid FROM attachment WHERE message_uuid = ?", 1);
    __bindString(_statement, 1, messageUuid);
    // Works like __observeList but maps only the uuid column into strings, so it has its own
    // callable.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"attachment"}, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // A NULL uuid is kept as a null entry, so the list length equals the row count.
            _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<Attachment>> observeByContact(final String accountEmail, final String contactEmail) {
    // Filters to attachments in one account whose joined message contains the contact in sender or
    // sm_from. The LIKE is a substring test, so a contact of "bo" also matches "bob". A row with
    // no joined message has NULL in both fields, which never satisfies the LIKE.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT a.* FROM attachment a LEFT JOIN message m ON a.message_uuid = m.uuid WHERE a.account = ? AND ((m.sender LIKE '%' || ? || '%' OR m.sm_from LIKE '%' || ? || '%'))  order by a.message_date desc", 3);
    // The contact is bound twice, at 2 and 3, once for each LIKE.
    __bindString(_statement, 1, accountEmail);
    __bindString(_statement, 2, contactEmail);
    __bindString(_statement, 3, contactEmail);
    // Both tables are watched because the result also depends on the message rows.
    return __observeList(new String[] {"attachment", "message"}, _statement);
  }

  @Override
  public ArrayList<String> getUuidsByMessage(final String messageUuid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT uuid FROM attachment WHERE message_uuid = ?", 1);
    // A blocking read that, unlike observeUuidsByMessage, runs once and releases its statement at
    // once.
    __bindString(_statement, 1, messageUuid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ArrayList<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateInline(final boolean inline, final String uuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateInline.acquire();
    // true becomes 1 and false becomes 0. The same number goes to parameters 1 and 3, with the
    // uuid at 2.
    final long _inline = inline ? 1 : 0;
    _stmt.bindLong(1, _inline);
    if (uuid == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, uuid);
    }
    _stmt.bindLong(3, _inline);
    __db.beginTransaction();
    try {
      // The number of changed rows is not returned to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateInline.release(_stmt);
    }
  }

  @Override
  public Flow<List<Attachment>> observeByAccount(final String accountEmail) {
    // Newest first within one account; a null account binds NULL and returns an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE account = ? order by message_date desc", 1);
    __bindString(_statement, 1, accountEmail);
    return __observeList(new String[] {"attachment"}, _statement);
  }

  @Override
  public Flow<List<Attachment>> observeByKeyWord(final String keyWord) {
    // keyWord matches anywhere in filename, and % or _ inside it act as wildcards. By default
    // SQLite's LIKE ignores case only for ASCII letters. An empty keyWord matches every non-null
    // filename.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE filename LIKE '%' || ? || '%' order by message_date desc", 1);
    __bindString(_statement, 1, keyWord);
    return __observeList(new String[] {"attachment"}, _statement);
  }

  @Override
  public Flow<List<Attachment>> observeByContactAndKeyWord(final String accountEmail, final String contactEmail, final String keyWord) {
    // Uses the same contact filter as observeByContact, narrowed further by the filename keyword.
    // The four parameters are account, contact, contact and keyword, in that order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT a.* FROM attachment a LEFT JOIN message m ON a.message_uuid = m.uuid WHERE a.account = ? AND ((m.sender LIKE '%' || ? || '%' OR m.sm_from LIKE '%' || ? || '%')) AND a.filename LIKE '%' || ? || '%' order by a.message_date desc", 4);
    __bindString(_statement, 1, accountEmail);
    __bindString(_statement, 2, contactEmail);
    __bindString(_statement, 3, contactEmail);
    __bindString(_statement, 4, keyWord);
    return __observeList(new String[] {"attachment", "message"}, _statement);
  }

  @Override
  public Flow<List<Attachment>> observeByAccountAndKeyWord(final String accountEmail, final String keyWord) {
    // Two parameters: the account at 1 and the keyword at 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE account = ? AND filename LIKE '%' || ? || '%' order by message_date desc", 2);
    __bindString(_statement, 1, accountEmail);
    __bindString(_statement, 2, keyWord);
    return __observeList(new String[] {"attachment"}, _statement);
  }

  /**
   * A null value binds NULL, which no comparison or LIKE matches.
   */
  private static void __bindString(final RoomSQLiteQuery statement, final int index, final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  /**
   * Runs the query once and releases it.
   */
  private ArrayList<Attachment> __getList(final RoomSQLiteQuery _statement) {
    // The statement passed in is released here, so the caller must not use it again.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ArrayList<Attachment> _result = new ArrayList<Attachment>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_attachment(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs the query again after every change to one of the tables; the query is released when the
   * callable is collected.
   */
  private Flow<List<Attachment>> __observeList(final String[] _tables, final RoomSQLiteQuery _statement) {
    // false means each re-run is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, _tables, new Callable<List<Attachment>>() {
      @Override
      public List<Attachment> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Attachment> _result = new ArrayList<Attachment>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_attachment(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Maps the cursor's current row by column name; the four cloud columns form the CloudAttExt.
   */
  public final Attachment __entityCursorConverter_attachment(final Cursor _cursor) {
    // Indexes are looked up by name for each row, so the SELECT * column order does not matter. A
    // missing column throws.
    final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfAttType = CursorUtil.getColumnIndexOrThrow(_cursor, "att_type");
    final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
    final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
    final int _cursorIndexOfFileLength = CursorUtil.getColumnIndexOrThrow(_cursor, "file_length");
    final int _cursorIndexOfInline = CursorUtil.getColumnIndexOrThrow(_cursor, "inline");
    final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
    final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "download_url");
    final int _cursorIndexOfImapPartId = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_part_id");
    final int _cursorIndexOfMessageUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "message_uuid");
    final int _cursorIndexOfFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_uuid");
    final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
    final int _cursorIndexOfMessageDate = CursorUtil.getColumnIndexOrThrow(_cursor, "message_date");
    final int _cursorIndexOfNeedPickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "need_pick_code");
    final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_time");
    final int _cursorIndexOfShareStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "share_status");
    final int _cursorIndexOfSha1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sha1");
    // _id may be NULL in the cursor, and then it becomes a null Long.
    final Long _tmpPrimaryKey = _cursor.isNull(_cursorIndexOfPrimaryKey) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPrimaryKey));
    final String _tmpUuid = _cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid);
    final String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
    // Number columns are read with no null check, unlike the nullable text columns around them.
    final int _tmpAttType = _cursor.getInt(_cursorIndexOfAttType);
    final String _tmpFilename = _cursor.isNull(_cursorIndexOfFilename) ? null : _cursor.getString(_cursorIndexOfFilename);
    final String _tmpMimeType = _cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType);
    final long _tmpFileLength = _cursor.getLong(_cursorIndexOfFileLength);
    // Booleans are stored as integers, and any non-zero value reads as true.
    final boolean _tmpInline = _cursor.getInt(_cursorIndexOfInline) != 0;
    final String _tmpContentId = _cursor.isNull(_cursorIndexOfContentId) ? null : _cursor.getString(_cursorIndexOfContentId);
    final String _tmpDownloadUrl = _cursor.isNull(_cursorIndexOfDownloadUrl) ? null : _cursor.getString(_cursorIndexOfDownloadUrl);
    final String _tmpImapPartId = _cursor.isNull(_cursorIndexOfImapPartId) ? null : _cursor.getString(_cursorIndexOfImapPartId);
    final String _tmpMessageUuid = _cursor.isNull(_cursorIndexOfMessageUuid) ? null : _cursor.getString(_cursorIndexOfMessageUuid);
    final String _tmpFolderUuid = _cursor.isNull(_cursorIndexOfFolderUuid) ? null : _cursor.getString(_cursorIndexOfFolderUuid);
    final String _tmpAccount = _cursor.isNull(_cursorIndexOfAccount) ? null : _cursor.getString(_cursorIndexOfAccount);
    final long _tmpMessageDate = _cursor.getLong(_cursorIndexOfMessageDate);
    final boolean _tmpNeedPickCode = _cursor.getInt(_cursorIndexOfNeedPickCode) != 0;
    final long _tmpExpireTime = _cursor.getLong(_cursorIndexOfExpireTime);
    final int _tmpShareStatus = _cursor.getInt(_cursorIndexOfShareStatus);
    final String _tmpSha1 = _cursor.isNull(_cursorIndexOfSha1) ? null : _cursor.getString(_cursorIndexOfSha1);
    // A CloudAttExt is built for every row, so each Attachment gets one even when all four values
    // are defaults.
    final Attachment.CloudAttExt _tmpCloudAttExt = new Attachment.CloudAttExt(_tmpNeedPickCode, _tmpExpireTime, _tmpShareStatus, _tmpSha1);
    return new Attachment(_tmpPrimaryKey, _tmpUuid, _tmpName, _tmpAttType, _tmpFilename, _tmpMimeType, _tmpFileLength, _tmpInline, _tmpContentId, _tmpDownloadUrl, _tmpImapPartId, _tmpMessageUuid, _tmpFolderUuid, _tmpAccount, _tmpMessageDate, _tmpCloudAttExt);
  }
}
