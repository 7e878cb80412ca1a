/*
 * Runs a prepared Room query against the message table and maps every returned row into a
 * MessageEntity. call looks up each expected column once, then walks the cursor row by row.
 * Nullable text is read as null, integers become booleans where nonzero means true, and serialized
 * address strings are turned back into SimpleAddress values through the owning DAO's converter.
 * The query object is held for the life of this callable and handed back to Room only when the
 * callable is finalized, so call can run it more than once.
 */
package mail.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.database.entity.AddressBundleEntity;
import app.database.entity2.MessageEntity;

import com.sina.mail.core.SimpleAddress;
import com.sina.mail.core.database.entity.SimpleAddressDbConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class MessageListLoader implements Callable<List<MessageEntity>> {
  /**
   * Owning DAO; supplies the database and the address converter used while mapping rows.
   */
  public final MessageDaoImpl dao;

  /**
   * Prepared query executed on every call and released in finalize.
   */
  public final RoomSQLiteQuery query;

  public MessageListLoader(MessageDaoImpl dao, RoomSQLiteQuery query) {
    this.dao = dao;
    this.query = query;
  }

  /**
   * Returns the query to Room's shared pool only once the callable is garbage collected, so the
   * query stays usable for repeated calls until then.
   */
  @Override
  public final void finalize() {
    query.release();
  }

  @Override
  public List<MessageEntity> call() throws Exception {
    final RoomDatabase __db = dao.__db;
    final SimpleAddressDbConverter addressConverter = dao.__simpleAddressDbConverter;
    // The false argument asks DBUtil not to copy the cursor, and null means no cancellation
    // signal. The cursor is closed in the finally block whether mapping succeeds or throws.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Every column index is resolved once before the loop. A missing column, for instance from a
      // SELECT that omits bcc, throws at this point instead of failing mid-row.
      final int _cursorIndexOfPkey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final int _cursorIndexOfSketch = CursorUtil.getColumnIndexOrThrow(_cursor, "sketch");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfSeparately = CursorUtil.getColumnIndexOrThrow(_cursor, "separately");
      final int _cursorIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to");
      final int _cursorIndexOfDetailLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_loaded");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_uuid");
      final int _cursorIndexOfFolderStandardType = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_standard_type");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfImapFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_folder_path");
      final int _cursorIndexOfImapUid = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_uid");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_from");
      final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_to");
      final int _cursorIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
      final int _cursorIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
      // The list is sized to the cursor's row count, so an empty result returns an empty list
      // rather than null.
      final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
      // Each pass of moveToNext advances one row, and the loop ends after the last row, or at once
      // if the result is empty.
      while(_cursor.moveToNext()) {
        final MessageEntity _item;
        final Long _tmpPkey;
        // The key is read into a boxed Long so that a NULL _id stays null instead of becoming 0.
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
        final String _tmpMessageId;
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _tmpMessageId = null;
        } else {
          _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        final String _tmpSubject;
        if (_cursor.isNull(_cursorIndexOfSubject)) {
          _tmpSubject = null;
        } else {
          _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        }
        final String _tmpSketch;
        if (_cursor.isNull(_cursorIndexOfSketch)) {
          _tmpSketch = null;
        } else {
          _tmpSketch = _cursor.getString(_cursorIndexOfSketch);
        }
        final long _tmpDate;
        // Date, flags, folder id, IMAP UID and send time are primitives read with no null check.
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final boolean _tmpSeparately;
        final int _tmp;
        // Booleans come back as integers; any nonzero value, say 2, maps to true, and only 0 maps
        // to false.
        _tmp = _cursor.getInt(_cursorIndexOfSeparately);
        _tmpSeparately = _tmp != 0;
        final List<SimpleAddress> _tmpReplyTo;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfReplyTo)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfReplyTo);
        }
        // The reply-to string, or null for a NULL column, is turned back into a list of addresses
        // by the DAO's converter.
        _tmpReplyTo = addressConverter.toAddressList(_tmp_1);
        final boolean _tmpDetailLoaded;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfDetailLoaded);
        _tmpDetailLoaded = _tmp_2 != 0;
        final String _tmpAccount;
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _tmpAccount = null;
        } else {
          _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
        }
        final String _tmpFolderUuid;
        if (_cursor.isNull(_cursorIndexOfFolderUuid)) {
          _tmpFolderUuid = null;
        } else {
          _tmpFolderUuid = _cursor.getString(_cursorIndexOfFolderUuid);
        }
        final String _tmpFolderStandardType;
        if (_cursor.isNull(_cursorIndexOfFolderStandardType)) {
          _tmpFolderStandardType = null;
        } else {
          _tmpFolderStandardType = _cursor.getString(_cursorIndexOfFolderStandardType);
        }
        final int _tmpFolderId;
        _tmpFolderId = _cursor.getInt(_cursorIndexOfFolderId);
        final String _tmpImapFolderPath;
        if (_cursor.isNull(_cursorIndexOfImapFolderPath)) {
          _tmpImapFolderPath = null;
        } else {
          _tmpImapFolderPath = _cursor.getString(_cursorIndexOfImapFolderPath);
        }
        final long _tmpImapUid;
        _tmpImapUid = _cursor.getLong(_cursorIndexOfImapUid);
        final String _tmpTags;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmpTags = null;
        } else {
          _tmpTags = _cursor.getString(_cursorIndexOfTags);
        }
        final boolean _tmpNotification;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfNotification);
        _tmpNotification = _tmp_3 != 0;
        final long _tmpSendTime;
        _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
        final SimpleAddress _tmpSender;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfSender)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfSender);
        }
        // The sender is a single address decoded by the static toAddress, while the from, to, cc
        // and bcc lists below are decoded by the converter instance.
        _tmpSender = SimpleAddressDbConverter.toAddress(_tmp_4);
        final List<SimpleAddress> _tmpFrom;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfFrom)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfFrom);
        }
        _tmpFrom = addressConverter.toAddressList(_tmp_5);
        final List<SimpleAddress> _tmpTo;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfTo)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfTo);
        }
        _tmpTo = addressConverter.toAddressList(_tmp_6);
        final List<SimpleAddress> _tmpCc;
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfCc)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfCc);
        }
        _tmpCc = addressConverter.toAddressList(_tmp_7);
        final List<SimpleAddress> _tmpBcc;
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfBcc)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfBcc);
        }
        _tmpBcc = addressConverter.toAddressList(_tmp_8);
        // An address bundle is built for every row, even when all five address columns are NULL,
        // so each entity is given a non-null bundle object.
        final AddressBundleEntity _tmpAddressBundle = new AddressBundleEntity(_tmpSender,_tmpFrom,_tmpTo,_tmpCc,_tmpBcc);
        // The constructor takes the address bundle right after flags, which differs from the
        // column order, so arguments must be matched by meaning, not by cursor position.
        _item = new MessageEntity(_tmpPkey,_tmpUuid,_tmpMessageId,_tmpSubject,_tmpSketch,_tmpDate,_tmpFlags,_tmpAddressBundle,_tmpSeparately,_tmpReplyTo,_tmpDetailLoaded,_tmpAccount,_tmpFolderUuid,_tmpFolderStandardType,_tmpFolderId,_tmpImapFolderPath,_tmpImapUid,_tmpTags,_tmpNotification,_tmpSendTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing in finally releases the cursor even when a column lookup or converter call throws.
      _cursor.close();
    }
  }
}
