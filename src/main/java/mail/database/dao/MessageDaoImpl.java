/*
 * Reads and writes rows of the message table, often joined with message_option, to implement the
 * MessageDao interface. Blocking lookups build a RoomSQLiteQuery, bind its arguments, walk a
 * Cursor and map each row by column name into a MessageEntity, a MessageWithOption or a scalar,
 * then close the cursor and release the query. Observing methods hand their bound query to a
 * Callable that CoroutinesRoom.createFlow runs again whenever message or message_option changes,
 * so those queries stay alive as long as the flow. Writes go through adapters and shared prepared
 * statements built once in the constructor, each wrapped in its own transaction that commits only
 * if the statement completes. Every observe method, and getByImapPath, drops messages that have a
 * message_option row, while getWithOptions and getWithOptionsByUuids return only such messages.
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

import com.sina.mail.core.SimpleAddress;
import com.sina.mail.core.database.entity.SimpleAddressDbConverter;
import com.sina.mail.ixnovik.database.IxnoVikDb;

import app.database.entity2.MessageEntity;
import app.database.entity2.MessageWithOption;
import app.database.entity.AddressBundleEntity;
import app.database.entity.IdFlags;
import app.database.entity.MinMaxLong;
import app.database.entity.UnreadCountInFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Several signatures take raw List and ArrayList types, and getByUids and getWithOptionsByUuids
 * cast their inputs to List<Long> and List<String>. This annotation silences the unchecked and
 * raw-type warnings from those casts. Every field below is final and is set once, either at its
 * declaration or in the constructor. The helpers they hold are therefore shared by every call made
 * on one DAO instance, whichever thread makes it.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class MessageDaoImpl implements MessageDao {
  // Turns the stored text of the reply_to, sm_from, sm_to, cc and bcc columns into address lists
  // through its instance method toAddressList. The single sender column instead goes through the
  // static toAddress. A field initializer runs before the constructor body, so this converter
  // already exists when the constructor passes this DAO to the insert and update adapters. Those
  // adapters can reach it because the field is public.
  public final SimpleAddressDbConverter __simpleAddressDbConverter = new SimpleAddressDbConverter();

  // The database that every query, flow and write in this class runs against. Blocking methods
  // call its assertion and transaction methods directly. Each observer passes it to
  // CoroutinesRoom.createFlow, which uses it to learn when the message or message_option tables
  // change and to schedule the callable's next run.
  public final RoomDatabase __db;

  // Used only by insert, which asks it for the row id of the newly inserted entity and returns
  // that id unchanged.
  public final MessageInsertAdapter __insertAdapterOfMessageEntity;

  // Shared by both update overloads, the varargs one and the List one. Each passes its whole input
  // in a single handleMultiple call and returns the count that call reports.
  public final MessageUpdateAdapter __updateAdapterOfMessageEntity;

  // Used only by delete, which hands it the whole list in one call so that every row goes in a
  // single transaction.
  public final MessageDeletionAdapter __deletionAdapterOfMessageEntity;

  // Used by updateEntities to write IdFlags values, which carry an id and a flags value rather
  // than a full MessageEntity, so no other column is touched through it.
  public final MessageFlagsUpdateAdapter __updateAdapterOfIdFlags;

  // Each of the six statement fields from here down holds one SharedSQLiteStatement subclass whose
  // SQL is compiled once and then reused. A caller acquires the statement, binds positional
  // arguments, runs it inside a transaction and releases it in a finally block. Without the
  // release, the cached statement would stay marked busy, and every later acquire would compile a
  // fresh statement instead of reusing it. This one holds a MessageFlagsUpdate and is used only by
  // updateFlags.
  public final MessageFlagsUpdate __preparedStmtOfSetFlagsByAccount;

  // Held as a MessageFlagsSetBits and used only by addFlags, which binds one uuid and the flags
  // value to it.
  public final MessageFlagsSetBits __preparedStmtOfSetFlagsByUuid;

  // Held as a MessageFlagsClearBits and used only by removeFlags, which binds a uuid and the flags
  // value to it.
  public final MessageFlagsClearBits __preparedStmtOfSetFlagsByFolder;

  // Held as a MessageDetailLoadedUpdate and used only by updateDetailLoaded, which binds a uuid
  // and a 0 or 1 value.
  public final MessageDetailLoadedUpdate __preparedStmtOfClearFlags;

  // Used only by deleteByUuid, which binds the uuid as its single argument.
  public final MessageDeleteByUuid __preparedStmtOfDeleteByUuid;

  // Used only by deleteByEmail, which binds the email as its single argument.
  public final MessageDeleteByAccount __preparedStmtOfDeleteByEmail;

  // Stores the database and builds each adapter and shared statement exactly once, so later calls
  // reuse them instead of creating new ones per call. The insert and update adapters receive this
  // DAO as well as the database. The other eight helpers receive only the database. The parameter
  // is typed as IxnoVikDb but is kept in a RoomDatabase field, so the rest of the class only uses
  // RoomDatabase methods on it.
  public MessageDaoImpl(IxnoVikDb __db) {
    this.__db = __db;
    this.__insertAdapterOfMessageEntity = new MessageInsertAdapter(this, __db);
    this.__updateAdapterOfMessageEntity = new MessageUpdateAdapter(this, __db);
    this.__deletionAdapterOfMessageEntity = new MessageDeletionAdapter(__db);
    this.__updateAdapterOfIdFlags = new MessageFlagsUpdateAdapter(__db);
    this.__preparedStmtOfSetFlagsByAccount = new MessageFlagsUpdate(__db);
    this.__preparedStmtOfSetFlagsByUuid = new MessageFlagsSetBits(__db);
    this.__preparedStmtOfSetFlagsByFolder = new MessageFlagsClearBits(__db);
    this.__preparedStmtOfClearFlags = new MessageDetailLoadedUpdate(__db);
    this.__preparedStmtOfDeleteByUuid = new MessageDeleteByUuid(__db);
    this.__preparedStmtOfDeleteByEmail = new MessageDeleteByAccount(__db);
  }

  // Fetches full rows for one account and folder id whose imap_uid is in the given list. The SQL
  // has no ORDER BY, so rows come back in whatever order SQLite picks. It does not consult
  // message_option, so messages that have an option row are returned too. An empty uid list
  // produces an IN () clause, which SQLite accepts and which matches nothing, so the result is an
  // empty list rather than an error.
  @Override
  public final ArrayList getByUids(int folderId, String account, List imapUids) {
    final SimpleAddressDbConverter _converter = __simpleAddressDbConverter;
    // The length of the IN list depends on the input, so the SQL is assembled at call time instead
    // of being a fixed string. For imapUids of [10, 11, 12], appendPlaceholders writes ?,?,? and
    // the final text ends in imap_uid IN (?,?,?) once the closing parenthesis is appended.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM message WHERE account = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND fid = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND imap_uid IN (");
    final int _inputSize = imapUids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Two fixed parameters, account and fid, come before the list, hence the size plus two; with
    // three uids the query holds five arguments. acquire takes the query object from Room's pool,
    // which is why the finally block below must release it, and why the object must not be touched
    // afterwards.
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire(_stringBuilder.append(")").toString(), _inputSize + 2);
    // A null account is bound as SQL NULL. In SQLite, account = NULL is never true, so a null
    // account always yields an empty list rather than matching rows whose account is NULL.
    if (account == null) {
      _query.bindNull(1);
    } else {
      _query.bindString(1, account);
    }
    _query.bindLong(2, folderId);
    // List values start at position 3, right after account at 1 and fid at 2. In the three-uid
    // example they land at positions 3, 4 and 5.
    int _argIndex = 3;
    // Each element must be a Long or null, because the raw list is cast and every item is taken as
    // a Long; any other element type fails with a ClassCastException. A null element binds NULL,
    // which an IN comparison never matches, so that element simply finds no row.
    for (Long _item : (List<Long>) imapUids) {
      if (_item == null) {
        _query.bindNull(_argIndex);
      } else {
        _query.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Room's check, run before touching the database: it throws when this blocking call comes from
    // a coroutine context inherited from a suspending transaction but is not on that transaction's
    // thread, instead of letting the read wait on a connection it cannot get.
    __db.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor into memory, and null means no cancellation
    // signal. The cursor therefore reads straight from the database and must be closed in the
    // finally block below.
    final Cursor _cursor = DBUtil.query(__db, _query, false, null);
    final ArrayList<MessageEntity> _result;
    try {
      // Column positions are looked up by name once per query rather than assumed from the order
      // of SELECT *. The mapping below therefore keeps working whatever order the table's columns
      // have. A missing column makes getColumnIndexOrThrow throw before any row is read.
      final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _columnIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _columnIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final int _columnIndexOfSketch = CursorUtil.getColumnIndexOrThrow(_cursor, "sketch");
      final int _columnIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _columnIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _columnIndexOfSeparately = CursorUtil.getColumnIndexOrThrow(_cursor, "separately");
      final int _columnIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to");
      final int _columnIndexOfDetailLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_loaded");
      final int _columnIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _columnIndexOfFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_uuid");
      final int _columnIndexOfFolderStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_standard_type");
      final int _columnIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _columnIndexOfImapFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_folder_path");
      final int _columnIndexOfImapUid = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_uid");
      final int _columnIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _columnIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
      final int _columnIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _columnIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _columnIndexOfSmFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_from");
      final int _columnIndexOfSmTo = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_to");
      final int _columnIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
      final int _columnIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
      // getCount sizes the list to the number of rows in the cursor, so adding rows never forces
      // the list to regrow.
      _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // _id is the only numeric column read as a nullable Long. The string columns are likewise
        // null when the stored value is SQL NULL, because getString is called only after isNull
        // returns false.
        final Long _tmpId = _cursor.isNull(_columnIndexOfId) ? null : Long.valueOf(_cursor.getLong(_columnIndexOfId));
        final String _tmpUuid = _cursor.isNull(_columnIndexOfUuid) ? null : _cursor.getString(_columnIndexOfUuid);
        final String _tmpMid = _cursor.isNull(_columnIndexOfMid) ? null : _cursor.getString(_columnIndexOfMid);
        final String _tmpSubject = _cursor.isNull(_columnIndexOfSubject) ? null : _cursor.getString(_columnIndexOfSubject);
        final String _tmpSketch = _cursor.isNull(_columnIndexOfSketch) ? null : _cursor.getString(_columnIndexOfSketch);
        // date, flags, fid, imap_uid and sendTime are read straight into primitives, with no
        // isNull check, unlike the nullable columns around them.
        final long _tmpDate = _cursor.getLong(_columnIndexOfDate);
        final int _tmpFlags = _cursor.getInt(_columnIndexOfFlags);
        // Boolean columns are stored as integers; any nonzero value maps to true, so 1 and 2 both
        // read as true and only 0 reads as false.
        final boolean _tmpSeparately = _cursor.getInt(_columnIndexOfSeparately) != 0;
        // The converter receives the raw stored text, or null when the column is NULL, and returns
        // the address list that MessageEntity keeps for reply_to.
        final List<SimpleAddress> _tmpReplyTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfReplyTo) ? null : _cursor.getString(_columnIndexOfReplyTo));
        final boolean _tmpDetailLoaded = _cursor.getInt(_columnIndexOfDetailLoaded) != 0;
        final String _tmpAccount = _cursor.isNull(_columnIndexOfAccount) ? null : _cursor.getString(_columnIndexOfAccount);
        final String _tmpFolderUuid = _cursor.isNull(_columnIndexOfFolderUuid) ? null : _cursor.getString(_columnIndexOfFolderUuid);
        final String _tmpFolderStandardType = _cursor.isNull(_columnIndexOfFolderStandardType) ? null : _cursor.getString(_columnIndexOfFolderStandardType);
        final int _tmpFolderId = _cursor.getInt(_columnIndexOfFolderId);
        final String _tmpImapFolderPath = _cursor.isNull(_columnIndexOfImapFolderPath) ? null : _cursor.getString(_columnIndexOfImapFolderPath);
        final long _tmpImapUid = _cursor.getLong(_columnIndexOfImapUid);
        final String _tmpTags = _cursor.isNull(_columnIndexOfTags) ? null : _cursor.getString(_columnIndexOfTags);
        final boolean _tmpNotification = _cursor.getInt(_columnIndexOfNotification) != 0;
        final long _tmpSendTime = _cursor.getLong(_columnIndexOfSendTime);
        // The sender column holds a single address and goes through the static toAddress. The four
        // columns after it hold lists and go through the converter instance.
        final SimpleAddress _tmpSender = SimpleAddressDbConverter.toAddress(_cursor.isNull(_columnIndexOfSender) ? null : _cursor.getString(_columnIndexOfSender));
        final List<SimpleAddress> _tmpSmFrom = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmFrom) ? null : _cursor.getString(_columnIndexOfSmFrom));
        final List<SimpleAddress> _tmpSmTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmTo) ? null : _cursor.getString(_columnIndexOfSmTo));
        final List<SimpleAddress> _tmpCc = _converter.toAddressList(_cursor.isNull(_columnIndexOfCc) ? null : _cursor.getString(_columnIndexOfCc));
        final List<SimpleAddress> _tmpBcc = _converter.toAddressList(_cursor.isNull(_columnIndexOfBcc) ? null : _cursor.getString(_columnIndexOfBcc));
        // The five address values are packed into one AddressBundleEntity, so MessageEntity
        // receives them as a single argument instead of five.
        final AddressBundleEntity _tmpAddressBundle = new AddressBundleEntity(_tmpSender, _tmpSmFrom, _tmpSmTo, _tmpCc, _tmpBcc);
        // Arguments follow MessageEntity's constructor order, not the cursor's column order. The
        // address bundle goes eighth, between flags and separately, and reply_to follows
        // separately. Swapping two arguments of the same type, such as the adjacent folder uuid
        // and folder type strings, would still compile and would silently put each value in the
        // other's field.
        _result.add(new MessageEntity(_tmpId, _tmpUuid, _tmpMid, _tmpSubject, _tmpSketch, _tmpDate, _tmpFlags, _tmpAddressBundle, _tmpSeparately, _tmpReplyTo, _tmpDetailLoaded, _tmpAccount, _tmpFolderUuid, _tmpFolderStandardType, _tmpFolderId, _tmpImapFolderPath, _tmpImapUid, _tmpTags, _tmpNotification, _tmpSendTime));
      }
    } finally {
      // Closing the cursor and releasing the pooled query both happen in finally, so they run even
      // if getColumnIndexOrThrow or a converter throws while rows are being mapped.
      _cursor.close();
      _query.release();
    }
    return _result;
  }

  // Runs the shared statement held in __preparedStmtOfSetFlagsByFolder for a single uuid. The
  // statement is acquired before binding and released only after the transaction ends. While the
  // method runs, the cached statement is therefore not handed to any other caller, who would get a
  // freshly compiled one instead.
  @Override
  public final int removeFlags(String uuid, int flags) {
    __db.assertNotSuspendingTransaction();
    final SharedSQLiteStatement _preparedStmt = __preparedStmtOfSetFlagsByFolder;
    final SupportSQLiteStatement _stmt = _preparedStmt.acquire();
    // flags is bound at positions 1, 3 and 4, and the uuid at position 2. This layout has to
    // match the SQL held by MessageFlagsClearBits. The result is the number of rows that
    // statement changed.
    final long _flag = flags;
    _stmt.bindLong(1, _flag);
    if (uuid == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, uuid);
    }
    _stmt.bindLong(3, _flag);
    _stmt.bindLong(4, _flag);
    // The update runs in its own transaction. setTransactionSuccessful is reached only if
    // executeUpdateDelete returns, so a thrown exception makes endTransaction roll back instead of
    // committing, and the exception still reaches the caller.
    __db.beginTransaction();
    final int _result;
    try {
      _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and inside finally, so the statement returns to the
      // cache even when the update throws.
      _preparedStmt.release(_stmt);
    }
    return _result;
  }

  // Emits every message in the folder with the given folder_uuid, newest date first, leaving out
  // any message that has a message_option row, and emits again after each change. A null
  // folderUuid binds NULL, which equals nothing, so that flow emits only empty lists.
  @Override
  public final Flow<List<MessageEntity>> observeByFolderUuid(String folderUuid) {
    // The LEFT JOIN keeps every message and fills the o columns with NULL when no message_option
    // row shares the message's uuid. WHERE o.message_uuid IS null then keeps only those unmatched
    // messages. If messages A and B are in the folder and only B has an option row, the flow emits
    // just [A].
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.folder_uuid = ? ORDER BY m.date DESC", 1);
    if (folderUuid == null) {
      _query.bindNull(1);
    } else {
      _query.bindString(1, folderUuid);
    }
    // Both joined tables are observed. Inserting or deleting an option row therefore reruns the
    // query even when the message table itself is unchanged, and the message leaves or rejoins the
    // emitted list.
    final String[] _tables = {"message", "message_option"};
    // The flow keeps this Callable and calls it again after each change. The query therefore stays
    // bound for the flow's lifetime and is not released at the end of call, as it is in the
    // blocking methods.
    final Callable<List<MessageEntity>> _callable = new Callable<List<MessageEntity>>() {
      // The query is released only once the flow's callable is collected.
      @Override
      protected void finalize() {
        _query.release();
      }

      @Override
      public List<MessageEntity> call() throws Exception {
        final SimpleAddressDbConverter _converter = MessageDaoImpl.this.__simpleAddressDbConverter;
        // Each run opens a fresh cursor on the same bound query. The bound arguments stay fixed
        // for the flow's life, so watching a different folder needs a new flow.
        final Cursor _cursor = DBUtil.query(MessageDaoImpl.this.__db, _query, false, null);
        final ArrayList<MessageEntity> _result;
        try {
          final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _columnIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
          final int _columnIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _columnIndexOfSketch = CursorUtil.getColumnIndexOrThrow(_cursor, "sketch");
          final int _columnIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _columnIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _columnIndexOfSeparately = CursorUtil.getColumnIndexOrThrow(_cursor, "separately");
          final int _columnIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to");
          final int _columnIndexOfDetailLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_loaded");
          final int _columnIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _columnIndexOfFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_uuid");
          final int _columnIndexOfFolderStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_standard_type");
          final int _columnIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
          final int _columnIndexOfImapFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_folder_path");
          final int _columnIndexOfImapUid = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_uid");
          final int _columnIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _columnIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
          final int _columnIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
          final int _columnIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _columnIndexOfSmFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_from");
          final int _columnIndexOfSmTo = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_to");
          final int _columnIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
          final int _columnIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
          _result = new ArrayList<>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Long _tmpId = _cursor.isNull(_columnIndexOfId) ? null : Long.valueOf(_cursor.getLong(_columnIndexOfId));
            final String _tmpUuid = _cursor.isNull(_columnIndexOfUuid) ? null : _cursor.getString(_columnIndexOfUuid);
            final String _tmpMid = _cursor.isNull(_columnIndexOfMid) ? null : _cursor.getString(_columnIndexOfMid);
            final String _tmpSubject = _cursor.isNull(_columnIndexOfSubject) ? null : _cursor.getString(_columnIndexOfSubject);
            final String _tmpSketch = _cursor.isNull(_columnIndexOfSketch) ? null : _cursor.getString(_columnIndexOfSketch);
            final long _tmpDate = _cursor.getLong(_columnIndexOfDate);
            final int _tmpFlags = _cursor.getInt(_columnIndexOfFlags);
            final boolean _tmpSeparately = _cursor.getInt(_columnIndexOfSeparately) != 0;
            final List<SimpleAddress> _tmpReplyTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfReplyTo) ? null : _cursor.getString(_columnIndexOfReplyTo));
            final boolean _tmpDetailLoaded = _cursor.getInt(_columnIndexOfDetailLoaded) != 0;
            final String _tmpAccount = _cursor.isNull(_columnIndexOfAccount) ? null : _cursor.getString(_columnIndexOfAccount);
            final String _tmpFolderUuid = _cursor.isNull(_columnIndexOfFolderUuid) ? null : _cursor.getString(_columnIndexOfFolderUuid);
            final String _tmpFolderStandardType = _cursor.isNull(_columnIndexOfFolderStandardType) ? null : _cursor.getString(_columnIndexOfFolderStandardType);
            final int _tmpFolderId = _cursor.getInt(_columnIndexOfFolderId);
            final String _tmpImapFolderPath = _cursor.isNull(_columnIndexOfImapFolderPath) ? null : _cursor.getString(_columnIndexOfImapFolderPath);
            final long _tmpImapUid = _cursor.getLong(_columnIndexOfImapUid);
            final String _tmpTags = _cursor.isNull(_columnIndexOfTags) ? null : _cursor.getString(_columnIndexOfTags);
            final boolean _tmpNotification = _cursor.getInt(_columnIndexOfNotification) != 0;
            final long _tmpSendTime = _cursor.getLong(_columnIndexOfSendTime);
            final SimpleAddress _tmpSender = SimpleAddressDbConverter.toAddress(_cursor.isNull(_columnIndexOfSender) ? null : _cursor.getString(_columnIndexOfSender));
            final List<SimpleAddress> _tmpSmFrom = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmFrom) ? null : _cursor.getString(_columnIndexOfSmFrom));
            final List<SimpleAddress> _tmpSmTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmTo) ? null : _cursor.getString(_columnIndexOfSmTo));
            final List<SimpleAddress> _tmpCc = _converter.toAddressList(_cursor.isNull(_columnIndexOfCc) ? null : _cursor.getString(_columnIndexOfCc));
            final List<SimpleAddress> _tmpBcc = _converter.toAddressList(_cursor.isNull(_columnIndexOfBcc) ? null : _cursor.getString(_columnIndexOfBcc));
            final AddressBundleEntity _tmpAddressBundle = new AddressBundleEntity(_tmpSender, _tmpSmFrom, _tmpSmTo, _tmpCc, _tmpBcc);
            _result.add(new MessageEntity(_tmpId, _tmpUuid, _tmpMid, _tmpSubject, _tmpSketch, _tmpDate, _tmpFlags, _tmpAddressBundle, _tmpSeparately, _tmpReplyTo, _tmpDetailLoaded, _tmpAccount, _tmpFolderUuid, _tmpFolderStandardType, _tmpFolderId, _tmpImapFolderPath, _tmpImapUid, _tmpTags, _tmpNotification, _tmpSendTime));
          }
        } finally {
          // Only the cursor is closed here. The query has to outlive this call, because the next
          // change runs call again with it.
          _cursor.close();
        }
        return _result;
      }
    };
    // false tells createFlow not to wrap each run in a transaction. The flow runs the callable
    // when it is collected and again after writes to the listed tables, emitting each resulting
    // list in turn.
    return CoroutinesRoom.createFlow(__db, false, _tables, _callable);
  }

  // Deletes the given entities through the deletion adapter inside one transaction, so if removing
  // any of them throws, none of the deletions are kept. The raw ArrayList goes to the adapter as
  // it is. Nothing is returned, so callers cannot learn how many rows were removed.
  @Override
  public final void delete(ArrayList entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMessageEntity.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same shape as observeByFolderUuid but matches on folder_standard_type, with no account or
  // folder id condition. Messages from every account and folder that share that type therefore
  // arrive in one list, newest date first. A null folderType binds NULL and yields only empty
  // lists.
  @Override
  public final Flow<List<MessageEntity>> observeByFolderType(String folderType) {
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.folder_standard_type = ? ORDER BY m.date DESC", 1);
    if (folderType == null) {
      _query.bindNull(1);
    } else {
      _query.bindString(1, folderType);
    }
    final String[] _tables = {"message", "message_option"};
    // Maps rows exactly as observeByFolderUuid's callable does; the two methods differ only in the
    // SQL that is bound.
    final Callable<List<MessageEntity>> _callable = new Callable<List<MessageEntity>>() {
      @Override
      protected void finalize() {
        _query.release();
      }

      @Override
      public List<MessageEntity> call() throws Exception {
        final SimpleAddressDbConverter _converter = MessageDaoImpl.this.__simpleAddressDbConverter;
        final Cursor _cursor = DBUtil.query(MessageDaoImpl.this.__db, _query, false, null);
        final ArrayList<MessageEntity> _result;
        try {
          final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _columnIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
          final int _columnIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _columnIndexOfSketch = CursorUtil.getColumnIndexOrThrow(_cursor, "sketch");
          final int _columnIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _columnIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _columnIndexOfSeparately = CursorUtil.getColumnIndexOrThrow(_cursor, "separately");
          final int _columnIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to");
          final int _columnIndexOfDetailLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_loaded");
          final int _columnIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _columnIndexOfFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_uuid");
          final int _columnIndexOfFolderStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_standard_type");
          final int _columnIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
          final int _columnIndexOfImapFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_folder_path");
          final int _columnIndexOfImapUid = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_uid");
          final int _columnIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _columnIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
          final int _columnIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
          final int _columnIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _columnIndexOfSmFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_from");
          final int _columnIndexOfSmTo = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_to");
          final int _columnIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
          final int _columnIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
          _result = new ArrayList<>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Long _tmpId = _cursor.isNull(_columnIndexOfId) ? null : Long.valueOf(_cursor.getLong(_columnIndexOfId));
            final String _tmpUuid = _cursor.isNull(_columnIndexOfUuid) ? null : _cursor.getString(_columnIndexOfUuid);
            final String _tmpMid = _cursor.isNull(_columnIndexOfMid) ? null : _cursor.getString(_columnIndexOfMid);
            final String _tmpSubject = _cursor.isNull(_columnIndexOfSubject) ? null : _cursor.getString(_columnIndexOfSubject);
            final String _tmpSketch = _cursor.isNull(_columnIndexOfSketch) ? null : _cursor.getString(_columnIndexOfSketch);
            final long _tmpDate = _cursor.getLong(_columnIndexOfDate);
            final int _tmpFlags = _cursor.getInt(_columnIndexOfFlags);
            final boolean _tmpSeparately = _cursor.getInt(_columnIndexOfSeparately) != 0;
            final List<SimpleAddress> _tmpReplyTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfReplyTo) ? null : _cursor.getString(_columnIndexOfReplyTo));
            final boolean _tmpDetailLoaded = _cursor.getInt(_columnIndexOfDetailLoaded) != 0;
            final String _tmpAccount = _cursor.isNull(_columnIndexOfAccount) ? null : _cursor.getString(_columnIndexOfAccount);
            final String _tmpFolderUuid = _cursor.isNull(_columnIndexOfFolderUuid) ? null : _cursor.getString(_columnIndexOfFolderUuid);
            final String _tmpFolderStandardType = _cursor.isNull(_columnIndexOfFolderStandardType) ? null : _cursor.getString(_columnIndexOfFolderStandardType);
            final int _tmpFolderId = _cursor.getInt(_columnIndexOfFolderId);
            final String _tmpImapFolderPath = _cursor.isNull(_columnIndexOfImapFolderPath) ? null : _cursor.getString(_columnIndexOfImapFolderPath);
            final long _tmpImapUid = _cursor.getLong(_columnIndexOfImapUid);
            final String _tmpTags = _cursor.isNull(_columnIndexOfTags) ? null : _cursor.getString(_columnIndexOfTags);
            final boolean _tmpNotification = _cursor.getInt(_columnIndexOfNotification) != 0;
            final long _tmpSendTime = _cursor.getLong(_columnIndexOfSendTime);
            final SimpleAddress _tmpSender = SimpleAddressDbConverter.toAddress(_cursor.isNull(_columnIndexOfSender) ? null : _cursor.getString(_columnIndexOfSender));
            final List<SimpleAddress> _tmpSmFrom = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmFrom) ? null : _cursor.getString(_columnIndexOfSmFrom));
            final List<SimpleAddress> _tmpSmTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmTo) ? null : _cursor.getString(_columnIndexOfSmTo));
            final List<SimpleAddress> _tmpCc = _converter.toAddressList(_cursor.isNull(_columnIndexOfCc) ? null : _cursor.getString(_columnIndexOfCc));
            final List<SimpleAddress> _tmpBcc = _converter.toAddressList(_cursor.isNull(_columnIndexOfBcc) ? null : _cursor.getString(_columnIndexOfBcc));
            final AddressBundleEntity _tmpAddressBundle = new AddressBundleEntity(_tmpSender, _tmpSmFrom, _tmpSmTo, _tmpCc, _tmpBcc);
            _result.add(new MessageEntity(_tmpId, _tmpUuid, _tmpMid, _tmpSubject, _tmpSketch, _tmpDate, _tmpFlags, _tmpAddressBundle, _tmpSeparately, _tmpReplyTo, _tmpDetailLoaded, _tmpAccount, _tmpFolderUuid, _tmpFolderStandardType, _tmpFolderId, _tmpImapFolderPath, _tmpImapUid, _tmpTags, _tmpNotification, _tmpSendTime));
          }
        } finally {
          _cursor.close();
        }
        return _result;
      }
    };
    // Each collection of the returned flow starts the query again, and the flow keeps emitting
    // after every change to message or message_option until its collector is cancelled.
    return CoroutinesRoom.createFlow(__db, false, _tables, _callable);
  }

  // Observes messages of one standard folder type that lack at least one bit of flags. The test
  // m.flags&? != ? masks the stored flags with the argument and keeps rows whose masked value
  // differs from it. With flags 6, a row with flags 2 gives 2&6 = 2, which differs from 6, so it
  // is kept; a row with flags 7 gives 6 and is dropped. Passing 0 makes every masked value 0,
  // equal to 0, so the flow emits only empty lists.
  @Override
  public final Flow observeByFolderTypeAndNoFlags(int flags, String folderType) {
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.folder_standard_type = ? AND m.flags&? != ? ORDER BY m.date DESC", 3);
    if (folderType == null) {
      _query.bindNull(1);
    } else {
      _query.bindString(1, folderType);
    }
    // The int is widened to long for binding and bound twice: once as the mask, once as the value
    // that the masked flags are compared against.
    final long _flags = flags;
    _query.bindLong(2, _flags);
    _query.bindLong(3, _flags);
    final String[] _tables = {"message", "message_option"};
    // MessageListQuery receives this DAO and the bound query and serves as the callable that
    // createFlow reruns, in place of an anonymous class.
    final MessageListQuery _callable = new MessageListQuery(this, _query);
    return CoroutinesRoom.createFlow(__db, false, _tables, _callable);
  }

  // Looks up one full row by uuid and returns null when none matches. Unlike observeByUuid, it
  // does not join message_option, so a message that has an option row is still returned here.
  @Override
  public final MessageEntity getByUuid(String uuid) {
    final SimpleAddressDbConverter _converter = __simpleAddressDbConverter;
    // LIMIT 1 caps the result at one row. If several rows shared a uuid, only the first row SQLite
    // returns would be mapped, and which one is first is not fixed because there is no ORDER BY.
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT * FROM message WHERE uuid = ? LIMIT 1", 1);
    if (uuid == null) {
      _query.bindNull(1);
    } else {
      _query.bindString(1, uuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _query, false, null);
    final MessageEntity _result;
    try {
      final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _columnIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _columnIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final int _columnIndexOfSketch = CursorUtil.getColumnIndexOrThrow(_cursor, "sketch");
      final int _columnIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _columnIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _columnIndexOfSeparately = CursorUtil.getColumnIndexOrThrow(_cursor, "separately");
      final int _columnIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to");
      final int _columnIndexOfDetailLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_loaded");
      final int _columnIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _columnIndexOfFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_uuid");
      final int _columnIndexOfFolderStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_standard_type");
      final int _columnIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _columnIndexOfImapFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_folder_path");
      final int _columnIndexOfImapUid = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_uid");
      final int _columnIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _columnIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
      final int _columnIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _columnIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _columnIndexOfSmFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_from");
      final int _columnIndexOfSmTo = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_to");
      final int _columnIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
      final int _columnIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
      // moveToFirst returns false only on an empty cursor, and that is the only path that leaves
      // the result null.
      if (_cursor.moveToFirst()) {
        final Long _tmpId = _cursor.isNull(_columnIndexOfId) ? null : Long.valueOf(_cursor.getLong(_columnIndexOfId));
        final String _tmpUuid = _cursor.isNull(_columnIndexOfUuid) ? null : _cursor.getString(_columnIndexOfUuid);
        final String _tmpMid = _cursor.isNull(_columnIndexOfMid) ? null : _cursor.getString(_columnIndexOfMid);
        final String _tmpSubject = _cursor.isNull(_columnIndexOfSubject) ? null : _cursor.getString(_columnIndexOfSubject);
        final String _tmpSketch = _cursor.isNull(_columnIndexOfSketch) ? null : _cursor.getString(_columnIndexOfSketch);
        final long _tmpDate = _cursor.getLong(_columnIndexOfDate);
        final int _tmpFlags = _cursor.getInt(_columnIndexOfFlags);
        final boolean _tmpSeparately = _cursor.getInt(_columnIndexOfSeparately) != 0;
        final List<SimpleAddress> _tmpReplyTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfReplyTo) ? null : _cursor.getString(_columnIndexOfReplyTo));
        final boolean _tmpDetailLoaded = _cursor.getInt(_columnIndexOfDetailLoaded) != 0;
        final String _tmpAccount = _cursor.isNull(_columnIndexOfAccount) ? null : _cursor.getString(_columnIndexOfAccount);
        final String _tmpFolderUuid = _cursor.isNull(_columnIndexOfFolderUuid) ? null : _cursor.getString(_columnIndexOfFolderUuid);
        final String _tmpFolderStandardType = _cursor.isNull(_columnIndexOfFolderStandardType) ? null : _cursor.getString(_columnIndexOfFolderStandardType);
        final int _tmpFolderId = _cursor.getInt(_columnIndexOfFolderId);
        final String _tmpImapFolderPath = _cursor.isNull(_columnIndexOfImapFolderPath) ? null : _cursor.getString(_columnIndexOfImapFolderPath);
        final long _tmpImapUid = _cursor.getLong(_columnIndexOfImapUid);
        final String _tmpTags = _cursor.isNull(_columnIndexOfTags) ? null : _cursor.getString(_columnIndexOfTags);
        final boolean _tmpNotification = _cursor.getInt(_columnIndexOfNotification) != 0;
        final long _tmpSendTime = _cursor.getLong(_columnIndexOfSendTime);
        final SimpleAddress _tmpSender = SimpleAddressDbConverter.toAddress(_cursor.isNull(_columnIndexOfSender) ? null : _cursor.getString(_columnIndexOfSender));
        final List<SimpleAddress> _tmpSmFrom = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmFrom) ? null : _cursor.getString(_columnIndexOfSmFrom));
        final List<SimpleAddress> _tmpSmTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmTo) ? null : _cursor.getString(_columnIndexOfSmTo));
        final List<SimpleAddress> _tmpCc = _converter.toAddressList(_cursor.isNull(_columnIndexOfCc) ? null : _cursor.getString(_columnIndexOfCc));
        final List<SimpleAddress> _tmpBcc = _converter.toAddressList(_cursor.isNull(_columnIndexOfBcc) ? null : _cursor.getString(_columnIndexOfBcc));
        final AddressBundleEntity _tmpAddressBundle = new AddressBundleEntity(_tmpSender, _tmpSmFrom, _tmpSmTo, _tmpCc, _tmpBcc);
        _result = new MessageEntity(_tmpId, _tmpUuid, _tmpMid, _tmpSubject, _tmpSketch, _tmpDate, _tmpFlags, _tmpAddressBundle, _tmpSeparately, _tmpReplyTo, _tmpDetailLoaded, _tmpAccount, _tmpFolderUuid, _tmpFolderStandardType, _tmpFolderId, _tmpImapFolderPath, _tmpImapUid, _tmpTags, _tmpNotification, _tmpSendTime);
      } else {
        _result = null;
      }
    } finally {
      _cursor.close();
      _query.release();
    }
    return _result;
  }

  // Counts, per folder_uuid, the messages without a message_option row whose flags have bit 1
  // clear. For example, flags 4 is counted (4&1 = 0) while flags 5 is not (5&1 = 1). A folder with
  // no such message produces no row at all rather than a row with a zero count, so callers must
  // treat a missing folder as zero.
  @Override
  public final Flow<List<UnreadCountInFolder>> observeUnreadCounts() {
    // folder_standard_type is neither grouped nor aggregated, so SQLite takes its value from one
    // row of each folder_uuid group. The query has no parameters, hence the argument count of 0.
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT m.folder_uuid, m.folder_standard_type, COUNT(*) as unread_count FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.flags&1 != 1 GROUP BY folder_uuid", 0);
    final String[] _tables = {"message", "message_option"};
    final Callable<List<UnreadCountInFolder>> _callable = new Callable<List<UnreadCountInFolder>>() {
      @Override
      protected void finalize() {
        _query.release();
      }

      @Override
      public List<UnreadCountInFolder> call() throws Exception {
        final Cursor _cursor = DBUtil.query(MessageDaoImpl.this.__db, _query, false, null);
        final ArrayList<UnreadCountInFolder> _result;
        try {
          _result = new ArrayList<>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Columns are read by position, 0 to 2, matching the order of the select list.
            // Reordering the SELECT would mean changing these indexes too, since nothing is looked
            // up by name here.
            final String _tmpFolderUuid = _cursor.isNull(0) ? null : _cursor.getString(0);
            final String _tmpFolderType = _cursor.isNull(1) ? null : _cursor.getString(1);
            final int _tmpFolderUnreadCount = _cursor.getInt(2);
            _result.add(new UnreadCountInFolder(_tmpFolderUuid, _tmpFolderType, _tmpFolderUnreadCount));
          }
        } finally {
          _cursor.close();
        }
        return _result;
      }
    };
    return CoroutinesRoom.createFlow(__db, false, _tables, _callable);
  }

  // Runs the statement held in __preparedStmtOfDeleteByUuid with the uuid as its only argument, in
  // its own transaction. It returns the number of rows deleted, which is 0 when nothing matched.
  @Override
  public final int deleteByUuid(String uuid) {
    __db.assertNotSuspendingTransaction();
    final SharedSQLiteStatement _preparedStmt = __preparedStmtOfDeleteByUuid;
    final SupportSQLiteStatement _stmt = _preparedStmt.acquire();
    if (uuid == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, uuid);
    }
    __db.beginTransaction();
    final int _result;
    try {
      _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement goes back to the cache in finally, after the transaction has ended, whether
      // the delete succeeded or threw.
      _preparedStmt.release(_stmt);
    }
    return _result;
  }

  // Returns the lowest imap_uid stored for the account and folder id, or null. MIN over no rows
  // still yields one row whose value is NULL. The isNull check, not moveToFirst, is therefore what
  // turns an empty folder into null.
  @Override
  public final Long getMinUid(int folderId, String account) {
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT MIN(imap_uid) FROM message WHERE account = ? AND fid = ?", 2);
    if (account == null) {
      _query.bindNull(1);
    } else {
      _query.bindString(1, account);
    }
    _query.bindLong(2, folderId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _query, false, null);
    try {
      // moveToFirst is tested before isNull so that the column is never read on an empty cursor.
      // Either failure returns null without reading a value.
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? Long.valueOf(_cursor.getLong(0)) : null;
    } finally {
      _cursor.close();
      _query.release();
    }
  }

  // Observes messages of one account whose sender or sm_from column contains the sender text and
  // whose sm_to, cc or bcc column contains the recipient text. Each test is a LIKE substring match
  // on the stored column text, so a recipient of ann also matches stored text containing joanne.
  // The SQL has no ORDER BY, so the list order is whatever SQLite produces.
  @Override
  public final Flow<List<MessageEntity>> observeByEmailKeys(String account, String sender, String recipient) {
    // '%' || ? || '%' wraps the argument in wildcards. A null argument makes the concatenation
    // NULL, and LIKE NULL is never true, so a null sender or a null recipient makes the flow emit
    // only empty lists. Any % or _ inside the argument also acts as a wildcard, and SQLite's LIKE
    // ignores ASCII case by default.
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.account = ? AND (m.sender LIKE '%' || ? || '%' OR m.sm_from LIKE '%' || ? || '%') AND (m.sm_to LIKE '%' || ? || '%' OR m.cc LIKE '%' || ? || '%' OR m.bcc LIKE '%' || ? || '%')", 6);
    _query.bindString(1, account);
    if (sender == null) {
      _query.bindNull(2);
    } else {
      _query.bindString(2, sender);
    }
    // sender is bound twice and recipient three times because each placeholder in the SQL takes
    // its own value, even when the same text fills several of them.
    if (sender == null) {
      _query.bindNull(3);
    } else {
      _query.bindString(3, sender);
    }
    if (recipient == null) {
      _query.bindNull(4);
    } else {
      _query.bindString(4, recipient);
    }
    if (recipient == null) {
      _query.bindNull(5);
    } else {
      _query.bindString(5, recipient);
    }
    if (recipient == null) {
      _query.bindNull(6);
    } else {
      _query.bindString(6, recipient);
    }
    final String[] _tables = {"message", "message_option"};
    final Callable<List<MessageEntity>> _callable = new Callable<List<MessageEntity>>() {
      @Override
      protected void finalize() {
        _query.release();
      }

      @Override
      public List<MessageEntity> call() throws Exception {
        final SimpleAddressDbConverter _converter = MessageDaoImpl.this.__simpleAddressDbConverter;
        final Cursor _cursor = DBUtil.query(MessageDaoImpl.this.__db, _query, false, null);
        final ArrayList<MessageEntity> _result;
        try {
          final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _columnIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
          final int _columnIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _columnIndexOfSketch = CursorUtil.getColumnIndexOrThrow(_cursor, "sketch");
          final int _columnIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _columnIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _columnIndexOfSeparately = CursorUtil.getColumnIndexOrThrow(_cursor, "separately");
          final int _columnIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to");
          final int _columnIndexOfDetailLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_loaded");
          final int _columnIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _columnIndexOfFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_uuid");
          final int _columnIndexOfFolderStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_standard_type");
          final int _columnIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
          final int _columnIndexOfImapFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_folder_path");
          final int _columnIndexOfImapUid = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_uid");
          final int _columnIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _columnIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
          final int _columnIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
          final int _columnIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _columnIndexOfSmFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_from");
          final int _columnIndexOfSmTo = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_to");
          final int _columnIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
          final int _columnIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
          _result = new ArrayList<>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Long _tmpId = _cursor.isNull(_columnIndexOfId) ? null : Long.valueOf(_cursor.getLong(_columnIndexOfId));
            final String _tmpUuid = _cursor.isNull(_columnIndexOfUuid) ? null : _cursor.getString(_columnIndexOfUuid);
            final String _tmpMid = _cursor.isNull(_columnIndexOfMid) ? null : _cursor.getString(_columnIndexOfMid);
            final String _tmpSubject = _cursor.isNull(_columnIndexOfSubject) ? null : _cursor.getString(_columnIndexOfSubject);
            final String _tmpSketch = _cursor.isNull(_columnIndexOfSketch) ? null : _cursor.getString(_columnIndexOfSketch);
            final long _tmpDate = _cursor.getLong(_columnIndexOfDate);
            final int _tmpFlags = _cursor.getInt(_columnIndexOfFlags);
            final boolean _tmpSeparately = _cursor.getInt(_columnIndexOfSeparately) != 0;
            final List<SimpleAddress> _tmpReplyTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfReplyTo) ? null : _cursor.getString(_columnIndexOfReplyTo));
            final boolean _tmpDetailLoaded = _cursor.getInt(_columnIndexOfDetailLoaded) != 0;
            final String _tmpAccount = _cursor.isNull(_columnIndexOfAccount) ? null : _cursor.getString(_columnIndexOfAccount);
            final String _tmpFolderUuid = _cursor.isNull(_columnIndexOfFolderUuid) ? null : _cursor.getString(_columnIndexOfFolderUuid);
            final String _tmpFolderStandardType = _cursor.isNull(_columnIndexOfFolderStandardType) ? null : _cursor.getString(_columnIndexOfFolderStandardType);
            final int _tmpFolderId = _cursor.getInt(_columnIndexOfFolderId);
            final String _tmpImapFolderPath = _cursor.isNull(_columnIndexOfImapFolderPath) ? null : _cursor.getString(_columnIndexOfImapFolderPath);
            final long _tmpImapUid = _cursor.getLong(_columnIndexOfImapUid);
            final String _tmpTags = _cursor.isNull(_columnIndexOfTags) ? null : _cursor.getString(_columnIndexOfTags);
            final boolean _tmpNotification = _cursor.getInt(_columnIndexOfNotification) != 0;
            final long _tmpSendTime = _cursor.getLong(_columnIndexOfSendTime);
            final SimpleAddress _tmpSender = SimpleAddressDbConverter.toAddress(_cursor.isNull(_columnIndexOfSender) ? null : _cursor.getString(_columnIndexOfSender));
            final List<SimpleAddress> _tmpSmFrom = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmFrom) ? null : _cursor.getString(_columnIndexOfSmFrom));
            final List<SimpleAddress> _tmpSmTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmTo) ? null : _cursor.getString(_columnIndexOfSmTo));
            final List<SimpleAddress> _tmpCc = _converter.toAddressList(_cursor.isNull(_columnIndexOfCc) ? null : _cursor.getString(_columnIndexOfCc));
            final List<SimpleAddress> _tmpBcc = _converter.toAddressList(_cursor.isNull(_columnIndexOfBcc) ? null : _cursor.getString(_columnIndexOfBcc));
            final AddressBundleEntity _tmpAddressBundle = new AddressBundleEntity(_tmpSender, _tmpSmFrom, _tmpSmTo, _tmpCc, _tmpBcc);
            _result.add(new MessageEntity(_tmpId, _tmpUuid, _tmpMid, _tmpSubject, _tmpSketch, _tmpDate, _tmpFlags, _tmpAddressBundle, _tmpSeparately, _tmpReplyTo, _tmpDetailLoaded, _tmpAccount, _tmpFolderUuid, _tmpFolderStandardType, _tmpFolderId, _tmpImapFolderPath, _tmpImapUid, _tmpTags, _tmpNotification, _tmpSendTime));
          }
        } finally {
          _cursor.close();
        }
        return _result;
      }
    };
    return CoroutinesRoom.createFlow(__db, false, _tables, _callable);
  }

  // Observes messages in one folder whose flags contain every bit of the flags argument. With
  // flags 6, a stored value of 7 gives 7&6 = 6 and is kept, while 2 gives 2&6 = 2 and is dropped.
  // Passing 0 makes every masked value equal 0, so every option-free message of the folder is
  // returned, newest first.
  @Override
  public final Flow observeByFolderUuidAndFlags(int flags, String folderUuid) {
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.folder_uuid = ? AND m.flags&? = ? ORDER BY m.date DESC", 3);
    if (folderUuid == null) {
      _query.bindNull(1);
    } else {
      _query.bindString(1, folderUuid);
    }
    final long _flags = flags;
    _query.bindLong(2, _flags);
    _query.bindLong(3, _flags);
    final String[] _tables = {"message", "message_option"};
    final MessageListQuery _callable = new MessageListQuery(this, _query);
    return CoroutinesRoom.createFlow(__db, false, _tables, _callable);
  }

  // Returns only the _id of the first row matching account, folder id and mid, or null when no row
  // matches. Like getByMid it ignores message_option, so messages that have an option row still
  // count as found.
  @Override
  public final Long getIdByMid(int folderId, String account, String messageId) {
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT _id FROM message WHERE account = ? AND fid = ? AND mid = ? LIMIT 1", 3);
    if (account == null) {
      _query.bindNull(1);
    } else {
      _query.bindString(1, account);
    }
    _query.bindLong(2, folderId);
    if (messageId == null) {
      _query.bindNull(3);
    } else {
      _query.bindString(3, messageId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _query, false, null);
    try {
      // The isNull test also returns null when the matched row's _id is NULL, so callers cannot
      // tell that case apart from no match.
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? Long.valueOf(_cursor.getLong(0)) : null;
    } finally {
      _cursor.close();
      _query.release();
    }
  }

  // Fetches the full row for the same account, folder id and mid key that getIdByMid uses, or null
  // when none matches. Because of LIMIT 1, duplicate mids in one folder give only the first row
  // SQLite returns.
  @Override
  public final MessageEntity getByMid(int folderId, String account, String messageId) {
    final SimpleAddressDbConverter _converter = __simpleAddressDbConverter;
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT * FROM message WHERE account=? AND fid = ? AND mid = ? LIMIT 1", 3);
    if (account == null) {
      _query.bindNull(1);
    } else {
      _query.bindString(1, account);
    }
    _query.bindLong(2, folderId);
    if (messageId == null) {
      _query.bindNull(3);
    } else {
      _query.bindString(3, messageId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _query, false, null);
    final MessageEntity _result;
    try {
      final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _columnIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _columnIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final int _columnIndexOfSketch = CursorUtil.getColumnIndexOrThrow(_cursor, "sketch");
      final int _columnIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _columnIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _columnIndexOfSeparately = CursorUtil.getColumnIndexOrThrow(_cursor, "separately");
      final int _columnIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to");
      final int _columnIndexOfDetailLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_loaded");
      final int _columnIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _columnIndexOfFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_uuid");
      final int _columnIndexOfFolderStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_standard_type");
      final int _columnIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _columnIndexOfImapFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_folder_path");
      final int _columnIndexOfImapUid = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_uid");
      final int _columnIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _columnIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
      final int _columnIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _columnIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _columnIndexOfSmFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_from");
      final int _columnIndexOfSmTo = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_to");
      final int _columnIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
      final int _columnIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
      if (_cursor.moveToFirst()) {
        final Long _tmpId = _cursor.isNull(_columnIndexOfId) ? null : Long.valueOf(_cursor.getLong(_columnIndexOfId));
        final String _tmpUuid = _cursor.isNull(_columnIndexOfUuid) ? null : _cursor.getString(_columnIndexOfUuid);
        final String _tmpMid = _cursor.isNull(_columnIndexOfMid) ? null : _cursor.getString(_columnIndexOfMid);
        final String _tmpSubject = _cursor.isNull(_columnIndexOfSubject) ? null : _cursor.getString(_columnIndexOfSubject);
        final String _tmpSketch = _cursor.isNull(_columnIndexOfSketch) ? null : _cursor.getString(_columnIndexOfSketch);
        final long _tmpDate = _cursor.getLong(_columnIndexOfDate);
        final int _tmpFlags = _cursor.getInt(_columnIndexOfFlags);
        final boolean _tmpSeparately = _cursor.getInt(_columnIndexOfSeparately) != 0;
        final List<SimpleAddress> _tmpReplyTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfReplyTo) ? null : _cursor.getString(_columnIndexOfReplyTo));
        final boolean _tmpDetailLoaded = _cursor.getInt(_columnIndexOfDetailLoaded) != 0;
        final String _tmpAccount = _cursor.isNull(_columnIndexOfAccount) ? null : _cursor.getString(_columnIndexOfAccount);
        final String _tmpFolderUuid = _cursor.isNull(_columnIndexOfFolderUuid) ? null : _cursor.getString(_columnIndexOfFolderUuid);
        final String _tmpFolderStandardType = _cursor.isNull(_columnIndexOfFolderStandardType) ? null : _cursor.getString(_columnIndexOfFolderStandardType);
        final int _tmpFolderId = _cursor.getInt(_columnIndexOfFolderId);
        final String _tmpImapFolderPath = _cursor.isNull(_columnIndexOfImapFolderPath) ? null : _cursor.getString(_columnIndexOfImapFolderPath);
        final long _tmpImapUid = _cursor.getLong(_columnIndexOfImapUid);
        final String _tmpTags = _cursor.isNull(_columnIndexOfTags) ? null : _cursor.getString(_columnIndexOfTags);
        final boolean _tmpNotification = _cursor.getInt(_columnIndexOfNotification) != 0;
        final long _tmpSendTime = _cursor.getLong(_columnIndexOfSendTime);
        final SimpleAddress _tmpSender = SimpleAddressDbConverter.toAddress(_cursor.isNull(_columnIndexOfSender) ? null : _cursor.getString(_columnIndexOfSender));
        final List<SimpleAddress> _tmpSmFrom = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmFrom) ? null : _cursor.getString(_columnIndexOfSmFrom));
        final List<SimpleAddress> _tmpSmTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmTo) ? null : _cursor.getString(_columnIndexOfSmTo));
        final List<SimpleAddress> _tmpCc = _converter.toAddressList(_cursor.isNull(_columnIndexOfCc) ? null : _cursor.getString(_columnIndexOfCc));
        final List<SimpleAddress> _tmpBcc = _converter.toAddressList(_cursor.isNull(_columnIndexOfBcc) ? null : _cursor.getString(_columnIndexOfBcc));
        final AddressBundleEntity _tmpAddressBundle = new AddressBundleEntity(_tmpSender, _tmpSmFrom, _tmpSmTo, _tmpCc, _tmpBcc);
        _result = new MessageEntity(_tmpId, _tmpUuid, _tmpMid, _tmpSubject, _tmpSketch, _tmpDate, _tmpFlags, _tmpAddressBundle, _tmpSeparately, _tmpReplyTo, _tmpDetailLoaded, _tmpAccount, _tmpFolderUuid, _tmpFolderStandardType, _tmpFolderId, _tmpImapFolderPath, _tmpImapUid, _tmpTags, _tmpNotification, _tmpSendTime);
      } else {
        _result = null;
      }
    } finally {
      _cursor.close();
      _query.release();
    }
    return _result;
  }

  // Returns every message that has a message_option row, paired with that row's option,
  // force_delete and target_folder_uuid values. The filter o.message_uuid IS NOT null keeps only
  // matched rows, so the LEFT JOIN acts as an inner join. A message with several option rows would
  // appear once for each of them.
  @Override
  public final ArrayList getWithOptions() {
    final SimpleAddressDbConverter _converter = __simpleAddressDbConverter;
    // The query takes no parameters, so it is acquired with an argument count of 0 and nothing is
    // bound before it runs.
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT m.*, o.option, o.force_delete, o.target_folder_uuid FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS NOT null", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _query, false, null);
    final ArrayList<MessageWithOption> _result;
    try {
      final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _columnIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _columnIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final int _columnIndexOfSketch = CursorUtil.getColumnIndexOrThrow(_cursor, "sketch");
      final int _columnIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _columnIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _columnIndexOfSeparately = CursorUtil.getColumnIndexOrThrow(_cursor, "separately");
      final int _columnIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to");
      final int _columnIndexOfDetailLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_loaded");
      final int _columnIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _columnIndexOfFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_uuid");
      final int _columnIndexOfFolderStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_standard_type");
      final int _columnIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _columnIndexOfImapFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_folder_path");
      final int _columnIndexOfImapUid = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_uid");
      final int _columnIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _columnIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
      final int _columnIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _columnIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _columnIndexOfSmFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_from");
      final int _columnIndexOfSmTo = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_to");
      final int _columnIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
      final int _columnIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
      // The three option columns are found by name, like the message columns. Since the select
      // list names them explicitly with the o alias, their values come from message_option.
      final int _columnIndexOfOption = CursorUtil.getColumnIndexOrThrow(_cursor, "option");
      final int _columnIndexOfForceDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "force_delete");
      final int _columnIndexOfTargetFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "target_folder_uuid");
      _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // option is read as a primitive int and force_delete as a nonzero-is-true boolean, while
        // target_folder_uuid keeps SQL NULL as a Java null.
        final int _tmpOption = _cursor.getInt(_columnIndexOfOption);
        final boolean _tmpForceDelete = _cursor.getInt(_columnIndexOfForceDelete) != 0;
        final String _tmpTargetFolderUuid = _cursor.isNull(_columnIndexOfTargetFolderUuid) ? null : _cursor.getString(_columnIndexOfTargetFolderUuid);
        final Long _tmpId = _cursor.isNull(_columnIndexOfId) ? null : Long.valueOf(_cursor.getLong(_columnIndexOfId));
        final String _tmpUuid = _cursor.isNull(_columnIndexOfUuid) ? null : _cursor.getString(_columnIndexOfUuid);
        final String _tmpMid = _cursor.isNull(_columnIndexOfMid) ? null : _cursor.getString(_columnIndexOfMid);
        final String _tmpSubject = _cursor.isNull(_columnIndexOfSubject) ? null : _cursor.getString(_columnIndexOfSubject);
        final String _tmpSketch = _cursor.isNull(_columnIndexOfSketch) ? null : _cursor.getString(_columnIndexOfSketch);
        final long _tmpDate = _cursor.getLong(_columnIndexOfDate);
        final int _tmpFlags = _cursor.getInt(_columnIndexOfFlags);
        final boolean _tmpSeparately = _cursor.getInt(_columnIndexOfSeparately) != 0;
        final List<SimpleAddress> _tmpReplyTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfReplyTo) ? null : _cursor.getString(_columnIndexOfReplyTo));
        final boolean _tmpDetailLoaded = _cursor.getInt(_columnIndexOfDetailLoaded) != 0;
        final String _tmpAccount = _cursor.isNull(_columnIndexOfAccount) ? null : _cursor.getString(_columnIndexOfAccount);
        final String _tmpFolderUuid = _cursor.isNull(_columnIndexOfFolderUuid) ? null : _cursor.getString(_columnIndexOfFolderUuid);
        final String _tmpFolderStandardType = _cursor.isNull(_columnIndexOfFolderStandardType) ? null : _cursor.getString(_columnIndexOfFolderStandardType);
        final int _tmpFolderId = _cursor.getInt(_columnIndexOfFolderId);
        final String _tmpImapFolderPath = _cursor.isNull(_columnIndexOfImapFolderPath) ? null : _cursor.getString(_columnIndexOfImapFolderPath);
        final long _tmpImapUid = _cursor.getLong(_columnIndexOfImapUid);
        final String _tmpTags = _cursor.isNull(_columnIndexOfTags) ? null : _cursor.getString(_columnIndexOfTags);
        final boolean _tmpNotification = _cursor.getInt(_columnIndexOfNotification) != 0;
        final long _tmpSendTime = _cursor.getLong(_columnIndexOfSendTime);
        final SimpleAddress _tmpSender = SimpleAddressDbConverter.toAddress(_cursor.isNull(_columnIndexOfSender) ? null : _cursor.getString(_columnIndexOfSender));
        final List<SimpleAddress> _tmpSmFrom = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmFrom) ? null : _cursor.getString(_columnIndexOfSmFrom));
        final List<SimpleAddress> _tmpSmTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmTo) ? null : _cursor.getString(_columnIndexOfSmTo));
        final List<SimpleAddress> _tmpCc = _converter.toAddressList(_cursor.isNull(_columnIndexOfCc) ? null : _cursor.getString(_columnIndexOfCc));
        final List<SimpleAddress> _tmpBcc = _converter.toAddressList(_cursor.isNull(_columnIndexOfBcc) ? null : _cursor.getString(_columnIndexOfBcc));
        final AddressBundleEntity _tmpAddressBundle = new AddressBundleEntity(_tmpSender, _tmpSmFrom, _tmpSmTo, _tmpCc, _tmpBcc);
        // The message is built exactly as in the plain queries and only then wrapped, so both
        // entity shapes share the same field rules.
        final MessageEntity _tmpMessage = new MessageEntity(_tmpId, _tmpUuid, _tmpMid, _tmpSubject, _tmpSketch, _tmpDate, _tmpFlags, _tmpAddressBundle, _tmpSeparately, _tmpReplyTo, _tmpDetailLoaded, _tmpAccount, _tmpFolderUuid, _tmpFolderStandardType, _tmpFolderId, _tmpImapFolderPath, _tmpImapUid, _tmpTags, _tmpNotification, _tmpSendTime);
        // MessageWithOption takes the message, then option, then target folder uuid, then force
        // delete. That order differs from the select list's option, force_delete,
        // target_folder_uuid, so the arguments must be matched by meaning, not by column position.
        _result.add(new MessageWithOption(_tmpMessage, _tmpOption, _tmpTargetFolderUuid, _tmpForceDelete));
      }
    } finally {
      _cursor.close();
      _query.release();
    }
    return _result;
  }

  // Inserts one entity through the insert adapter and returns the row id that the adapter reports.
  // The insert runs inside a transaction, so a failed insert is rolled back and the exception
  // reaches the caller with no id returned.
  @Override
  public long insert(MessageEntity messageEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    final long _result;
    try {
      _result = __insertAdapterOfMessageEntity.insertAndReturnId(messageEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  // The all-bits counterpart of observeByFolderTypeAndNoFlags. With flags 6, stored values 6 and 7
  // pass and 4 does not. Matching is by standard folder type across all accounts, newest date
  // first.
  @Override
  public final Flow observeByFolderTypeAndFlags(int flags, String folderType) {
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.folder_standard_type = ? AND m.flags&? = ? ORDER BY m.date DESC", 3);
    if (folderType == null) {
      _query.bindNull(1);
    } else {
      _query.bindString(1, folderType);
    }
    final long _flags = flags;
    _query.bindLong(2, _flags);
    _query.bindLong(3, _flags);
    final String[] _tables = {"message", "message_option"};
    final MessageListQuery _callable = new MessageListQuery(this, _query);
    return CoroutinesRoom.createFlow(__db, false, _tables, _callable);
  }

  // Runs the statement held in __preparedStmtOfClearFlags with the uuid and detailLoaded turned
  // into 1 or 0. It commits in its own transaction and returns the number of rows changed.
  @Override
  public final int updateDetailLoaded(String uuid, boolean detailLoaded) {
    __db.assertNotSuspendingTransaction();
    final SharedSQLiteStatement _preparedStmt = __preparedStmtOfClearFlags;
    final SupportSQLiteStatement _stmt = _preparedStmt.acquire();
    // detailLoaded is bound at positions 1 and 3, with the uuid at position 2, following
    // MessageDetailLoadedUpdate's parameter order. The result counts changed rows.
    final long _value = detailLoaded ? 1 : 0;
    _stmt.bindLong(1, _value);
    if (uuid == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, uuid);
    }
    _stmt.bindLong(3, _value);
    __db.beginTransaction();
    final int _result;
    try {
      // If executeUpdateDelete throws, endTransaction rolls back, the statement is released, and
      // the exception propagates; no count is returned.
      _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      _preparedStmt.release(_stmt);
    }
    return _result;
  }

  // Lists the imap_uid values of one account and folder id that lie between minUid and maxUid,
  // both ends included, highest first. With stored uids 100, 103 and 107 and a range of 100 to
  // 105, the result is [103, 100]. If minUid is greater than maxUid, no value meets both bounds
  // and the list is empty.
  @Override
  public final ArrayList getUidsInRange(String account, int folderId, long minUid, long maxUid) {
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT imap_uid FROM message WHERE account = ? AND fid = ? AND imap_uid >= ? AND imap_uid <= ? ORDER BY imap_uid DESC", 4);
    if (account == null) {
      _query.bindNull(1);
    } else {
      _query.bindString(1, account);
    }
    _query.bindLong(2, folderId);
    // Both bounds are bound as longs, so uids beyond the int range are compared at full width.
    _query.bindLong(3, minUid);
    _query.bindLong(4, maxUid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _query, false, null);
    final ArrayList<Long> _result;
    try {
      _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.isNull(0) ? null : Long.valueOf(_cursor.getLong(0)));
      }
    } finally {
      _cursor.close();
      _query.release();
    }
    return _result;
  }

  // Returns the lowest and highest imap_uid for one account and folder id. In SQLite an aggregate
  // query without GROUP BY always returns exactly one row, so moveToFirst succeeds. An empty
  // folder then yields a MinMaxLong whose min and max are both null, rather than a null result.
  @Override
  public final MinMaxLong getUidRange(int folderId, String account) {
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT MIN(imap_uid) as min, MAX(imap_uid) as max FROM message WHERE account = ? AND fid = ?", 2);
    if (account == null) {
      _query.bindNull(1);
    } else {
      _query.bindString(1, account);
    }
    _query.bindLong(2, folderId);
    __db.assertNotSuspendingTransaction();
    MinMaxLong _result = null;
    final Cursor _cursor = DBUtil.query(__db, _query, false, null);
    try {
      if (_cursor.moveToFirst()) {
        // The aliases min and max are not used for lookup; the values are read by position 0 and
        // 1, matching their order in the select list.
        final Long _tmpMin = _cursor.isNull(0) ? null : Long.valueOf(_cursor.getLong(0));
        final Long _tmpMax = _cursor.isNull(1) ? null : Long.valueOf(_cursor.getLong(1));
        _result = new MinMaxLong(_tmpMin, _tmpMax);
      }
    } finally {
      _cursor.close();
      _query.release();
    }
    return _result;
  }

  // Returns every stored row for one account and folder id, with no ORDER BY and no message_option
  // filter. Messages that have option rows are included, and the row order is whatever SQLite
  // returns.
  @Override
  public final ArrayList getAllInFolder(int folderId, String account) {
    final SimpleAddressDbConverter _converter = __simpleAddressDbConverter;
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT * FROM message WHERE account = ? AND fid = ?", 2);
    if (account == null) {
      _query.bindNull(1);
    } else {
      _query.bindString(1, account);
    }
    _query.bindLong(2, folderId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _query, false, null);
    final ArrayList<MessageEntity> _result;
    try {
      final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _columnIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _columnIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final int _columnIndexOfSketch = CursorUtil.getColumnIndexOrThrow(_cursor, "sketch");
      final int _columnIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _columnIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _columnIndexOfSeparately = CursorUtil.getColumnIndexOrThrow(_cursor, "separately");
      final int _columnIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to");
      final int _columnIndexOfDetailLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_loaded");
      final int _columnIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _columnIndexOfFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_uuid");
      final int _columnIndexOfFolderStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_standard_type");
      final int _columnIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _columnIndexOfImapFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_folder_path");
      final int _columnIndexOfImapUid = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_uid");
      final int _columnIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _columnIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
      final int _columnIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _columnIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _columnIndexOfSmFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_from");
      final int _columnIndexOfSmTo = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_to");
      final int _columnIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
      final int _columnIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
      _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _tmpId = _cursor.isNull(_columnIndexOfId) ? null : Long.valueOf(_cursor.getLong(_columnIndexOfId));
        final String _tmpUuid = _cursor.isNull(_columnIndexOfUuid) ? null : _cursor.getString(_columnIndexOfUuid);
        final String _tmpMid = _cursor.isNull(_columnIndexOfMid) ? null : _cursor.getString(_columnIndexOfMid);
        final String _tmpSubject = _cursor.isNull(_columnIndexOfSubject) ? null : _cursor.getString(_columnIndexOfSubject);
        final String _tmpSketch = _cursor.isNull(_columnIndexOfSketch) ? null : _cursor.getString(_columnIndexOfSketch);
        final long _tmpDate = _cursor.getLong(_columnIndexOfDate);
        final int _tmpFlags = _cursor.getInt(_columnIndexOfFlags);
        final boolean _tmpSeparately = _cursor.getInt(_columnIndexOfSeparately) != 0;
        final List<SimpleAddress> _tmpReplyTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfReplyTo) ? null : _cursor.getString(_columnIndexOfReplyTo));
        final boolean _tmpDetailLoaded = _cursor.getInt(_columnIndexOfDetailLoaded) != 0;
        final String _tmpAccount = _cursor.isNull(_columnIndexOfAccount) ? null : _cursor.getString(_columnIndexOfAccount);
        final String _tmpFolderUuid = _cursor.isNull(_columnIndexOfFolderUuid) ? null : _cursor.getString(_columnIndexOfFolderUuid);
        final String _tmpFolderStandardType = _cursor.isNull(_columnIndexOfFolderStandardType) ? null : _cursor.getString(_columnIndexOfFolderStandardType);
        final int _tmpFolderId = _cursor.getInt(_columnIndexOfFolderId);
        final String _tmpImapFolderPath = _cursor.isNull(_columnIndexOfImapFolderPath) ? null : _cursor.getString(_columnIndexOfImapFolderPath);
        final long _tmpImapUid = _cursor.getLong(_columnIndexOfImapUid);
        final String _tmpTags = _cursor.isNull(_columnIndexOfTags) ? null : _cursor.getString(_columnIndexOfTags);
        final boolean _tmpNotification = _cursor.getInt(_columnIndexOfNotification) != 0;
        final long _tmpSendTime = _cursor.getLong(_columnIndexOfSendTime);
        final SimpleAddress _tmpSender = SimpleAddressDbConverter.toAddress(_cursor.isNull(_columnIndexOfSender) ? null : _cursor.getString(_columnIndexOfSender));
        final List<SimpleAddress> _tmpSmFrom = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmFrom) ? null : _cursor.getString(_columnIndexOfSmFrom));
        final List<SimpleAddress> _tmpSmTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmTo) ? null : _cursor.getString(_columnIndexOfSmTo));
        final List<SimpleAddress> _tmpCc = _converter.toAddressList(_cursor.isNull(_columnIndexOfCc) ? null : _cursor.getString(_columnIndexOfCc));
        final List<SimpleAddress> _tmpBcc = _converter.toAddressList(_cursor.isNull(_columnIndexOfBcc) ? null : _cursor.getString(_columnIndexOfBcc));
        final AddressBundleEntity _tmpAddressBundle = new AddressBundleEntity(_tmpSender, _tmpSmFrom, _tmpSmTo, _tmpCc, _tmpBcc);
        _result.add(new MessageEntity(_tmpId, _tmpUuid, _tmpMid, _tmpSubject, _tmpSketch, _tmpDate, _tmpFlags, _tmpAddressBundle, _tmpSeparately, _tmpReplyTo, _tmpDetailLoaded, _tmpAccount, _tmpFolderUuid, _tmpFolderStandardType, _tmpFolderId, _tmpImapFolderPath, _tmpImapUid, _tmpTags, _tmpNotification, _tmpSendTime));
      }
    } finally {
      _cursor.close();
      _query.release();
    }
    return _result;
  }

  // Observes messages in one folder that lack at least one bit of flags, newest first; it is the
  // folder-uuid counterpart of observeByFolderTypeAndNoFlags. With flags 1, stored 4 passes
  // because 4&1 = 0 differs from 1, while stored 5 fails. Passing 0 yields only empty lists.
  @Override
  public final Flow observeByFolderUuidNoFlags(int flags, String folderUuid) {
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.folder_uuid = ? AND m.flags&? != ? ORDER BY m.date DESC", 3);
    if (folderUuid == null) {
      _query.bindNull(1);
    } else {
      _query.bindString(1, folderUuid);
    }
    final long _flags = flags;
    _query.bindLong(2, _flags);
    _query.bindLong(3, _flags);
    final String[] _tables = {"message", "message_option"};
    final MessageListQuery _callable = new MessageListQuery(this, _query);
    return CoroutinesRoom.createFlow(__db, false, _tables, _callable);
  }

  // Observes messages across all folders and accounts that have every bit of flags and lack at
  // least one bit of noFlags. With flags 2 and noFlags 4, stored 3 passes (3&2 = 2, and 3&4 = 0,
  // not 4), while stored 6 fails the second test. If flags and noFlags are the same nonzero value,
  // no row can satisfy both tests, so the flow emits only empty lists.
  @Override
  public final Flow<List<MessageEntity>> observeByFlagsAndNoFlags(int flags, int noFlags) {
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.flags&? = ? AND m.flags&? != ? ORDER BY m.date DESC", 4);
    final long _flags = flags;
    _query.bindLong(1, _flags);
    _query.bindLong(2, _flags);
    // Positions 1 and 2 carry flags as mask and expected value. Positions 3 and 4 do the same for
    // noFlags, in the order the two conditions appear in the SQL.
    final long _noFlags = noFlags;
    _query.bindLong(3, _noFlags);
    _query.bindLong(4, _noFlags);
    final String[] _tables = {"message", "message_option"};
    final Callable<List<MessageEntity>> _callable = new Callable<List<MessageEntity>>() {
      @Override
      protected void finalize() {
        _query.release();
      }

      @Override
      public List<MessageEntity> call() throws Exception {
        final SimpleAddressDbConverter _converter = MessageDaoImpl.this.__simpleAddressDbConverter;
        // This callable maps rows itself rather than using MessageListQuery, but it builds the
        // same MessageEntity fields as the other observers.
        final Cursor _cursor = DBUtil.query(MessageDaoImpl.this.__db, _query, false, null);
        final ArrayList<MessageEntity> _result;
        try {
          final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _columnIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
          final int _columnIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _columnIndexOfSketch = CursorUtil.getColumnIndexOrThrow(_cursor, "sketch");
          final int _columnIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _columnIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _columnIndexOfSeparately = CursorUtil.getColumnIndexOrThrow(_cursor, "separately");
          final int _columnIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to");
          final int _columnIndexOfDetailLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_loaded");
          final int _columnIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _columnIndexOfFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_uuid");
          final int _columnIndexOfFolderStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_standard_type");
          final int _columnIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
          final int _columnIndexOfImapFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_folder_path");
          final int _columnIndexOfImapUid = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_uid");
          final int _columnIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _columnIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
          final int _columnIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
          final int _columnIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _columnIndexOfSmFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_from");
          final int _columnIndexOfSmTo = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_to");
          final int _columnIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
          final int _columnIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
          _result = new ArrayList<>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Long _tmpId = _cursor.isNull(_columnIndexOfId) ? null : Long.valueOf(_cursor.getLong(_columnIndexOfId));
            final String _tmpUuid = _cursor.isNull(_columnIndexOfUuid) ? null : _cursor.getString(_columnIndexOfUuid);
            final String _tmpMid = _cursor.isNull(_columnIndexOfMid) ? null : _cursor.getString(_columnIndexOfMid);
            final String _tmpSubject = _cursor.isNull(_columnIndexOfSubject) ? null : _cursor.getString(_columnIndexOfSubject);
            final String _tmpSketch = _cursor.isNull(_columnIndexOfSketch) ? null : _cursor.getString(_columnIndexOfSketch);
            final long _tmpDate = _cursor.getLong(_columnIndexOfDate);
            final int _tmpFlags = _cursor.getInt(_columnIndexOfFlags);
            final boolean _tmpSeparately = _cursor.getInt(_columnIndexOfSeparately) != 0;
            final List<SimpleAddress> _tmpReplyTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfReplyTo) ? null : _cursor.getString(_columnIndexOfReplyTo));
            final boolean _tmpDetailLoaded = _cursor.getInt(_columnIndexOfDetailLoaded) != 0;
            final String _tmpAccount = _cursor.isNull(_columnIndexOfAccount) ? null : _cursor.getString(_columnIndexOfAccount);
            final String _tmpFolderUuid = _cursor.isNull(_columnIndexOfFolderUuid) ? null : _cursor.getString(_columnIndexOfFolderUuid);
            final String _tmpFolderStandardType = _cursor.isNull(_columnIndexOfFolderStandardType) ? null : _cursor.getString(_columnIndexOfFolderStandardType);
            final int _tmpFolderId = _cursor.getInt(_columnIndexOfFolderId);
            final String _tmpImapFolderPath = _cursor.isNull(_columnIndexOfImapFolderPath) ? null : _cursor.getString(_columnIndexOfImapFolderPath);
            final long _tmpImapUid = _cursor.getLong(_columnIndexOfImapUid);
            final String _tmpTags = _cursor.isNull(_columnIndexOfTags) ? null : _cursor.getString(_columnIndexOfTags);
            final boolean _tmpNotification = _cursor.getInt(_columnIndexOfNotification) != 0;
            final long _tmpSendTime = _cursor.getLong(_columnIndexOfSendTime);
            final SimpleAddress _tmpSender = SimpleAddressDbConverter.toAddress(_cursor.isNull(_columnIndexOfSender) ? null : _cursor.getString(_columnIndexOfSender));
            final List<SimpleAddress> _tmpSmFrom = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmFrom) ? null : _cursor.getString(_columnIndexOfSmFrom));
            final List<SimpleAddress> _tmpSmTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmTo) ? null : _cursor.getString(_columnIndexOfSmTo));
            final List<SimpleAddress> _tmpCc = _converter.toAddressList(_cursor.isNull(_columnIndexOfCc) ? null : _cursor.getString(_columnIndexOfCc));
            final List<SimpleAddress> _tmpBcc = _converter.toAddressList(_cursor.isNull(_columnIndexOfBcc) ? null : _cursor.getString(_columnIndexOfBcc));
            final AddressBundleEntity _tmpAddressBundle = new AddressBundleEntity(_tmpSender, _tmpSmFrom, _tmpSmTo, _tmpCc, _tmpBcc);
            _result.add(new MessageEntity(_tmpId, _tmpUuid, _tmpMid, _tmpSubject, _tmpSketch, _tmpDate, _tmpFlags, _tmpAddressBundle, _tmpSeparately, _tmpReplyTo, _tmpDetailLoaded, _tmpAccount, _tmpFolderUuid, _tmpFolderStandardType, _tmpFolderId, _tmpImapFolderPath, _tmpImapUid, _tmpTags, _tmpNotification, _tmpSendTime));
          }
        } finally {
          _cursor.close();
        }
        return _result;
      }
    };
    return CoroutinesRoom.createFlow(__db, false, _tables, _callable);
  }

  // Combines the folder type filter with both flag tests, using five parameters: the type first,
  // then flags twice, then noFlags twice. With flags 2 and noFlags 1, a stored 2 in that folder
  // type passes and a stored 3 fails.
  @Override
  public final Flow observeByFolderTypeFlagsAndNoFlags(int flags, int noFlags, String folderType) {
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.folder_standard_type = ? AND m.flags&? = ? AND m.flags&? != ? ORDER BY m.date DESC", 5);
    if (folderType == null) {
      _query.bindNull(1);
    } else {
      _query.bindString(1, folderType);
    }
    final long _flags = flags;
    _query.bindLong(2, _flags);
    _query.bindLong(3, _flags);
    final long _noFlags = noFlags;
    _query.bindLong(4, _noFlags);
    _query.bindLong(5, _noFlags);
    final String[] _tables = {"message", "message_option"};
    // Reuses MessageListQuery, as every folder observer with a flag test does, so a change to its
    // row mapping affects all of them together.
    final MessageListQuery _callable = new MessageListQuery(this, _query);
    return CoroutinesRoom.createFlow(__db, false, _tables, _callable);
  }

  // Returns messages whose uuid has a message_option row among the given uuids, each paired with
  // its option values. The IN test is on o.message_uuid, so a uuid without an option row yields
  // nothing. An empty list gives IN (), which matches no row, and a uuid repeated in the list
  // still produces each joined row only once.
  @Override
  public final ArrayList getWithOptionsByUuids(List uuids) {
    final SimpleAddressDbConverter _converter = __simpleAddressDbConverter;
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT m.*, o.option, o.force_delete, o.target_folder_uuid FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid in (");
    final int _inputSize = uuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Here the list is the only parameter, so the argument count is the list size plus zero and
    // binding starts at position 1. For uuids [a, b], the SQL ends in in (?,?), with a at 1 and b
    // at 2.
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire(_stringBuilder.append(")").toString(), _inputSize + 0);
    int _argIndex = 1;
    // Elements must be strings or null; a null binds NULL and never satisfies the IN test, so it
    // adds no row.
    for (String _item : (List<String>) uuids) {
      if (_item == null) {
        _query.bindNull(_argIndex);
      } else {
        _query.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _query, false, null);
    final ArrayList<MessageWithOption> _result;
    try {
      final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _columnIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _columnIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final int _columnIndexOfSketch = CursorUtil.getColumnIndexOrThrow(_cursor, "sketch");
      final int _columnIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _columnIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _columnIndexOfSeparately = CursorUtil.getColumnIndexOrThrow(_cursor, "separately");
      final int _columnIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to");
      final int _columnIndexOfDetailLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_loaded");
      final int _columnIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _columnIndexOfFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_uuid");
      final int _columnIndexOfFolderStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_standard_type");
      final int _columnIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _columnIndexOfImapFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_folder_path");
      final int _columnIndexOfImapUid = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_uid");
      final int _columnIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _columnIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
      final int _columnIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _columnIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _columnIndexOfSmFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_from");
      final int _columnIndexOfSmTo = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_to");
      final int _columnIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
      final int _columnIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
      final int _columnIndexOfOption = CursorUtil.getColumnIndexOrThrow(_cursor, "option");
      final int _columnIndexOfForceDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "force_delete");
      final int _columnIndexOfTargetFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "target_folder_uuid");
      _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final int _tmpOption = _cursor.getInt(_columnIndexOfOption);
        final boolean _tmpForceDelete = _cursor.getInt(_columnIndexOfForceDelete) != 0;
        final String _tmpTargetFolderUuid = _cursor.isNull(_columnIndexOfTargetFolderUuid) ? null : _cursor.getString(_columnIndexOfTargetFolderUuid);
        final Long _tmpId = _cursor.isNull(_columnIndexOfId) ? null : Long.valueOf(_cursor.getLong(_columnIndexOfId));
        final String _tmpUuid = _cursor.isNull(_columnIndexOfUuid) ? null : _cursor.getString(_columnIndexOfUuid);
        final String _tmpMid = _cursor.isNull(_columnIndexOfMid) ? null : _cursor.getString(_columnIndexOfMid);
        final String _tmpSubject = _cursor.isNull(_columnIndexOfSubject) ? null : _cursor.getString(_columnIndexOfSubject);
        final String _tmpSketch = _cursor.isNull(_columnIndexOfSketch) ? null : _cursor.getString(_columnIndexOfSketch);
        final long _tmpDate = _cursor.getLong(_columnIndexOfDate);
        final int _tmpFlags = _cursor.getInt(_columnIndexOfFlags);
        final boolean _tmpSeparately = _cursor.getInt(_columnIndexOfSeparately) != 0;
        final List<SimpleAddress> _tmpReplyTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfReplyTo) ? null : _cursor.getString(_columnIndexOfReplyTo));
        final boolean _tmpDetailLoaded = _cursor.getInt(_columnIndexOfDetailLoaded) != 0;
        final String _tmpAccount = _cursor.isNull(_columnIndexOfAccount) ? null : _cursor.getString(_columnIndexOfAccount);
        final String _tmpFolderUuid = _cursor.isNull(_columnIndexOfFolderUuid) ? null : _cursor.getString(_columnIndexOfFolderUuid);
        final String _tmpFolderStandardType = _cursor.isNull(_columnIndexOfFolderStandardType) ? null : _cursor.getString(_columnIndexOfFolderStandardType);
        final int _tmpFolderId = _cursor.getInt(_columnIndexOfFolderId);
        final String _tmpImapFolderPath = _cursor.isNull(_columnIndexOfImapFolderPath) ? null : _cursor.getString(_columnIndexOfImapFolderPath);
        final long _tmpImapUid = _cursor.getLong(_columnIndexOfImapUid);
        final String _tmpTags = _cursor.isNull(_columnIndexOfTags) ? null : _cursor.getString(_columnIndexOfTags);
        final boolean _tmpNotification = _cursor.getInt(_columnIndexOfNotification) != 0;
        final long _tmpSendTime = _cursor.getLong(_columnIndexOfSendTime);
        final SimpleAddress _tmpSender = SimpleAddressDbConverter.toAddress(_cursor.isNull(_columnIndexOfSender) ? null : _cursor.getString(_columnIndexOfSender));
        final List<SimpleAddress> _tmpSmFrom = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmFrom) ? null : _cursor.getString(_columnIndexOfSmFrom));
        final List<SimpleAddress> _tmpSmTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmTo) ? null : _cursor.getString(_columnIndexOfSmTo));
        final List<SimpleAddress> _tmpCc = _converter.toAddressList(_cursor.isNull(_columnIndexOfCc) ? null : _cursor.getString(_columnIndexOfCc));
        final List<SimpleAddress> _tmpBcc = _converter.toAddressList(_cursor.isNull(_columnIndexOfBcc) ? null : _cursor.getString(_columnIndexOfBcc));
        final AddressBundleEntity _tmpAddressBundle = new AddressBundleEntity(_tmpSender, _tmpSmFrom, _tmpSmTo, _tmpCc, _tmpBcc);
        final MessageEntity _tmpMessage = new MessageEntity(_tmpId, _tmpUuid, _tmpMid, _tmpSubject, _tmpSketch, _tmpDate, _tmpFlags, _tmpAddressBundle, _tmpSeparately, _tmpReplyTo, _tmpDetailLoaded, _tmpAccount, _tmpFolderUuid, _tmpFolderStandardType, _tmpFolderId, _tmpImapFolderPath, _tmpImapUid, _tmpTags, _tmpNotification, _tmpSendTime);
        _result.add(new MessageWithOption(_tmpMessage, _tmpOption, _tmpTargetFolderUuid, _tmpForceDelete));
      }
    } finally {
      _cursor.close();
      _query.release();
    }
    return _result;
  }

  // Observes messages in every folder and account whose flags contain every bit of the argument,
  // newest first. With flags 1, stored 3 passes and stored 2 does not; with 0, every option-free
  // message passes.
  @Override
  public final Flow<List<MessageEntity>> observeByFlags(int flags) {
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.flags&? = ? ORDER BY m.date DESC", 2);
    final long _flags = flags;
    _query.bindLong(1, _flags);
    _query.bindLong(2, _flags);
    final String[] _tables = {"message", "message_option"};
    final Callable<List<MessageEntity>> _callable = new Callable<List<MessageEntity>>() {
      @Override
      protected void finalize() {
        _query.release();
      }

      @Override
      public List<MessageEntity> call() throws Exception {
        final SimpleAddressDbConverter _converter = MessageDaoImpl.this.__simpleAddressDbConverter;
        final Cursor _cursor = DBUtil.query(MessageDaoImpl.this.__db, _query, false, null);
        final ArrayList<MessageEntity> _result;
        try {
          final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _columnIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
          final int _columnIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _columnIndexOfSketch = CursorUtil.getColumnIndexOrThrow(_cursor, "sketch");
          final int _columnIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _columnIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _columnIndexOfSeparately = CursorUtil.getColumnIndexOrThrow(_cursor, "separately");
          final int _columnIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to");
          final int _columnIndexOfDetailLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_loaded");
          final int _columnIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _columnIndexOfFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_uuid");
          final int _columnIndexOfFolderStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_standard_type");
          final int _columnIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
          final int _columnIndexOfImapFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_folder_path");
          final int _columnIndexOfImapUid = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_uid");
          final int _columnIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _columnIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
          final int _columnIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
          final int _columnIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _columnIndexOfSmFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_from");
          final int _columnIndexOfSmTo = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_to");
          final int _columnIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
          final int _columnIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
          _result = new ArrayList<>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Long _tmpId = _cursor.isNull(_columnIndexOfId) ? null : Long.valueOf(_cursor.getLong(_columnIndexOfId));
            final String _tmpUuid = _cursor.isNull(_columnIndexOfUuid) ? null : _cursor.getString(_columnIndexOfUuid);
            final String _tmpMid = _cursor.isNull(_columnIndexOfMid) ? null : _cursor.getString(_columnIndexOfMid);
            final String _tmpSubject = _cursor.isNull(_columnIndexOfSubject) ? null : _cursor.getString(_columnIndexOfSubject);
            final String _tmpSketch = _cursor.isNull(_columnIndexOfSketch) ? null : _cursor.getString(_columnIndexOfSketch);
            final long _tmpDate = _cursor.getLong(_columnIndexOfDate);
            final int _tmpFlags = _cursor.getInt(_columnIndexOfFlags);
            final boolean _tmpSeparately = _cursor.getInt(_columnIndexOfSeparately) != 0;
            final List<SimpleAddress> _tmpReplyTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfReplyTo) ? null : _cursor.getString(_columnIndexOfReplyTo));
            final boolean _tmpDetailLoaded = _cursor.getInt(_columnIndexOfDetailLoaded) != 0;
            final String _tmpAccount = _cursor.isNull(_columnIndexOfAccount) ? null : _cursor.getString(_columnIndexOfAccount);
            final String _tmpFolderUuid = _cursor.isNull(_columnIndexOfFolderUuid) ? null : _cursor.getString(_columnIndexOfFolderUuid);
            final String _tmpFolderStandardType = _cursor.isNull(_columnIndexOfFolderStandardType) ? null : _cursor.getString(_columnIndexOfFolderStandardType);
            final int _tmpFolderId = _cursor.getInt(_columnIndexOfFolderId);
            final String _tmpImapFolderPath = _cursor.isNull(_columnIndexOfImapFolderPath) ? null : _cursor.getString(_columnIndexOfImapFolderPath);
            final long _tmpImapUid = _cursor.getLong(_columnIndexOfImapUid);
            final String _tmpTags = _cursor.isNull(_columnIndexOfTags) ? null : _cursor.getString(_columnIndexOfTags);
            final boolean _tmpNotification = _cursor.getInt(_columnIndexOfNotification) != 0;
            final long _tmpSendTime = _cursor.getLong(_columnIndexOfSendTime);
            final SimpleAddress _tmpSender = SimpleAddressDbConverter.toAddress(_cursor.isNull(_columnIndexOfSender) ? null : _cursor.getString(_columnIndexOfSender));
            final List<SimpleAddress> _tmpSmFrom = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmFrom) ? null : _cursor.getString(_columnIndexOfSmFrom));
            final List<SimpleAddress> _tmpSmTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmTo) ? null : _cursor.getString(_columnIndexOfSmTo));
            final List<SimpleAddress> _tmpCc = _converter.toAddressList(_cursor.isNull(_columnIndexOfCc) ? null : _cursor.getString(_columnIndexOfCc));
            final List<SimpleAddress> _tmpBcc = _converter.toAddressList(_cursor.isNull(_columnIndexOfBcc) ? null : _cursor.getString(_columnIndexOfBcc));
            final AddressBundleEntity _tmpAddressBundle = new AddressBundleEntity(_tmpSender, _tmpSmFrom, _tmpSmTo, _tmpCc, _tmpBcc);
            _result.add(new MessageEntity(_tmpId, _tmpUuid, _tmpMid, _tmpSubject, _tmpSketch, _tmpDate, _tmpFlags, _tmpAddressBundle, _tmpSeparately, _tmpReplyTo, _tmpDetailLoaded, _tmpAccount, _tmpFolderUuid, _tmpFolderStandardType, _tmpFolderId, _tmpImapFolderPath, _tmpImapUid, _tmpTags, _tmpNotification, _tmpSendTime));
          }
        } finally {
          _cursor.close();
        }
        return _result;
      }
    };
    return CoroutinesRoom.createFlow(__db, false, _tables, _callable);
  }

  // Runs the statement held in __preparedStmtOfSetFlagsByUuid for one uuid inside its own
  // transaction. Its shape matches removeFlags exactly; the two differ only in which shared
  // statement they acquire.
  @Override
  public final int addFlags(String uuid, int flags) {
    __db.assertNotSuspendingTransaction();
    final SharedSQLiteStatement _preparedStmt = __preparedStmtOfSetFlagsByUuid;
    final SupportSQLiteStatement _stmt = _preparedStmt.acquire();
    // flags is bound at positions 1, 3 and 4, around the uuid at position 2. The positions must line
    // up with MessageFlagsSetBits's SQL. The return value counts the rows changed, so 0 means
    // nothing matched.
    final long _flag = flags;
    _stmt.bindLong(1, _flag);
    if (uuid == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, uuid);
    }
    _stmt.bindLong(3, _flag);
    _stmt.bindLong(4, _flag);
    __db.beginTransaction();
    final int _result;
    try {
      _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      _preparedStmt.release(_stmt);
    }
    return _result;
  }

  // Returns every message whose detail_loaded is 0, oldest date first, across all accounts and
  // folders and whether or not it has a message_option row. The mapping reads any nonzero value as
  // true, so only rows holding exactly 0 are both returned here and mapped with detailLoaded
  // false.
  @Override
  public final ArrayList getWithoutDetail() {
    final SimpleAddressDbConverter _converter = __simpleAddressDbConverter;
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT * FROM message WHERE detail_loaded = 0 ORDER BY date", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _query, false, null);
    final ArrayList<MessageEntity> _result;
    try {
      final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _columnIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _columnIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final int _columnIndexOfSketch = CursorUtil.getColumnIndexOrThrow(_cursor, "sketch");
      final int _columnIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _columnIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _columnIndexOfSeparately = CursorUtil.getColumnIndexOrThrow(_cursor, "separately");
      final int _columnIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to");
      final int _columnIndexOfDetailLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_loaded");
      final int _columnIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _columnIndexOfFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_uuid");
      final int _columnIndexOfFolderStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_standard_type");
      final int _columnIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _columnIndexOfImapFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_folder_path");
      final int _columnIndexOfImapUid = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_uid");
      final int _columnIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _columnIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
      final int _columnIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _columnIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _columnIndexOfSmFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_from");
      final int _columnIndexOfSmTo = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_to");
      final int _columnIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
      final int _columnIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
      _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _tmpId = _cursor.isNull(_columnIndexOfId) ? null : Long.valueOf(_cursor.getLong(_columnIndexOfId));
        final String _tmpUuid = _cursor.isNull(_columnIndexOfUuid) ? null : _cursor.getString(_columnIndexOfUuid);
        final String _tmpMid = _cursor.isNull(_columnIndexOfMid) ? null : _cursor.getString(_columnIndexOfMid);
        final String _tmpSubject = _cursor.isNull(_columnIndexOfSubject) ? null : _cursor.getString(_columnIndexOfSubject);
        final String _tmpSketch = _cursor.isNull(_columnIndexOfSketch) ? null : _cursor.getString(_columnIndexOfSketch);
        final long _tmpDate = _cursor.getLong(_columnIndexOfDate);
        final int _tmpFlags = _cursor.getInt(_columnIndexOfFlags);
        final boolean _tmpSeparately = _cursor.getInt(_columnIndexOfSeparately) != 0;
        final List<SimpleAddress> _tmpReplyTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfReplyTo) ? null : _cursor.getString(_columnIndexOfReplyTo));
        final boolean _tmpDetailLoaded = _cursor.getInt(_columnIndexOfDetailLoaded) != 0;
        final String _tmpAccount = _cursor.isNull(_columnIndexOfAccount) ? null : _cursor.getString(_columnIndexOfAccount);
        final String _tmpFolderUuid = _cursor.isNull(_columnIndexOfFolderUuid) ? null : _cursor.getString(_columnIndexOfFolderUuid);
        final String _tmpFolderStandardType = _cursor.isNull(_columnIndexOfFolderStandardType) ? null : _cursor.getString(_columnIndexOfFolderStandardType);
        final int _tmpFolderId = _cursor.getInt(_columnIndexOfFolderId);
        final String _tmpImapFolderPath = _cursor.isNull(_columnIndexOfImapFolderPath) ? null : _cursor.getString(_columnIndexOfImapFolderPath);
        final long _tmpImapUid = _cursor.getLong(_columnIndexOfImapUid);
        final String _tmpTags = _cursor.isNull(_columnIndexOfTags) ? null : _cursor.getString(_columnIndexOfTags);
        final boolean _tmpNotification = _cursor.getInt(_columnIndexOfNotification) != 0;
        final long _tmpSendTime = _cursor.getLong(_columnIndexOfSendTime);
        final SimpleAddress _tmpSender = SimpleAddressDbConverter.toAddress(_cursor.isNull(_columnIndexOfSender) ? null : _cursor.getString(_columnIndexOfSender));
        final List<SimpleAddress> _tmpSmFrom = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmFrom) ? null : _cursor.getString(_columnIndexOfSmFrom));
        final List<SimpleAddress> _tmpSmTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmTo) ? null : _cursor.getString(_columnIndexOfSmTo));
        final List<SimpleAddress> _tmpCc = _converter.toAddressList(_cursor.isNull(_columnIndexOfCc) ? null : _cursor.getString(_columnIndexOfCc));
        final List<SimpleAddress> _tmpBcc = _converter.toAddressList(_cursor.isNull(_columnIndexOfBcc) ? null : _cursor.getString(_columnIndexOfBcc));
        final AddressBundleEntity _tmpAddressBundle = new AddressBundleEntity(_tmpSender, _tmpSmFrom, _tmpSmTo, _tmpCc, _tmpBcc);
        _result.add(new MessageEntity(_tmpId, _tmpUuid, _tmpMid, _tmpSubject, _tmpSketch, _tmpDate, _tmpFlags, _tmpAddressBundle, _tmpSeparately, _tmpReplyTo, _tmpDetailLoaded, _tmpAccount, _tmpFolderUuid, _tmpFolderStandardType, _tmpFolderId, _tmpImapFolderPath, _tmpImapUid, _tmpTags, _tmpNotification, _tmpSendTime));
      }
    } finally {
      _cursor.close();
      _query.release();
    }
    return _result;
  }

  // Updates each given entity through the update adapter inside one transaction and returns the
  // adapter's count of updated rows. If any single update throws, every update in the call is
  // rolled back.
  @Override
  public int update(MessageEntity... messageEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    final int _result;
    try {
      _result = __updateAdapterOfMessageEntity.handleMultiple(messageEntities) + 0;
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  // The folder-uuid version of observeByFolderTypeFlagsAndNoFlags: the uuid binds at position 1,
  // flags at 2 and 3, noFlags at 4 and 5. With flags 1 and noFlags 2, stored 1 passes and stored 3
  // fails the second test.
  @Override
  public final Flow observeByFolderUuidFlagsAndNoFlags(int flags, int noFlags, String folderUuid) {
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.folder_uuid = ? AND m.flags&? = ? AND m.flags&? != ? ORDER BY m.date DESC", 5);
    if (folderUuid == null) {
      _query.bindNull(1);
    } else {
      _query.bindString(1, folderUuid);
    }
    final long _flags = flags;
    _query.bindLong(2, _flags);
    _query.bindLong(3, _flags);
    final long _noFlags = noFlags;
    _query.bindLong(4, _noFlags);
    _query.bindLong(5, _noFlags);
    final String[] _tables = {"message", "message_option"};
    final MessageListQuery _callable = new MessageListQuery(this, _query);
    return CoroutinesRoom.createFlow(__db, false, _tables, _callable);
  }

  // Finds one message by account, IMAP folder path and imap_uid. It returns null when no row
  // matches, and also when the match has a message_option row, because the join filter excludes
  // such messages. This differs from getByUids, which selects by numeric folder id and ignores
  // option rows.
  @Override
  public final MessageEntity getByImapPath(long imapUid, String account, String imapFolderPath) {
    final SimpleAddressDbConverter _converter = __simpleAddressDbConverter;
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.account = ? AND m.imap_folder_path = ? AND m.imap_uid = ? LIMIT 1", 3);
    if (account == null) {
      _query.bindNull(1);
    } else {
      _query.bindString(1, account);
    }
    if (imapFolderPath == null) {
      _query.bindNull(2);
    } else {
      _query.bindString(2, imapFolderPath);
    }
    // imapUid is bound as a long at position 3, after the two strings, following the order of the
    // placeholders in the SQL.
    _query.bindLong(3, imapUid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _query, false, null);
    final MessageEntity _result;
    try {
      final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _columnIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _columnIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final int _columnIndexOfSketch = CursorUtil.getColumnIndexOrThrow(_cursor, "sketch");
      final int _columnIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _columnIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _columnIndexOfSeparately = CursorUtil.getColumnIndexOrThrow(_cursor, "separately");
      final int _columnIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to");
      final int _columnIndexOfDetailLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_loaded");
      final int _columnIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _columnIndexOfFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_uuid");
      final int _columnIndexOfFolderStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_standard_type");
      final int _columnIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _columnIndexOfImapFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_folder_path");
      final int _columnIndexOfImapUid = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_uid");
      final int _columnIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _columnIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
      final int _columnIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _columnIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _columnIndexOfSmFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_from");
      final int _columnIndexOfSmTo = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_to");
      final int _columnIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
      final int _columnIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
      if (_cursor.moveToFirst()) {
        final Long _tmpId = _cursor.isNull(_columnIndexOfId) ? null : Long.valueOf(_cursor.getLong(_columnIndexOfId));
        final String _tmpUuid = _cursor.isNull(_columnIndexOfUuid) ? null : _cursor.getString(_columnIndexOfUuid);
        final String _tmpMid = _cursor.isNull(_columnIndexOfMid) ? null : _cursor.getString(_columnIndexOfMid);
        final String _tmpSubject = _cursor.isNull(_columnIndexOfSubject) ? null : _cursor.getString(_columnIndexOfSubject);
        final String _tmpSketch = _cursor.isNull(_columnIndexOfSketch) ? null : _cursor.getString(_columnIndexOfSketch);
        final long _tmpDate = _cursor.getLong(_columnIndexOfDate);
        final int _tmpFlags = _cursor.getInt(_columnIndexOfFlags);
        final boolean _tmpSeparately = _cursor.getInt(_columnIndexOfSeparately) != 0;
        final List<SimpleAddress> _tmpReplyTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfReplyTo) ? null : _cursor.getString(_columnIndexOfReplyTo));
        final boolean _tmpDetailLoaded = _cursor.getInt(_columnIndexOfDetailLoaded) != 0;
        final String _tmpAccount = _cursor.isNull(_columnIndexOfAccount) ? null : _cursor.getString(_columnIndexOfAccount);
        final String _tmpFolderUuid = _cursor.isNull(_columnIndexOfFolderUuid) ? null : _cursor.getString(_columnIndexOfFolderUuid);
        final String _tmpFolderStandardType = _cursor.isNull(_columnIndexOfFolderStandardType) ? null : _cursor.getString(_columnIndexOfFolderStandardType);
        final int _tmpFolderId = _cursor.getInt(_columnIndexOfFolderId);
        final String _tmpImapFolderPath = _cursor.isNull(_columnIndexOfImapFolderPath) ? null : _cursor.getString(_columnIndexOfImapFolderPath);
        final long _tmpImapUid = _cursor.getLong(_columnIndexOfImapUid);
        final String _tmpTags = _cursor.isNull(_columnIndexOfTags) ? null : _cursor.getString(_columnIndexOfTags);
        final boolean _tmpNotification = _cursor.getInt(_columnIndexOfNotification) != 0;
        final long _tmpSendTime = _cursor.getLong(_columnIndexOfSendTime);
        final SimpleAddress _tmpSender = SimpleAddressDbConverter.toAddress(_cursor.isNull(_columnIndexOfSender) ? null : _cursor.getString(_columnIndexOfSender));
        final List<SimpleAddress> _tmpSmFrom = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmFrom) ? null : _cursor.getString(_columnIndexOfSmFrom));
        final List<SimpleAddress> _tmpSmTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmTo) ? null : _cursor.getString(_columnIndexOfSmTo));
        final List<SimpleAddress> _tmpCc = _converter.toAddressList(_cursor.isNull(_columnIndexOfCc) ? null : _cursor.getString(_columnIndexOfCc));
        final List<SimpleAddress> _tmpBcc = _converter.toAddressList(_cursor.isNull(_columnIndexOfBcc) ? null : _cursor.getString(_columnIndexOfBcc));
        final AddressBundleEntity _tmpAddressBundle = new AddressBundleEntity(_tmpSender, _tmpSmFrom, _tmpSmTo, _tmpCc, _tmpBcc);
        _result = new MessageEntity(_tmpId, _tmpUuid, _tmpMid, _tmpSubject, _tmpSketch, _tmpDate, _tmpFlags, _tmpAddressBundle, _tmpSeparately, _tmpReplyTo, _tmpDetailLoaded, _tmpAccount, _tmpFolderUuid, _tmpFolderStandardType, _tmpFolderId, _tmpImapFolderPath, _tmpImapUid, _tmpTags, _tmpNotification, _tmpSendTime);
      } else {
        _result = null;
      }
    } finally {
      _cursor.close();
      _query.release();
    }
    return _result;
  }

  // Observes messages in every folder that lack at least one bit of flags, newest first. With
  // flags 3, stored 1 passes (1&3 = 1, not 3) and stored 7 fails. Passing 0 yields only empty
  // lists, because 0 always equals 0.
  @Override
  public final Flow<List<MessageEntity>> observeByNoFlags(int flags) {
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.flags&? != ? ORDER BY m.date DESC", 2);
    final long _flags = flags;
    _query.bindLong(1, _flags);
    _query.bindLong(2, _flags);
    final String[] _tables = {"message", "message_option"};
    final Callable<List<MessageEntity>> _callable = new Callable<List<MessageEntity>>() {
      @Override
      protected void finalize() {
        _query.release();
      }

      @Override
      public List<MessageEntity> call() throws Exception {
        final SimpleAddressDbConverter _converter = MessageDaoImpl.this.__simpleAddressDbConverter;
        final Cursor _cursor = DBUtil.query(MessageDaoImpl.this.__db, _query, false, null);
        final ArrayList<MessageEntity> _result;
        try {
          final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _columnIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
          final int _columnIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _columnIndexOfSketch = CursorUtil.getColumnIndexOrThrow(_cursor, "sketch");
          final int _columnIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _columnIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _columnIndexOfSeparately = CursorUtil.getColumnIndexOrThrow(_cursor, "separately");
          final int _columnIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to");
          final int _columnIndexOfDetailLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_loaded");
          final int _columnIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _columnIndexOfFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_uuid");
          final int _columnIndexOfFolderStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_standard_type");
          final int _columnIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
          final int _columnIndexOfImapFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_folder_path");
          final int _columnIndexOfImapUid = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_uid");
          final int _columnIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _columnIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
          final int _columnIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
          final int _columnIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _columnIndexOfSmFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_from");
          final int _columnIndexOfSmTo = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_to");
          final int _columnIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
          final int _columnIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
          _result = new ArrayList<>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Long _tmpId = _cursor.isNull(_columnIndexOfId) ? null : Long.valueOf(_cursor.getLong(_columnIndexOfId));
            final String _tmpUuid = _cursor.isNull(_columnIndexOfUuid) ? null : _cursor.getString(_columnIndexOfUuid);
            final String _tmpMid = _cursor.isNull(_columnIndexOfMid) ? null : _cursor.getString(_columnIndexOfMid);
            final String _tmpSubject = _cursor.isNull(_columnIndexOfSubject) ? null : _cursor.getString(_columnIndexOfSubject);
            final String _tmpSketch = _cursor.isNull(_columnIndexOfSketch) ? null : _cursor.getString(_columnIndexOfSketch);
            final long _tmpDate = _cursor.getLong(_columnIndexOfDate);
            final int _tmpFlags = _cursor.getInt(_columnIndexOfFlags);
            final boolean _tmpSeparately = _cursor.getInt(_columnIndexOfSeparately) != 0;
            final List<SimpleAddress> _tmpReplyTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfReplyTo) ? null : _cursor.getString(_columnIndexOfReplyTo));
            final boolean _tmpDetailLoaded = _cursor.getInt(_columnIndexOfDetailLoaded) != 0;
            final String _tmpAccount = _cursor.isNull(_columnIndexOfAccount) ? null : _cursor.getString(_columnIndexOfAccount);
            final String _tmpFolderUuid = _cursor.isNull(_columnIndexOfFolderUuid) ? null : _cursor.getString(_columnIndexOfFolderUuid);
            final String _tmpFolderStandardType = _cursor.isNull(_columnIndexOfFolderStandardType) ? null : _cursor.getString(_columnIndexOfFolderStandardType);
            final int _tmpFolderId = _cursor.getInt(_columnIndexOfFolderId);
            final String _tmpImapFolderPath = _cursor.isNull(_columnIndexOfImapFolderPath) ? null : _cursor.getString(_columnIndexOfImapFolderPath);
            final long _tmpImapUid = _cursor.getLong(_columnIndexOfImapUid);
            final String _tmpTags = _cursor.isNull(_columnIndexOfTags) ? null : _cursor.getString(_columnIndexOfTags);
            final boolean _tmpNotification = _cursor.getInt(_columnIndexOfNotification) != 0;
            final long _tmpSendTime = _cursor.getLong(_columnIndexOfSendTime);
            final SimpleAddress _tmpSender = SimpleAddressDbConverter.toAddress(_cursor.isNull(_columnIndexOfSender) ? null : _cursor.getString(_columnIndexOfSender));
            final List<SimpleAddress> _tmpSmFrom = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmFrom) ? null : _cursor.getString(_columnIndexOfSmFrom));
            final List<SimpleAddress> _tmpSmTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmTo) ? null : _cursor.getString(_columnIndexOfSmTo));
            final List<SimpleAddress> _tmpCc = _converter.toAddressList(_cursor.isNull(_columnIndexOfCc) ? null : _cursor.getString(_columnIndexOfCc));
            final List<SimpleAddress> _tmpBcc = _converter.toAddressList(_cursor.isNull(_columnIndexOfBcc) ? null : _cursor.getString(_columnIndexOfBcc));
            final AddressBundleEntity _tmpAddressBundle = new AddressBundleEntity(_tmpSender, _tmpSmFrom, _tmpSmTo, _tmpCc, _tmpBcc);
            _result.add(new MessageEntity(_tmpId, _tmpUuid, _tmpMid, _tmpSubject, _tmpSketch, _tmpDate, _tmpFlags, _tmpAddressBundle, _tmpSeparately, _tmpReplyTo, _tmpDetailLoaded, _tmpAccount, _tmpFolderUuid, _tmpFolderStandardType, _tmpFolderId, _tmpImapFolderPath, _tmpImapUid, _tmpTags, _tmpNotification, _tmpSendTime));
          }
        } finally {
          _cursor.close();
        }
        return _result;
      }
    };
    return CoroutinesRoom.createFlow(__db, false, _tables, _callable);
  }

  // Observes a single message by uuid and emits null whenever that message is absent or has a
  // message_option row. Adding an option row therefore makes the flow emit null even though the
  // message row itself remains.
  @Override
  public final Flow<MessageEntity> observeByUuid(String uuid) {
    final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT m.* FROM message m LEFT JOIN message_option o ON m.uuid = o.message_uuid WHERE o.message_uuid IS null AND m.uuid = ? LIMIT 1", 1);
    if (uuid == null) {
      _query.bindNull(1);
    } else {
      _query.bindString(1, uuid);
    }
    final String[] _tables = {"message", "message_option"};
    final Callable<MessageEntity> _callable = new Callable<MessageEntity>() {
      @Override
      protected void finalize() {
        _query.release();
      }

      @Override
      public MessageEntity call() throws Exception {
        final SimpleAddressDbConverter _converter = MessageDaoImpl.this.__simpleAddressDbConverter;
        // Every run reopens a cursor on the same bound uuid, so each emission reflects the row as
        // it stands after the latest change.
        final Cursor _cursor = DBUtil.query(MessageDaoImpl.this.__db, _query, false, null);
        final MessageEntity _result;
        try {
          final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _columnIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
          final int _columnIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _columnIndexOfSketch = CursorUtil.getColumnIndexOrThrow(_cursor, "sketch");
          final int _columnIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _columnIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _columnIndexOfSeparately = CursorUtil.getColumnIndexOrThrow(_cursor, "separately");
          final int _columnIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to");
          final int _columnIndexOfDetailLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_loaded");
          final int _columnIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _columnIndexOfFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_uuid");
          final int _columnIndexOfFolderStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_standard_type");
          final int _columnIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
          final int _columnIndexOfImapFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_folder_path");
          final int _columnIndexOfImapUid = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_uid");
          final int _columnIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _columnIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
          final int _columnIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
          final int _columnIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _columnIndexOfSmFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_from");
          final int _columnIndexOfSmTo = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_to");
          final int _columnIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
          final int _columnIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
          // An empty cursor sets the result to null, which the flow emits as its next value.
          if (_cursor.moveToFirst()) {
            final Long _tmpId = _cursor.isNull(_columnIndexOfId) ? null : Long.valueOf(_cursor.getLong(_columnIndexOfId));
            final String _tmpUuid = _cursor.isNull(_columnIndexOfUuid) ? null : _cursor.getString(_columnIndexOfUuid);
            final String _tmpMid = _cursor.isNull(_columnIndexOfMid) ? null : _cursor.getString(_columnIndexOfMid);
            final String _tmpSubject = _cursor.isNull(_columnIndexOfSubject) ? null : _cursor.getString(_columnIndexOfSubject);
            final String _tmpSketch = _cursor.isNull(_columnIndexOfSketch) ? null : _cursor.getString(_columnIndexOfSketch);
            final long _tmpDate = _cursor.getLong(_columnIndexOfDate);
            final int _tmpFlags = _cursor.getInt(_columnIndexOfFlags);
            final boolean _tmpSeparately = _cursor.getInt(_columnIndexOfSeparately) != 0;
            final List<SimpleAddress> _tmpReplyTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfReplyTo) ? null : _cursor.getString(_columnIndexOfReplyTo));
            final boolean _tmpDetailLoaded = _cursor.getInt(_columnIndexOfDetailLoaded) != 0;
            final String _tmpAccount = _cursor.isNull(_columnIndexOfAccount) ? null : _cursor.getString(_columnIndexOfAccount);
            final String _tmpFolderUuid = _cursor.isNull(_columnIndexOfFolderUuid) ? null : _cursor.getString(_columnIndexOfFolderUuid);
            final String _tmpFolderStandardType = _cursor.isNull(_columnIndexOfFolderStandardType) ? null : _cursor.getString(_columnIndexOfFolderStandardType);
            final int _tmpFolderId = _cursor.getInt(_columnIndexOfFolderId);
            final String _tmpImapFolderPath = _cursor.isNull(_columnIndexOfImapFolderPath) ? null : _cursor.getString(_columnIndexOfImapFolderPath);
            final long _tmpImapUid = _cursor.getLong(_columnIndexOfImapUid);
            final String _tmpTags = _cursor.isNull(_columnIndexOfTags) ? null : _cursor.getString(_columnIndexOfTags);
            final boolean _tmpNotification = _cursor.getInt(_columnIndexOfNotification) != 0;
            final long _tmpSendTime = _cursor.getLong(_columnIndexOfSendTime);
            final SimpleAddress _tmpSender = SimpleAddressDbConverter.toAddress(_cursor.isNull(_columnIndexOfSender) ? null : _cursor.getString(_columnIndexOfSender));
            final List<SimpleAddress> _tmpSmFrom = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmFrom) ? null : _cursor.getString(_columnIndexOfSmFrom));
            final List<SimpleAddress> _tmpSmTo = _converter.toAddressList(_cursor.isNull(_columnIndexOfSmTo) ? null : _cursor.getString(_columnIndexOfSmTo));
            final List<SimpleAddress> _tmpCc = _converter.toAddressList(_cursor.isNull(_columnIndexOfCc) ? null : _cursor.getString(_columnIndexOfCc));
            final List<SimpleAddress> _tmpBcc = _converter.toAddressList(_cursor.isNull(_columnIndexOfBcc) ? null : _cursor.getString(_columnIndexOfBcc));
            final AddressBundleEntity _tmpAddressBundle = new AddressBundleEntity(_tmpSender, _tmpSmFrom, _tmpSmTo, _tmpCc, _tmpBcc);
            _result = new MessageEntity(_tmpId, _tmpUuid, _tmpMid, _tmpSubject, _tmpSketch, _tmpDate, _tmpFlags, _tmpAddressBundle, _tmpSeparately, _tmpReplyTo, _tmpDetailLoaded, _tmpAccount, _tmpFolderUuid, _tmpFolderStandardType, _tmpFolderId, _tmpImapFolderPath, _tmpImapUid, _tmpTags, _tmpNotification, _tmpSendTime);
          } else {
            _result = null;
          }
        } finally {
          _cursor.close();
        }
        return _result;
      }
    };
    // Both tables are watched, so adding or removing this message's option row triggers a new
    // emission as well.
    return CoroutinesRoom.createFlow(__db, false, _tables, _callable);
  }

  // flags is bound at positions 1 and 3, around the uuid at position 2, matching
  // MessageFlagsUpdate's SQL. The whole update runs in one transaction and returns the
  // number of rows changed.
  @Override
  public final int updateFlags(int flags, String account) {
    // Room's blocking-call check runs before the statement is acquired, so misuse fails without
    // taking the cached statement.
    __db.assertNotSuspendingTransaction();
    final SharedSQLiteStatement _preparedStmt = __preparedStmtOfSetFlagsByAccount;
    final SupportSQLiteStatement _stmt = _preparedStmt.acquire();
    final long _flags = flags;
    _stmt.bindLong(1, _flags);
    if (account == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, account);
    }
    _stmt.bindLong(3, _flags);
    __db.beginTransaction();
    final int _result;
    try {
      _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      _preparedStmt.release(_stmt);
    }
    return _result;
  }

  // List counterpart of the varargs update: it uses the same adapter, runs one transaction for the
  // whole list, and returns the adapter's count of updated rows.
  @Override
  public int update(List<MessageEntity> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    final int _result;
    try {
      _result = __updateAdapterOfMessageEntity.handleMultiple(messages) + 0;
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  // Partial update: writes only flags, matched by _id, for each IdFlags in one transaction.
  @Override
  public void updateEntities(List<IdFlags> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failure while writing any IdFlags row skips setTransactionSuccessful, so endTransaction
      // discards every earlier row written in the same call.
      __updateAdapterOfIdFlags.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every message of the account and returns the number of rows deleted.
  @Override
  public final int deleteByEmail(String email) {
    __db.assertNotSuspendingTransaction();
    final SharedSQLiteStatement _preparedStmt = __preparedStmtOfDeleteByEmail;
    final SupportSQLiteStatement _stmt = _preparedStmt.acquire();
    if (email == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, email);
    }
    // Runs in its own transaction; if the delete throws, nothing is removed and the statement is
    // still released in finally.
    __db.beginTransaction();
    final int _result;
    try {
      _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      _preparedStmt.release(_stmt);
    }
    return _result;
  }
}
