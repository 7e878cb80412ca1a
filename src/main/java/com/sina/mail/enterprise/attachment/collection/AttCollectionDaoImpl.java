/*
 * Reads and writes the att_collection table, whose rows hold an _id, an account and an att_uuid,
 * through Room. Entity inserts and deletes pass their rows to the two adapters, which bind each
 * entity into a prepared statement, while deleteByUuids builds its own IN query. getAll reads the
 * table once on the calling thread; observeAll returns a Flow that re-runs the same query whenever
 * Room reports the table changed. Each blocking method first asserts it is not running inside a
 * suspending transaction.
 */
package com.sina.mail.enterprise.attachment.collection;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sina.mail.enterprise.common.ENTAppDb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for att_collection. Writes run in their own transaction; reads map every row to a
 * TAttCollection and keep NULL columns as null.
 */
public final class AttCollectionDaoImpl implements AttCollectionDao {
    /**
     * Database that every statement and transaction here goes through; it is also handed to both
     * adapters and to the Flow.
     */
    public final RoomDatabase db;
    /**
     * Binds entities into the INSERT OR IGNORE statement on this same database.
     */
    public final AttCollectionInsertAdapter insertAdapter;
    /**
     * Binds each entity's _id into the delete-by-key statement.
     */
    public final AttCollectionDeleteAdapter deleteAdapter;

    public AttCollectionDaoImpl(ENTAppDb db) {
        this.db = db;
        this.insertAdapter = new AttCollectionInsertAdapter(db);
        this.deleteAdapter = new AttCollectionDeleteAdapter(db);
    }

    /**
     * Returns one row id per input entity, in input order; because the adapter uses INSERT OR
     * IGNORE, a row skipped by a conflict yields -1 rather than an exception.
     */
    @Override
    public List<Long> insert(List<TAttCollection> values) {
        // Fails fast if called from within a coroutine-based Room transaction, where this blocking
        // call is not allowed.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            List<Long> _result = insertAdapter.insertAndReturnIdsList(values);
            // Reached only if every insert succeeded; if anything throws, endTransaction rolls
            // back the whole batch.
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Varargs form of the list insert, with the same id and rollback rules.
     */
    @Override
    public List<Long> insert(TAttCollection... values) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            List<Long> _result = insertAdapter.insertAndReturnIdsList(values);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the number of rows removed, summed over all entities; an entity whose _id matches no
     * row, or is null, adds 0.
     */
    @Override
    public int delete(List<TAttCollection> values) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            int _total = deleteAdapter.handleMultiple(values);
            db.setTransactionSuccessful();
            return _total;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Varargs form of the list delete, with the same count and rollback rules.
     */
    @Override
    public int delete(TAttCollection... values) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            int _total = deleteAdapter.handleMultiple(values);
            db.setTransactionSuccessful();
            return _total;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes every row whose att_uuid is in the list and returns the count removed. For three
     * uuids the SQL ends in IN (?,?,?) and they bind to indexes 1, 2 and 3; an empty list gets no
     * placeholders. SQLite caps how many parameters one statement may bind, so callers must keep
     * each list within that limit.
     */
    @Override
    public final int deleteByUuids(List<String> uuids) {
        db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM att_collection WHERE att_uuid IN (");
        StringUtil.appendPlaceholders(_stringBuilder, uuids.size());
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : uuids) {
            // A null uuid binds NULL, which under SQL comparison rules never equals any att_uuid,
            // so it deletes nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The statement is compiled and bound before the transaction starts; only its execution
        // runs inside it.
        db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads every row synchronously into a new list, in whatever order SQLite returns them,
     * without a transaction.
     */
    @Override
    public final ArrayList<TAttCollection> getAll() {
        String _sql = "SELECT * FROM att_collection";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Column indexes are resolved by name once, before the loop; a missing column throws
            // here rather than on each row.
            int _cursorIndexOfPkey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
            int _cursorIndexOfAttUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "att_uuid");
            ArrayList<TAttCollection> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                TAttCollection _item;
                Long _tmpPKey;
                // Each column is checked for NULL first, because getLong would otherwise turn a
                // NULL key into 0.
                if (_cursor.isNull(_cursorIndexOfPkey)) {
                    _tmpPKey = null;
                } else {
                    _tmpPKey = _cursor.getLong(_cursorIndexOfPkey);
                }
                String _tmpAccount;
                if (_cursor.isNull(_cursorIndexOfAccount)) {
                    _tmpAccount = null;
                } else {
                    _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
                }
                String _tmpAttUuid;
                if (_cursor.isNull(_cursorIndexOfAttUuid)) {
                    _tmpAttUuid = null;
                } else {
                    _tmpAttUuid = _cursor.getString(_cursorIndexOfAttUuid);
                }
                // The constructor takes key, account and uuid, in that order.
                _item = new TAttCollection(_tmpPKey, _tmpAccount, _tmpAttUuid);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and the pooled query are released even if mapping throws, and the query
            // must not be used after release.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Emits the full table at once and again each time Room invalidates att_collection, for
     * example after any insert or delete through this DAO.
     */
    @Override
    public final Flow<List<TAttCollection>> observeAll() {
        String _sql = "SELECT * FROM att_collection";
        // Acquired once and reused by every re-run of call(), so it is released only in finalize
        // and not after each query.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return CoroutinesRoom.createFlow(
                db, false, new String[]{"att_collection"},
                new Callable<List<TAttCollection>>() {
                    @Override
                    public final void finalize() {
                        _statement.release();
                    }

                    @Override
                    public List<TAttCollection> call() throws Exception {
                        // Runs every time the Flow re-queries; the row mapping matches getAll.
                        Cursor _cursor = DBUtil.query(db, _statement, false, null);
                        try {
                            int _cursorIndexOfPkey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                            int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
                            int _cursorIndexOfAttUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "att_uuid");
                            ArrayList<TAttCollection> _result = new ArrayList<>(_cursor.getCount());
                            while (_cursor.moveToNext()) {
                                TAttCollection _item;
                                Long _tmpPKey;
                                if (_cursor.isNull(_cursorIndexOfPkey)) {
                                    _tmpPKey = null;
                                } else {
                                    _tmpPKey = _cursor.getLong(_cursorIndexOfPkey);
                                }
                                String _tmpAccount;
                                if (_cursor.isNull(_cursorIndexOfAccount)) {
                                    _tmpAccount = null;
                                } else {
                                    _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
                                }
                                String _tmpAttUuid;
                                if (_cursor.isNull(_cursorIndexOfAttUuid)) {
                                    _tmpAttUuid = null;
                                } else {
                                    _tmpAttUuid = _cursor.getString(_cursorIndexOfAttUuid);
                                }
                                _item = new TAttCollection(_tmpPKey, _tmpAccount, _tmpAttUuid);
                                _result.add(_item);
                            }
                            return _result;
                        } finally {
                            // Only the cursor is closed on each run; the statement stays alive for
                            // the next emission.
                            _cursor.close();
                        }
                    }
                });
    }
}
