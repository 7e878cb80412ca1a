/*
 * Turns the rows of a pre-bound Room query into a list of MessageEntity objects each time it is
 * called, keeping cursor order. The dao passed in is consulted on every call for the database and
 * the address converter. The query's arguments are bound before construction. call() resolves each
 * column position by name up front, reads the scalar fields of every row, and converts the sender
 * and recipient columns into an AddressBundleEntity used to build each entity. Because call leaves
 * the query unreleased, it can be executed again, and the release is deferred to finalize.
 */
package mail.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.sina.mail.core.SimpleAddress;
import com.sina.mail.core.database.entity.SimpleAddressDbConverter;

import app.database.entity.AddressBundleEntity;
import app.database.entity2.MessageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class MessageListQueryAlt2 implements Callable<List<MessageEntity>> {
    /**
     * Provides the database and the address converter, both fetched anew at the start of every
     * call.
     */
    public final MessageDaoImpl dao;
    /**
     * Kept for as long as this object lives; each execution of call runs it with the same bound
     * arguments.
     */
    public final RoomSQLiteQuery query;

    public MessageListQueryAlt2(MessageDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    /**
     * Room gets the query back only when garbage collection finalizes this object, independent of
     * when or how often call ran.
     */
    @Override
    public final void finalize() {
        query.release();
    }

    @Override
    public List<MessageEntity> call() throws Exception {
        final RoomDatabase __db = dao.__db;
        final SimpleAddressDbConverter __addressConverter = dao.__simpleAddressDbConverter;
        // false avoids buffering the result in memory and null supplies no cancellation signal, so
        // the cursor reads from the database until it is closed below.
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
            // The 24 column positions are looked up once before the loop; getColumnIndexOrThrow
            // throws if any name is absent, so the query must project all of these columns.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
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
            final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
            final int _cursorIndexOfImapFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_folder_path");
            final int _cursorIndexOfImapUid = CursorUtil.getColumnIndexOrThrow(_cursor, "imap_uid");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
            final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
            final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
            final int _cursorIndexOfSmFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_from");
            final int _cursorIndexOfSmTo = CursorUtil.getColumnIndexOrThrow(_cursor, "sm_to");
            final int _cursorIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
            final int _cursorIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
            // Sized from the row count, so 7 rows gives capacity 7; when nothing matches, an empty
            // list is returned instead of null.
            final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
            // One row is consumed per pass; moveToNext moves from before the first row and returns
            // false once the rows run out.
            while (_cursor.moveToNext()) {
                final Long _tmpId;
                // Reading _id into a boxed Long keeps a NULL id as null instead of 0.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                final String _tmpUuid;
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _tmpUuid = null;
                } else {
                    _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                }
                final String _tmpMid;
                if (_cursor.isNull(_cursorIndexOfMid)) {
                    _tmpMid = null;
                } else {
                    _tmpMid = _cursor.getString(_cursorIndexOfMid);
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
                // date, flags, fid, imap_uid and sendTime are read into primitive types with no
                // NULL check, so these columns are expected to be filled on every row.
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                final int _tmpFlags;
                _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
                final boolean _tmpSeparately;
                final int _tmp_4;
                // The stored integer maps to a boolean: 0 is false, and any other number, such as
                // 1 or 2, is true.
                _tmp_4 = _cursor.getInt(_cursorIndexOfSeparately);
                _tmpSeparately = _tmp_4 != 0;
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfReplyTo)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getString(_cursorIndexOfReplyTo);
                }
                // The reply_to string, possibly null, is turned into an address list by the dao's
                // converter instance.
                final List<SimpleAddress> _tmpReplyTo = __addressConverter.toAddressList(_tmp_5);
                final boolean _tmpDetailLoaded;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfDetailLoaded);
                _tmpDetailLoaded = _tmp_6 != 0;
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
                final int _tmpFid;
                _tmpFid = _cursor.getInt(_cursorIndexOfFid);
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
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfNotification);
                _tmpNotification = _tmp_7 != 0;
                final long _tmpSendTime;
                _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
                final String _tmpSender;
                if (_cursor.isNull(_cursorIndexOfSender)) {
                    _tmpSender = null;
                } else {
                    _tmpSender = _cursor.getString(_cursorIndexOfSender);
                }
                final SimpleAddress _tmpSender_1;
                // The sender is converted with the static toAddress, whereas the list columns use
                // the converter instance taken from the dao.
                _tmpSender_1 = SimpleAddressDbConverter.toAddress(_tmpSender);
                final String _tmpSmFrom;
                if (_cursor.isNull(_cursorIndexOfSmFrom)) {
                    _tmpSmFrom = null;
                } else {
                    _tmpSmFrom = _cursor.getString(_cursorIndexOfSmFrom);
                }
                // The same converter instance handles sm_from, sm_to, cc and bcc in turn before
                // they are grouped.
                final List<SimpleAddress> _tmpSmFrom_1 = __addressConverter.toAddressList(_tmpSmFrom);
                final String _tmpSmTo;
                if (_cursor.isNull(_cursorIndexOfSmTo)) {
                    _tmpSmTo = null;
                } else {
                    _tmpSmTo = _cursor.getString(_cursorIndexOfSmTo);
                }
                final List<SimpleAddress> _tmpSmTo_1 = __addressConverter.toAddressList(_tmpSmTo);
                final String _tmpCc;
                if (_cursor.isNull(_cursorIndexOfCc)) {
                    _tmpCc = null;
                } else {
                    _tmpCc = _cursor.getString(_cursorIndexOfCc);
                }
                final List<SimpleAddress> _tmpCc_1 = __addressConverter.toAddressList(_tmpCc);
                final String _tmpBcc;
                if (_cursor.isNull(_cursorIndexOfBcc)) {
                    _tmpBcc = null;
                } else {
                    _tmpBcc = _cursor.getString(_cursorIndexOfBcc);
                }
                final List<SimpleAddress> _tmpBcc_1 = __addressConverter.toAddressList(_tmpBcc);
                // Addresses are passed in the order sender, from, to, cc, bcc, matching the order
                // of the bundle's constructor parameters.
                final AddressBundleEntity _tmpAddresses = new AddressBundleEntity(_tmpSender_1,_tmpSmFrom_1,_tmpSmTo_1,_tmpCc_1,_tmpBcc_1);
                // The constructor takes its arguments by position, with the address bundle after
                // flags and reply-to after separately; exchanging same-typed values such as uuid
                // and mid would compile yet corrupt the entity.
                final MessageEntity _item = new MessageEntity(_tmpId,_tmpUuid,_tmpMid,_tmpSubject,_tmpSketch,_tmpDate,_tmpFlags,_tmpAddresses,_tmpSeparately,_tmpReplyTo,_tmpDetailLoaded,_tmpAccount,_tmpFolderUuid,_tmpFolderStandardType,_tmpFid,_tmpImapFolderPath,_tmpImapUid,_tmpTags,_tmpNotification,_tmpSendTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed in finally so it is freed even if a column lookup or conversion
            // throws; the query stays available for later calls.
            _cursor.close();
        }
    }
}
