/*
 * Reads and writes local drafts in the local_draft table and their attachments in local_draft_att
 * through Room. A lookup by uuid or by remote draft uuid runs two queries inside one transaction:
 * first the draft row, then loadAttachments fetches every attachment whose local_draft_uuid
 * matches that draft's uuid, and the two are joined into a LocalDraftWithAtt. getDraftsByType and
 * getDraftSummaries return Flows that Room re-runs whenever local_draft changes. Writes go through
 * insertion, update and deletion adapters or through pooled prepared statements, each in its own
 * transaction that commits only if the statement returns without throwing.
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

import com.sina.mail.core.RefFileSource;
import com.sina.mail.core.SimpleAddress;
import com.sina.mail.core.database.SMCommonCoreDb;
import com.sina.mail.core.database.entity.SimpleAddressDbConverter;

import app.database.entity.FileSourceConverter;
import app.database.entity.LocalDraftAtt;
import app.database.entity.LocalDraftEntity;
import app.database.entity.LocalDraftWithAtt;
import app.database.entity.StateForWhat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * The insert and update of a LocalDraftWithAtt are overridden only to wrap the parent's own logic
 * in a transaction; the remaining overrides hold the SQL, binding and cursor mapping for each
 * query of LocalDraftDao.
 */
public final class LocalDraftDao2 extends LocalDraftDao {

    /**
     * Every query, adapter and shared statement in this class runs against this one database, so
     * the transactions opened here and those opened by callers nest on the same connection.
     */
    public final RoomDatabase database;
    /**
     * insertDraft uses this adapter to write one LocalDraftEntity and get back its row id; it is
     * built with this DAO as well as the database.
     */
    public final DraftInsertionAdapter insertAdapter;
    /**
     * deleteDraft hands a LocalDraftEntity to this adapter and returns the number of rows it
     * reports as deleted.
     */
    public final DraftDeletionAdapter deleteAdapter;
    /**
     * updateDraft hands a LocalDraftEntity to this adapter and returns the number of rows it
     * reports as changed; like the insertion adapter it also receives this DAO.
     */
    public final DraftUpdateAdapter updateAdapter;
    /**
     * The statements in this and the next three fields are pooled: each method acquires one, binds
     * its arguments, executes it and releases it in a finally block, so it can be reused by the
     * next call.
     */
    public final DraftDeleteByUuidStatement deleteByUuidStatement;
    /**
     * deleteByAccount acquires its statement from this field.
     */
    public final DraftDeleteByAccountStatement deleteByRemoteUuidStatement;
    /**
     * updateState acquires its two-argument statement from this field.
     */
    public final LocalDraftStateUpdate updateStateStatement;
    /**
     * updateStateText acquires its two-argument statement from this field.
     */
    public final LocalDraftStateTextUpdate updateRemoteUuidStatement;

    /**
     * Builds every adapter and shared statement once, against the same database, so each later
     * call only binds and runs an already prepared statement.
     */
    public LocalDraftDao2(SMCommonCoreDb smCommonCoreDb) {
        database = smCommonCoreDb;
        insertAdapter = new DraftInsertionAdapter(this, smCommonCoreDb);
        deleteAdapter = new DraftDeletionAdapter(smCommonCoreDb);
        updateAdapter = new DraftUpdateAdapter(this, smCommonCoreDb);
        deleteByUuidStatement = new DraftDeleteByUuidStatement(smCommonCoreDb);
        deleteByRemoteUuidStatement = new DraftDeleteByAccountStatement(smCommonCoreDb);
        updateStateStatement = new LocalDraftStateUpdate(smCommonCoreDb);
        updateRemoteUuidStatement = new LocalDraftStateTextUpdate(smCommonCoreDb);
    }

    /**
     * Used for the to, cc and bcc lists. The single from address goes through the static
     * toAddress instead.
     */
    public final SimpleAddressDbConverter converter = new SimpleAddressDbConverter();

    public final FileSourceConverter attachmentConverter = FileSourceConverter.INSTANCE;

    /**
     * Runs the parent's update of a draft together with its attachments inside one transaction. If
     * super.update throws, setTransactionSuccessful is skipped and endTransaction in the finally
     * block rolls back every write the parent made, so no half-updated draft is left behind.
     */
    @Override
    public int update(LocalDraftWithAtt t) {
        database.beginTransaction();
        try {
            // The count returned by the parent is passed through unchanged once the transaction is
            // marked successful.
            final int result = super.update(t);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same pattern as update: the parent's insert runs inside one transaction, and an exception
     * anywhere in it rolls back the draft row and any attachment rows it wrote before the failure.
     */
    @Override
    public long insert(LocalDraftWithAtt t) {
        database.beginTransaction();
        try {
            final long result = super.insert(t);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns a cold Flow that queries every draft with the given for_what value. Room re-runs the
     * Callable and emits a fresh list whenever the local_draft table is invalidated by a write,
     * and the list is empty when no row matches.
     */
    @Override
    public final Flow<List<LocalDraftEntity>> getDraftsByType(int forWhat) {
        final String _sql = "SELECT * FROM local_draft WHERE for_what = ?";
        // The query holds one bind argument. It is bound once here and then reused by every run of
        // the Callable below, so it is released only in finalize, not after each run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, forWhat);
        // The false argument means each run is not wrapped in a transaction, and the table array
        // tells Room which invalidations should trigger a new emission.
        return CoroutinesRoom.createFlow(database, false, new String[]{"local_draft"}, new Callable<List<LocalDraftEntity>>() {
            @Override
            public List<LocalDraftEntity> call() throws Exception {
                // The cursor belongs to a single emission and is closed in the finally block
                // below, even when a column lookup throws.
                Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are resolved by name because the query selects *.
                    // getColumnIndexOrThrow fails fast if a column such as linked_message_uuid is
                    // missing from the table.
                    int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
                    int _cursorIndexOfSketch = CursorUtil.getColumnIndexOrThrow(_cursor, "sketch");
                    int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
                    int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
                    int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "to");
                    int _cursorIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
                    int _cursorIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
                    int _cursorIndexOfSeparately = CursorUtil.getColumnIndexOrThrow(_cursor, "separately");
                    int _cursorIndexOfForWhat = CursorUtil.getColumnIndexOrThrow(_cursor, "for_what");
                    int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    int _cursorIndexOfStateText = CursorUtil.getColumnIndexOrThrow(_cursor, "stateText");
                    int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
                    int _cursorIndexOfRemoteDraftUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_draft_uuid");
                    int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
                    int _cursorIndexOfLinkedMsgUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_message_uuid");
                    // Pre-sizing the list to the cursor's row count avoids regrowth while the rows
                    // are copied.
                    final List<LocalDraftEntity> _result = new ArrayList<LocalDraftEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid = null;
                        } else {
                            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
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
                        // date is read as a primitive long without a null check, so a NULL in that
                        // column becomes 0 rather than null; separately, for_what, state and link
                        // below are read the same way.
                        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                        final String _tmpAccount;
                        if (_cursor.isNull(_cursorIndexOfAccount)) {
                            _tmpAccount = null;
                        } else {
                            _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
                        }
                        final SimpleAddress _tmpFrom;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfFrom)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfFrom);
                        }
                        // The from column holds a single address, so it goes through the static
                        // toAddress; a NULL column passes null to the converter.
                        _tmpFrom = SimpleAddressDbConverter.toAddress(_tmp);
                        final List<SimpleAddress> _tmpTo;
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfTo)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfTo);
                        }
                        // to, cc and bcc each hold a whole list of addresses in one text column,
                        // and each is decoded separately by the shared converter field.
                        _tmpTo = converter.toAddressList(_tmp_1);
                        final List<SimpleAddress> _tmpCc;
                        final String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfCc)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfCc);
                        }
                        _tmpCc = converter.toAddressList(_tmp_2);
                        final List<SimpleAddress> _tmpBcc;
                        final String _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfBcc)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getString(_cursorIndexOfBcc);
                        }
                        _tmpBcc = converter.toAddressList(_tmp_3);
                        final boolean _tmpSeparately;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfSeparately);
                        // Any nonzero stored value counts as true: 1 or 2 both give true, and 0 or
                        // NULL give false.
                        _tmpSeparately = _tmp_4 != 0;
                        final int _tmpForWhat;
                        _tmpForWhat = _cursor.getInt(_cursorIndexOfForWhat);
                        final int _tmpState;
                        _tmpState = _cursor.getInt(_cursorIndexOfState);
                        final String _tmpStateText;
                        if (_cursor.isNull(_cursorIndexOfStateText)) {
                            _tmpStateText = null;
                        } else {
                            _tmpStateText = _cursor.getString(_cursorIndexOfStateText);
                        }
                        final Long _tmpSendTime;
                        // sendTime is the one numeric column that keeps NULL apart from 0, by
                        // boxing it into a Long that stays null when the column is NULL.
                        if (_cursor.isNull(_cursorIndexOfSendTime)) {
                            _tmpSendTime = null;
                        } else {
                            _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
                        }
                        final String _tmpRemoteDraftUuid;
                        if (_cursor.isNull(_cursorIndexOfRemoteDraftUuid)) {
                            _tmpRemoteDraftUuid = null;
                        } else {
                            _tmpRemoteDraftUuid = _cursor.getString(_cursorIndexOfRemoteDraftUuid);
                        }
                        final int _tmpLink;
                        _tmpLink = _cursor.getInt(_cursorIndexOfLink);
                        final String _tmpLinkedMsgUUID;
                        if (_cursor.isNull(_cursorIndexOfLinkedMsgUUID)) {
                            _tmpLinkedMsgUUID = null;
                        } else {
                            _tmpLinkedMsgUUID = _cursor.getString(_cursorIndexOfLinkedMsgUUID);
                        }
                        // The constructor arguments follow the entity's parameter order, so
                        // inserting a new column means changing this call and the matching calls
                        // in getDraftByUuid and getDraftByRemoteUuid together.
                        _result.add(new LocalDraftEntity(_tmpUuid, _tmpSubject, _tmpSketch, _tmpDate, _tmpAccount, _tmpFrom, _tmpTo, _tmpCc, _tmpBcc, _tmpSeparately, _tmpForWhat, _tmpState, _tmpStateText, _tmpSendTime, _tmpRemoteDraftUuid, _tmpLink, _tmpLinkedMsgUUID));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Runs when the Callable is garbage collected, which can only happen after the Flow
            // stops using it, and returns the shared query object to Room's pool.
            @Override
            public final void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Deletes the drafts whose uuid matches and returns the number of rows removed, for example 1
     * when one draft matched and 0 when none did.
     */
    @Override
    public final int deleteByUuid(String uuid) {
        database.assertNotSuspendingTransaction();
        // The acquired statement is already compiled, so only its single argument needs binding
        // before each execution.
        final SupportSQLiteStatement _stmt = deleteByUuidStatement.acquire();
        int _argIndex = 1;
        // A null uuid is bound as SQL NULL instead of being passed to bindString.
        if (uuid == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uuid);
        }
        // The delete runs in its own transaction, which nests inside any transaction the caller
        // already holds on this database.
        database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            // endTransaction runs before the statement is released, so the pooled statement goes
            // back to the pool only after its transaction is closed, whether or not the delete
            // threw.
            database.endTransaction();
            deleteByUuidStatement.release(_stmt);
        }
    }

    /**
     * Same flow as deleteByUuid with the account as the only argument; the number of deleted rows
     * is discarded.
     */
    @Override
    public final void deleteByAccount(String account) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteByRemoteUuidStatement.acquire();
        int _argIndex = 1;
        if (account == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, account);
        }
        database.beginTransaction();
        try {
            // executeUpdateDelete returns the affected row count, which this method ignores
            // because it returns void.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByRemoteUuidStatement.release(_stmt);
        }
    }

    /**
     * Deletes every draft whose uuid is in the list and returns the number of rows removed. The
     * SQL is built per call because the number of placeholders depends on the list size.
     */
    @Override
    public final int deleteByUuids(List<String> uuids) {
        database.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM local_draft WHERE uuid IN (");
        final int _inputSize = uuids.size();
        // One placeholder is written per element: a list of three uuids gives "DELETE FROM
        // local_draft WHERE uuid IN (?,?,?)", and the loop below binds arguments 1, 2 and 3 in
        // list order.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Unlike the pooled statements, this one is compiled fresh on every call from the SQL
        // built above.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (String uuid : uuids) {
            // Null elements are bound as SQL NULL, and _argIndex still advances, so the later
            // uuids stay aligned with their placeholders.
            if (uuid == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, uuid);
            }
            _argIndex++;
        }
        // The delete is committed only if executeUpdateDelete returns normally; an exception
        // leaves the transaction unmarked, so endTransaction rolls it back.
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
     * Deletes one draft through the deletion adapter and returns how many rows it removed,
     * typically 1 for an existing draft and 0 for one that is not stored.
     */
    @Override
    public final int deleteDraft(LocalDraftEntity draft) {
        database.assertNotSuspendingTransaction();
        // The running total starts at 0 and takes the adapter's count for this single entity.
        int _total = 0;
        database.beginTransaction();
        try {
            _total += deleteAdapter.handle(draft);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Inserts a single draft row without attachments and returns the row id that the insertion
     * adapter reports for it.
     */
    @Override
    public final long insertDraft(LocalDraftEntity draft) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The id is taken before setTransactionSuccessful, so a failing insert throws out of
            // this method without committing anything.
            final long _result = insertAdapter.insertAndReturnId(draft);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Loads the first draft with the given uuid together with its attachments, or returns null
     * when no row matches. Both queries share one transaction, so the attachments read belong to
     * the same database state as the draft row.
     */
    @Override
    public final LocalDraftWithAtt getDraftByUuid(String uuid) {
        final String _sql = "SELECT * FROM local_draft WHERE uuid = ? LIMIT 1";
        // The query object comes from Room's pool and goes back in the inner finally block once
        // the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (uuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uuid);
        }
        database.assertNotSuspendingTransaction();
        // The transaction wraps both this select and the attachment select issued by
        // loadAttachments further down.
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, true, null);
            try {
                final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
                final int _cursorIndexOfSketch = CursorUtil.getColumnIndexOrThrow(_cursor, "sketch");
                final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
                final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
                final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "to");
                final int _cursorIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
                final int _cursorIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
                final int _cursorIndexOfSeparately = CursorUtil.getColumnIndexOrThrow(_cursor, "separately");
                final int _cursorIndexOfForWhat = CursorUtil.getColumnIndexOrThrow(_cursor, "for_what");
                final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                final int _cursorIndexOfStateText = CursorUtil.getColumnIndexOrThrow(_cursor, "stateText");
                final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
                final int _cursorIndexOfRemoteDraftUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_draft_uuid");
                final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
                final int _cursorIndexOfLinkedMsgUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_message_uuid");
                // The map goes from draft uuid to an attachment list; it is filled with empty
                // lists first and then handed to loadAttachments, which adds rows to those same
                // list objects.
                final HashMap<String, ArrayList<LocalDraftAtt>> _collectionAttachments = new HashMap<String, ArrayList<LocalDraftAtt>>();
                while (_cursor.moveToNext()) {
                    final String _tmpKey;
                    // uuid is read with getString without a null check, so a NULL uuid becomes a
                    // null key, which the HashMap accepts and loadAttachments later binds as SQL
                    // NULL.
                    _tmpKey = _cursor.getString(_cursorIndexOfUuid);
                    // A uuid already in the map keeps its existing list, so even a repeated key
                    // produces only one entry and one placeholder in the attachment query.
                    ArrayList<LocalDraftAtt> _tmpAttachmentsCollection = _collectionAttachments.get(_tmpKey);
                    if (_tmpAttachmentsCollection == null) {
                        _tmpAttachmentsCollection = new ArrayList<LocalDraftAtt>();
                        _collectionAttachments.put(_tmpKey, _tmpAttachmentsCollection);
                    }
                }
                // After the key pass the cursor sits past the last row; this puts it back before
                // the first row so the draft row can be read again below.
                _cursor.moveToPosition(-1);
                // Runs the second query inside the transaction opened above and fills each list in
                // the map with the attachments whose local_draft_uuid equals that key.
                loadAttachments(_collectionAttachments);
                final LocalDraftWithAtt _result;
                // LIMIT 1 gives at most one row; when there is none, moveToFirst returns false and
                // the method returns null rather than a wrapper around a null draft.
                if (_cursor.moveToFirst()) {
                    final LocalDraftEntity _tmpDraft;
                    // The draft is only null when every one of its columns is null.
                    if (!(_cursor.isNull(_cursorIndexOfUuid) && _cursor.isNull(_cursorIndexOfSubject) && _cursor.isNull(_cursorIndexOfSketch) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfAccount) && _cursor.isNull(_cursorIndexOfFrom) && _cursor.isNull(_cursorIndexOfTo) && _cursor.isNull(_cursorIndexOfCc) && _cursor.isNull(_cursorIndexOfBcc) && _cursor.isNull(_cursorIndexOfSeparately) && _cursor.isNull(_cursorIndexOfForWhat) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfStateText) && _cursor.isNull(_cursorIndexOfSendTime) && _cursor.isNull(_cursorIndexOfRemoteDraftUuid) && _cursor.isNull(_cursorIndexOfLink) && _cursor.isNull(_cursorIndexOfLinkedMsgUUID))) {
                        final String _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid = null;
                        } else {
                            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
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
                        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                        final String _tmpAccount;
                        if (_cursor.isNull(_cursorIndexOfAccount)) {
                            _tmpAccount = null;
                        } else {
                            _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
                        }
                        final SimpleAddress _tmpFrom;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfFrom)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfFrom);
                        }
                        _tmpFrom = SimpleAddressDbConverter.toAddress(_tmp);
                        final List<SimpleAddress> _tmpTo;
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfTo)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfTo);
                        }
                        _tmpTo = converter.toAddressList(_tmp_1);
                        final List<SimpleAddress> _tmpCc;
                        final String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfCc)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfCc);
                        }
                        _tmpCc = converter.toAddressList(_tmp_2);
                        final List<SimpleAddress> _tmpBcc;
                        final String _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfBcc)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getString(_cursorIndexOfBcc);
                        }
                        _tmpBcc = converter.toAddressList(_tmp_3);
                        final boolean _tmpSeparately;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfSeparately);
                        _tmpSeparately = _tmp_4 != 0;
                        final int _tmpForWhat;
                        _tmpForWhat = _cursor.getInt(_cursorIndexOfForWhat);
                        final int _tmpState;
                        _tmpState = _cursor.getInt(_cursorIndexOfState);
                        final String _tmpStateText;
                        if (_cursor.isNull(_cursorIndexOfStateText)) {
                            _tmpStateText = null;
                        } else {
                            _tmpStateText = _cursor.getString(_cursorIndexOfStateText);
                        }
                        final Long _tmpSendTime;
                        if (_cursor.isNull(_cursorIndexOfSendTime)) {
                            _tmpSendTime = null;
                        } else {
                            _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
                        }
                        final String _tmpRemoteDraftUuid;
                        if (_cursor.isNull(_cursorIndexOfRemoteDraftUuid)) {
                            _tmpRemoteDraftUuid = null;
                        } else {
                            _tmpRemoteDraftUuid = _cursor.getString(_cursorIndexOfRemoteDraftUuid);
                        }
                        final int _tmpLink;
                        _tmpLink = _cursor.getInt(_cursorIndexOfLink);
                        final String _tmpLinkedMsgUUID;
                        if (_cursor.isNull(_cursorIndexOfLinkedMsgUUID)) {
                            _tmpLinkedMsgUUID = null;
                        } else {
                            _tmpLinkedMsgUUID = _cursor.getString(_cursorIndexOfLinkedMsgUUID);
                        }
                        _tmpDraft = new LocalDraftEntity(_tmpUuid, _tmpSubject, _tmpSketch, _tmpDate, _tmpAccount, _tmpFrom, _tmpTo, _tmpCc, _tmpBcc, _tmpSeparately, _tmpForWhat, _tmpState, _tmpStateText, _tmpSendTime, _tmpRemoteDraftUuid, _tmpLink, _tmpLinkedMsgUUID);
                    } else {
                        _tmpDraft = null;
                    }
                    // The attachment list is looked up by the draft's own uuid, the same key used
                    // in the first pass.
                    ArrayList<LocalDraftAtt> _tmpAttachmentsCollection_1 = _collectionAttachments.get(_cursor.getString(_cursorIndexOfUuid));
                    // This fallback keeps the attachment list non-null in the result, so callers
                    // see an empty list rather than null.
                    if (_tmpAttachmentsCollection_1 == null) {
                        _tmpAttachmentsCollection_1 = new ArrayList<LocalDraftAtt>();
                    }
                    _result = new LocalDraftWithAtt(_tmpDraft, _tmpAttachmentsCollection_1);
                } else {
                    _result = null;
                }
                // The transaction is marked successful only after both queries and the mapping
                // have finished, just before the result is returned.
                database.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed and the query released before the outer finally ends the
                // transaction, so the read resources are freed while the transaction is still
                // open.
                _cursor.close();
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the uuids of all drafts stored for one account, in the order the cursor yields them,
     * as an empty list when none match.
     */
    @Override
    public final ArrayList<String> getUuidsByAccount(String account) {
        final String _sql = "SELECT uuid FROM local_draft WHERE account = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (account == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, account);
        }
        database.assertNotSuspendingTransaction();
        // This single read runs without a transaction of its own and with no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // The only selected column is uuid, so every row is read from position 0.
            final ArrayList<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // A NULL uuid is added to the list as null instead of being skipped, so the list
                // size always equals the number of matching rows.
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
            _statement.release();
        }
    }

    /**
     * Same two-query, one-transaction flow as getDraftByUuid, but the row is picked by
     * remote_draft_uuid, and null is returned when no draft matches.
     */
    @Override
    public final LocalDraftWithAtt getDraftByRemoteUuid(String remoteUid) {
        // Only the filter column differs from getDraftByUuid; attachments are still matched on the
        // draft's own uuid column.
        final String _sql = "SELECT * FROM local_draft WHERE remote_draft_uuid = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (remoteUid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, remoteUid);
        }
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, true, null);
            try {
                final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
                final int _cursorIndexOfSketch = CursorUtil.getColumnIndexOrThrow(_cursor, "sketch");
                final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
                final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
                final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "to");
                final int _cursorIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
                final int _cursorIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
                final int _cursorIndexOfSeparately = CursorUtil.getColumnIndexOrThrow(_cursor, "separately");
                final int _cursorIndexOfForWhat = CursorUtil.getColumnIndexOrThrow(_cursor, "for_what");
                final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                final int _cursorIndexOfStateText = CursorUtil.getColumnIndexOrThrow(_cursor, "stateText");
                final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
                final int _cursorIndexOfRemoteDraftUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_draft_uuid");
                final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
                final int _cursorIndexOfLinkedMsgUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_message_uuid");
                final HashMap<String, ArrayList<LocalDraftAtt>> _collectionAttachments = new HashMap<String, ArrayList<LocalDraftAtt>>();
                while (_cursor.moveToNext()) {
                    final String _tmpKey;
                    // The key is the local uuid of the row found through the remote uuid, because
                    // local_draft_att rows point at local_draft_uuid.
                    _tmpKey = _cursor.getString(_cursorIndexOfUuid);
                    ArrayList<LocalDraftAtt> _tmpAttachmentsCollection = _collectionAttachments.get(_tmpKey);
                    if (_tmpAttachmentsCollection == null) {
                        _tmpAttachmentsCollection = new ArrayList<LocalDraftAtt>();
                        _collectionAttachments.put(_tmpKey, _tmpAttachmentsCollection);
                    }
                }
                _cursor.moveToPosition(-1);
                // Runs the attachment query inside this method's transaction, exactly as in
                // getDraftByUuid.
                loadAttachments(_collectionAttachments);
                final LocalDraftWithAtt _result;
                // No matching remote uuid leaves the cursor empty, so moveToFirst fails and the
                // method returns null.
                if (_cursor.moveToFirst()) {
                    final LocalDraftEntity _tmpDraft;
                    // The draft is only null when every one of its columns is null.
                    if (!(_cursor.isNull(_cursorIndexOfUuid) && _cursor.isNull(_cursorIndexOfSubject) && _cursor.isNull(_cursorIndexOfSketch) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfAccount) && _cursor.isNull(_cursorIndexOfFrom) && _cursor.isNull(_cursorIndexOfTo) && _cursor.isNull(_cursorIndexOfCc) && _cursor.isNull(_cursorIndexOfBcc) && _cursor.isNull(_cursorIndexOfSeparately) && _cursor.isNull(_cursorIndexOfForWhat) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfStateText) && _cursor.isNull(_cursorIndexOfSendTime) && _cursor.isNull(_cursorIndexOfRemoteDraftUuid) && _cursor.isNull(_cursorIndexOfLink) && _cursor.isNull(_cursorIndexOfLinkedMsgUUID))) {
                        final String _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid = null;
                        } else {
                            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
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
                        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                        final String _tmpAccount;
                        if (_cursor.isNull(_cursorIndexOfAccount)) {
                            _tmpAccount = null;
                        } else {
                            _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
                        }
                        final SimpleAddress _tmpFrom;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfFrom)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfFrom);
                        }
                        _tmpFrom = SimpleAddressDbConverter.toAddress(_tmp);
                        final List<SimpleAddress> _tmpTo;
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfTo)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfTo);
                        }
                        _tmpTo = converter.toAddressList(_tmp_1);
                        final List<SimpleAddress> _tmpCc;
                        final String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfCc)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfCc);
                        }
                        _tmpCc = converter.toAddressList(_tmp_2);
                        final List<SimpleAddress> _tmpBcc;
                        final String _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfBcc)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getString(_cursorIndexOfBcc);
                        }
                        _tmpBcc = converter.toAddressList(_tmp_3);
                        final boolean _tmpSeparately;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfSeparately);
                        _tmpSeparately = _tmp_4 != 0;
                        final int _tmpForWhat;
                        _tmpForWhat = _cursor.getInt(_cursorIndexOfForWhat);
                        final int _tmpState;
                        _tmpState = _cursor.getInt(_cursorIndexOfState);
                        final String _tmpStateText;
                        if (_cursor.isNull(_cursorIndexOfStateText)) {
                            _tmpStateText = null;
                        } else {
                            _tmpStateText = _cursor.getString(_cursorIndexOfStateText);
                        }
                        final Long _tmpSendTime;
                        if (_cursor.isNull(_cursorIndexOfSendTime)) {
                            _tmpSendTime = null;
                        } else {
                            _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
                        }
                        final String _tmpRemoteDraftUuid;
                        if (_cursor.isNull(_cursorIndexOfRemoteDraftUuid)) {
                            _tmpRemoteDraftUuid = null;
                        } else {
                            _tmpRemoteDraftUuid = _cursor.getString(_cursorIndexOfRemoteDraftUuid);
                        }
                        final int _tmpLink;
                        _tmpLink = _cursor.getInt(_cursorIndexOfLink);
                        final String _tmpLinkedMsgUUID;
                        if (_cursor.isNull(_cursorIndexOfLinkedMsgUUID)) {
                            _tmpLinkedMsgUUID = null;
                        } else {
                            _tmpLinkedMsgUUID = _cursor.getString(_cursorIndexOfLinkedMsgUUID);
                        }
                        _tmpDraft = new LocalDraftEntity(_tmpUuid, _tmpSubject, _tmpSketch, _tmpDate, _tmpAccount, _tmpFrom, _tmpTo, _tmpCc, _tmpBcc, _tmpSeparately, _tmpForWhat, _tmpState, _tmpStateText, _tmpSendTime, _tmpRemoteDraftUuid, _tmpLink, _tmpLinkedMsgUUID);
                    } else {
                        _tmpDraft = null;
                    }
                    // The attachments are taken from the map under the row's local uuid, and an
                    // empty list is used when none were found.
                    ArrayList<LocalDraftAtt> _tmpAttachmentsCollection_1 = _collectionAttachments.get(_cursor.getString(_cursorIndexOfUuid));
                    if (_tmpAttachmentsCollection_1 == null) {
                        _tmpAttachmentsCollection_1 = new ArrayList<LocalDraftAtt>();
                    }
                    _result = new LocalDraftWithAtt(_tmpDraft, _tmpAttachmentsCollection_1);
                } else {
                    _result = null;
                }
                database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns a Flow of uuid, state and for_what for every draft. It is re-emitted on each change
     * to local_draft and is lighter than loading whole drafts when only these three fields are
     * needed.
     */
    @Override
    public final Flow<List<StateForWhat>> getDraftSummaries() {
        final String _sql = "SELECT uuid, state, for_what FROM local_draft";
        // The query has no arguments, so the acquired query object needs no binding before Room
        // runs it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return CoroutinesRoom.createFlow(database, false, new String[]{"local_draft"}, new Callable<List<StateForWhat>>() {
            @Override
            public List<StateForWhat> call() throws Exception {
                Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final List<StateForWhat> _result = new ArrayList<StateForWhat>(_cursor.getCount());
                    // Columns are read by position, matching the order uuid, state, for_what in
                    // the SELECT, so changing that column list means updating these indexes.
                    while (_cursor.moveToNext()) {
                        final StateForWhat _item;
                        final String _tmpUuid;
                        if (_cursor.isNull(0)) {
                            _tmpUuid = null;
                        } else {
                            _tmpUuid = _cursor.getString(0);
                        }
                        final int _tmpState;
                        // state and for_what are read as primitive ints, so a NULL in either
                        // becomes 0.
                        _tmpState = _cursor.getInt(1);
                        final int _tmpForWhat;
                        _tmpForWhat = _cursor.getInt(2);
                        _item = new StateForWhat(_tmpUuid, _tmpState, _tmpForWhat);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // As in getDraftsByType, the pooled query lives as long as the Callable and is
            // released only when that Callable is finalized.
            @Override
            public final void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Sets the state value of the drafts with the given uuid through the pooled statement.
     */
    @Override
    public final void updateState(int value, String uuid) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateStateStatement.acquire();
        int _argIndex = 1;
        // Argument 1 receives the state value and argument 2 the uuid, so the shared statement's
        // placeholders must list them in that order.
        _stmt.bindLong(_argIndex, value);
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
            // The statement goes back to the pool only after the transaction has ended, on success
            // or failure.
            updateStateStatement.release(_stmt);
        }
    }

    /**
     * Stores stateText for the drafts with the given uuid; a null stateText is bound as SQL NULL
     * and so stores NULL.
     */
    @Override
    public final void updateStateText(String stateText, String uuid) {
        database.assertNotSuspendingTransaction();
        // This method takes its statement from the field named updateRemoteUuidStatement, which
        // holds a LocalDraftStateTextUpdate.
        final SupportSQLiteStatement _stmt = updateRemoteUuidStatement.acquire();
        int _argIndex = 1;
        if (stateText == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, stateText);
        }
        // The uuid goes into the second placeholder, after stateText in the first.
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
            updateRemoteUuidStatement.release(_stmt);
        }
    }

    /**
     * Updates one draft row through the update adapter and returns how many rows changed;
     * attachments are not touched.
     */
    @Override
    public final int updateDraft(LocalDraftEntity draft) {
        database.assertNotSuspendingTransaction();
        int _total = 0;
        database.beginTransaction();
        try {
            // The adapter's count is added to a total that starts at 0, so a draft that is not
            // stored gives 0.
            _total += updateAdapter.handle(draft);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Adds attachments to the lists already in the map, keyed by local_draft_uuid, and returns
     * nothing. Callers read the lists afterwards, so the map must already hold one list for each
     * draft uuid before the call.
     */
    public final void loadAttachments(final HashMap<String, ArrayList<LocalDraftAtt>> map) {
        final Set<String> __mapKeySet = map.keySet();
        // With no keys there is nothing to bind, and returning here avoids building a query with
        // an empty IN list.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Too many keys for one query: load them in batches within SQLite's bind parameter limit.
        if (map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // Each batch holds the same list objects as the caller's map, so filling them through
            // the recursive call fills the caller's lists directly.
            final HashMap<String, ArrayList<LocalDraftAtt>> _tmpInnerMap = new HashMap<String, ArrayList<LocalDraftAtt>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            for (String value : __mapKeySet) {
                _tmpInnerMap.put(value, map.get(value));
                _tmpIndex++;
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    // With Room's limit of 999 and 2500 keys, batches of 999 are sent here twice,
                    // then 502 through the remainder check below.
                    loadAttachments(_tmpInnerMap);
                    _tmpIndex = 0;
                    // The inner map is cleared and reused for the next batch; the lists it held
                    // stay referenced from the outer map, so no results are lost.
                    _tmpInnerMap.clear();
                }
            }
            // Sends the final partial batch; when the key count is an exact multiple of the limit,
            // _tmpIndex is 0 here and nothing is left to send.
            if (_tmpIndex > 0) {
                loadAttachments(_tmpInnerMap);
            }
            // All batches are done, so this call must not also fall through to the single-query
            // path below.
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The columns are listed explicitly so that the fixed positions 0 to 15 read below match
        // this order; changing the column list means updating those indexes too.
        _stringBuilder.append("SELECT `uuid`,`type`,`filename`,`mimeType`,`file_length`,`inline`,`content_id`,`ref_file_source`,`copy_state`,`copy_progress`,`local_draft_uuid`,`need_pick_code`,`sha1`,`download_page_url`,`expire_time`,`share_status` FROM `local_draft_att` WHERE `local_draft_uuid` IN (");
        final int _inputSize = __mapKeySet.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One bind argument per key: 3 draft uuids give _argCount 3 and "IN (?,?,?)".
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Keys are bound in key-set iteration order, the same order in which the placeholders were
        // counted, and a null key is bound as SQL NULL.
        for (String _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // This query joins any transaction the caller holds, which is how the single-draft lookups
        // read the draft and its attachments in one transaction.
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            // The key column is looked up by name with getColumnIndex, which returns -1 rather
            // than throwing when the column is absent.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "local_draft_uuid");
            // Without a key column no row can be matched to a draft, so the lists are left as they
            // were.
            if (_itemKeyIndex == -1) {
                return;
            }
            while (_cursor.moveToNext()) {
                final String _tmpKey;
                _tmpKey = _cursor.getString(_itemKeyIndex);
                // Rows whose local_draft_uuid is not a key of this map are skipped, so each list
                // only receives its own draft's attachments.
                final ArrayList<LocalDraftAtt> _tmpRelation = map.get(_tmpKey);
                if (_tmpRelation != null) {
                    final LocalDraftAtt _item_1;
                    final String _tmpUuid;
                    if (_cursor.isNull(0)) {
                        _tmpUuid = null;
                    } else {
                        _tmpUuid = _cursor.getString(0);
                    }
                    final int _tmpType;
                    _tmpType = _cursor.getInt(1);
                    final String _tmpFilename;
                    if (_cursor.isNull(2)) {
                        _tmpFilename = null;
                    } else {
                        _tmpFilename = _cursor.getString(2);
                    }
                    final String _tmpMimeType;
                    if (_cursor.isNull(3)) {
                        _tmpMimeType = null;
                    } else {
                        _tmpMimeType = _cursor.getString(3);
                    }
                    final long _tmpFileLength;
                    // file_length is read as a long, and a NULL there becomes 0.
                    _tmpFileLength = _cursor.getLong(4);
                    final boolean _tmpInline;
                    final int _tmp;
                    _tmp = _cursor.getInt(5);
                    // Any nonzero stored value means inline; 0 or NULL means it is not inline.
                    _tmpInline = _tmp != 0;
                    final String _tmpContentId;
                    if (_cursor.isNull(6)) {
                        _tmpContentId = null;
                    } else {
                        _tmpContentId = _cursor.getString(6);
                    }
                    final RefFileSource _tmpRefFileSource;
                    final String _tmp_1;
                    if (_cursor.isNull(7)) {
                        _tmp_1 = null;
                    } else {
                        _tmp_1 = _cursor.getString(7);
                    }
                    // The ref_file_source text, possibly null, is turned into a RefFileSource by
                    // the converter's static method.
                    _tmpRefFileSource = FileSourceConverter.fromDbString(_tmp_1);
                    final int _tmpCopyState;
                    _tmpCopyState = _cursor.getInt(8);
                    final long _tmpCopyProgress;
                    _tmpCopyProgress = _cursor.getLong(9);
                    final String _tmpLocalDraftUuid;
                    if (_cursor.isNull(10)) {
                        _tmpLocalDraftUuid = null;
                    } else {
                        _tmpLocalDraftUuid = _cursor.getString(10);
                    }
                    final LocalDraftAtt.CloudAttExt _tmpExt;
                    // The cloud extension is created only if at least one of columns 11 to 15 is
                    // non-null; when all five are NULL the attachment gets a null extension
                    // instead of one filled with zeros.
                    if (!(_cursor.isNull(11) && _cursor.isNull(12) && _cursor.isNull(13) && _cursor.isNull(14) && _cursor.isNull(15))) {
                        final boolean _tmpNeedPickCode;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(11);
                        // Inside the extension, a NULL need_pick_code reads as 0 and so as false.
                        _tmpNeedPickCode = _tmp_2 != 0;
                        final String _tmpSha1;
                        if (_cursor.isNull(12)) {
                            _tmpSha1 = null;
                        } else {
                            _tmpSha1 = _cursor.getString(12);
                        }
                        final String _tmpDownloadPageUrl;
                        if (_cursor.isNull(13)) {
                            _tmpDownloadPageUrl = null;
                        } else {
                            _tmpDownloadPageUrl = _cursor.getString(13);
                        }
                        final long _tmpExpireTime;
                        // expire_time and share_status are read as primitives, so if only some
                        // extension columns are set, the NULL ones become 0.
                        _tmpExpireTime = _cursor.getLong(14);
                        final int _tmpShareStatus;
                        _tmpShareStatus = _cursor.getInt(15);
                        _tmpExt = new LocalDraftAtt.CloudAttExt(_tmpNeedPickCode, _tmpSha1, _tmpDownloadPageUrl, _tmpExpireTime, _tmpShareStatus);
                    } else {
                        _tmpExt = null;
                    }
                    // Each attachment keeps its own local_draft_uuid, which equals the map key it
                    // was filed under.
                    _item_1 = new LocalDraftAtt(_tmpUuid, _tmpType, _tmpFilename, _tmpMimeType, _tmpFileLength, _tmpInline, _tmpContentId, _tmpRefFileSource, _tmpCopyState, _tmpCopyProgress, _tmpLocalDraftUuid, _tmpExt);
                    // The attachment is added to the list object the caller holds, in the order
                    // the cursor returns the rows.
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            // The cursor is closed even when the key column is missing and the method returns
            // early.
            _cursor.close();
        }
    }
}
