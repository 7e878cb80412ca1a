/*
 * Implements data access for the address table through Room. Inserts, deletes and updates use
 * entity adapters or shared prepared statements that the constructor builds once. Each of these
 * writes runs in its own database transaction, which commits only if no exception escapes. Reads
 * build AddressEntity objects from the _id, email, name and ref_count columns, either once in
 * findAddress or as a Flow that queries again whenever the address table changes. retainAddress
 * and releaseAddress run the superclass logic inside one transaction so that its reads and writes
 * land together.
 */
package download.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity.AddressEntity;

import com.sina.mail.core.database.SMCommonCoreDb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

public final class AddressDao_Impl extends AddressDao {
    /**
     * The database that all the adapters and statements below are built on; every method opens and
     * ends its transactions here.
     */
    public final RoomDatabase db;
    public final AddressInsertAdapter insertionAdapter;
    public final AddressDeleteAdapter deletionAdapter;
    public final AddressUpdateAdapter updateAdapter;
    public final DeleteAddressStatement deleteByIdStatement;
    public final UpdateAddressRefCountStatement updateRefCountStatement;

    /**
     * Each adapter and statement is created once against the same database so that its compiled
     * SQL can be reused on later calls.
     */
    public AddressDao_Impl(SMCommonCoreDb database) {
        this.db = database;
        this.insertionAdapter = new AddressInsertAdapter(database);
        this.deletionAdapter = new AddressDeleteAdapter(database);
        this.updateAdapter = new AddressUpdateAdapter(database);
        this.deleteByIdStatement = new DeleteAddressStatement(database);
        this.updateRefCountStatement = new UpdateAddressRefCountStatement(database);
    }

    @Override
    public long insert(final AddressEntity entity) {
        // Room check that this blocking call is not made from a coroutine context tied to a
        // suspending Room transaction.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Returns the new row id. If the insert throws, setTransactionSuccessful is skipped
            // and endTransaction in finally rolls the insert back.
            long id = this.insertionAdapter.insertAndReturnId(entity);
            this.db.setTransactionSuccessful();
            return id;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public List<Long> insert(final List<? extends AddressEntity> entityList) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Ids come back in list order, one per entity. All the inserts commit or roll back as
            // one unit, so a failure on the third entity also undoes the first two.
            List<Long> result = this.insertionAdapter.insertAndReturnIdsList(entityList);
            this.db.setTransactionSuccessful();
            return result;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public int delete(final AddressEntity... entities) {
        int result = 0;
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // handleMultiple returns the total number of rows deleted across all entities; an
            // entity with no matching row adds 0.
            result += this.deletionAdapter.handleMultiple(entities);
            this.db.setTransactionSuccessful();
            return result;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public int delete(final List<? extends AddressEntity> entities) {
        int result = 0;
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Works like the varargs delete but takes a list; an empty list deletes nothing and
            // returns 0.
            result += this.deletionAdapter.handleMultiple(entities);
            this.db.setTransactionSuccessful();
            return result;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public int delete(final long id) {
        this.db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally, so it
        // goes back for reuse even when execution fails.
        final SupportSQLiteStatement stmt = this.deleteByIdStatement.acquire();
        stmt.bindLong(1, id);
        this.db.beginTransaction();
        try {
            // The number of rows the statement removed, which is 0 when nothing matched the id.
            int result = stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return result;
        } finally {
            this.db.endTransaction();
            this.deleteByIdStatement.release(stmt);
        }
    }

    @Override
    public int update(final AddressEntity... entities) {
        int result = 0;
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // The sum of rows changed by each entity's update, with all of the updates in one
            // transaction.
            result += this.updateAdapter.handleMultiple(entities);
            this.db.setTransactionSuccessful();
            return result;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public int update(final List<? extends AddressEntity> entities) {
        int result = 0;
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            result += this.updateAdapter.handleMultiple(entities);
            this.db.setTransactionSuccessful();
            return result;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public Flow<List<AddressEntity>> observeAll() {
        final String _sql = "SELECT * FROM address";
        // Acquired once with no arguments and reused by every run of the callable below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The Flow runs call() again each time Room reports the address table invalidated, and
        // emits a fresh full list each time. The false argument means the query does not run
        // inside a transaction.
        return CoroutinesRoom.createFlow(this.db, false, new String[]{"address"}, new Callable<List<AddressEntity>>() {
            @Override
            public List<AddressEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(AddressDao_Impl.this.db, _statement, false, null);
                try {
                    // Column indexes are looked up by name once per query, and a missing column
                    // throws instead of letting the wrong field be read.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfRefCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ref_count");
                    final List<AddressEntity> _result = new ArrayList<AddressEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AddressEntity _item;
                        final Long _tmpPkey;
                        // _id, email and name are nullable, so SQL NULL in these columns maps to
                        // Java null.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpPkey = null;
                        } else {
                            _tmpPkey = _cursor.getLong(_cursorIndexOfId);
                        }
                        final String _tmpEmail;
                        if (_cursor.isNull(_cursorIndexOfEmail)) {
                            _tmpEmail = null;
                        } else {
                            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final long _tmpRefCount;
                        // ref_count is read with no null check because AddressEntity takes it as a
                        // primitive long.
                        _tmpRefCount = _cursor.getLong(_cursorIndexOfRefCount);
                        _item = new AddressEntity(_tmpPkey,_tmpEmail,_tmpName,_tmpRefCount);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The query is released only when the callable itself is finalized, because the
                // Flow may call it many times before then.
                _statement.release();
            }
        });
    }

    @Override
    public void retainAddress(final String name, final String email) {
        // The inherited logic is wrapped in one transaction, so its lookups and writes commit
        // together or, on an exception, roll back together.
        this.db.beginTransaction();
        try {
            super.retainAddress(name, email);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void releaseAddress(final String name, final String email) {
        // The same transactional wrapper as retainAddress, placed around the inherited release
        // logic.
        this.db.beginTransaction();
        try {
            super.releaseAddress(name, email);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void updateRefCount(final long id, final long refCount) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = this.updateRefCountStatement.acquire();
        // refCount fills the first placeholder and id the second, and this order must match the
        // statement's SQL.
        stmt.bindLong(1, refCount);
        stmt.bindLong(2, id);
        this.db.beginTransaction();
        try {
            // The count of affected rows is ignored, so an unknown id simply changes nothing.
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.updateRefCountStatement.release(stmt);
        }
    }

    @Override
    public AddressEntity findAddress(final String email, final String name) {
        final String _sql = "SELECT * FROM address WHERE email = ? AND name = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null argument is bound as SQL NULL. Because email = NULL is never true in SQL, a null
        // email or a null name finds no row and the method returns null.
        if (email == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, email);
        }
        _argIndex = 2;
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfRefCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ref_count");
            final AddressEntity _result;
            // Only the first matching row is read; if several rows share the same email and name,
            // the query does not fix which one comes first.
            if (_cursor.moveToFirst()) {
                {
                    final Long _tmpPkey;
                    if (_cursor.isNull(_cursorIndexOfId)) {
                        _tmpPkey = null;
                    } else {
                        _tmpPkey = _cursor.getLong(_cursorIndexOfId);
                    }
                    final String _tmpEmail;
                    if (_cursor.isNull(_cursorIndexOfEmail)) {
                        _tmpEmail = null;
                    } else {
                        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                    }
                    final String _tmpName;
                    if (_cursor.isNull(_cursorIndexOfName)) {
                        _tmpName = null;
                    } else {
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                    }
                    final long _tmpRefCount;
                    _tmpRefCount = _cursor.getLong(_cursorIndexOfRefCount);
                    _result = new AddressEntity(_tmpPkey,_tmpEmail,_tmpName,_tmpRefCount);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Unlike in observeAll, the query is released here because it runs only once.
            _statement.release();
        }
    }
}
