/*
 * Maps rows of the download_task table to DownloadTaskEntity objects and back for the
 * DownloadTaskDao interface, on top of the Room database passed to the constructor. Writes go
 * through adapter and statement objects built once in the constructor, and each write runs in its
 * own transaction that is marked successful only after the statement returns, so a thrown failure
 * rolls the write back. Reads come in two forms: blocking lookups that run the query at once and
 * close the cursor before returning, and observe methods that return a Flow which re-runs the same
 * bound query whenever Room reports a change to download_task. Every full-row read builds entities
 * with the same twelve-column mapping, resolving column indices by name once per query run.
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

import app.database.entity.DownloadTaskEntity;

import com.sina.mail.core.database.SMCommonCoreDb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

public final class DownloadTaskDao_Impl implements DownloadTaskDao {
    /**
     * The single database that every adapter, statement and query here runs against; it also
     * supplies the transaction calls and the change tracking behind the Flows.
     */
    public final RoomDatabase __db;
    /**
     * Reused by both insert overloads; one adapter serves a single entity and a list.
     */
    public final DownloadTaskInsert __insertionAdapterOfDownloadTaskEntity;
    /**
     * Reused by both delete overloads, for varargs and for lists.
     */
    public final DownloadTaskDelete __deletionAdapterOfDownloadTaskEntity;
    /**
     * Reused by both update overloads, for varargs and for lists.
     */
    public final DownloadTaskUpdate __updateAdapterOfDownloadTaskEntity;
    /**
     * Shared compiled statement behind updateState, acquired and released around each call.
     */
    public final DownloadTaskStateByRefUpdate __preparedStmtOfUpdateStateByRefId;
    /**
     * Holds the file-length update statement; setContentLength is the only method here that
     * acquires it.
     */
    public final DownloadTaskFileLengthUpdate __preparedStmtOfDeleteByIdAndRefId;
    /**
     * Shared compiled statement behind updateFailed, with five bind slots.
     */
    public final DownloadTaskStateAndErrorUpdate __preparedStmtOfUpdateStatusAndMessage;

    /**
     * Builds every adapter and statement against the same database, so all writes join that
     * database's transactions.
     */
    public DownloadTaskDao_Impl(SMCommonCoreDb roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfDownloadTaskEntity = new DownloadTaskInsert(roomDatabase);
        this.__deletionAdapterOfDownloadTaskEntity = new DownloadTaskDelete(roomDatabase);
        this.__updateAdapterOfDownloadTaskEntity = new DownloadTaskUpdate(roomDatabase);
        this.__preparedStmtOfUpdateStateByRefId = new DownloadTaskStateByRefUpdate(roomDatabase);
        // These statements are created but not kept
        new DownloadTaskCancelByRef(roomDatabase);
        new DownloadTaskStateResetAll(roomDatabase);
        new DownloadTaskStateByStateUpdate(roomDatabase);
        this.__preparedStmtOfDeleteByIdAndRefId = new DownloadTaskFileLengthUpdate(roomDatabase);
        this.__preparedStmtOfUpdateStatusAndMessage = new DownloadTaskStateAndErrorUpdate(roomDatabase);
    }

    @Override // download.dao.DownloadTaskDao
    public long insert(DownloadTaskEntity downloadTaskEntity) {
        // Room's check that this blocking call is not made from inside a suspending transaction's
        // coroutine context.
        this.__db.assertNotSuspendingTransaction();
        // Starting the transaction before the insert means nothing is committed unless
        // setTransactionSuccessful runs; endTransaction in finally then commits or rolls back.
        this.__db.beginTransaction();
        try {
            // The adapter returns the row id SQLite reports for this insert; its conflict handling
            // lives in the adapter, not here.
            long insertAndReturnId = this.__insertionAdapterOfDownloadTaskEntity.insertAndReturnId(downloadTaskEntity);
            this.__db.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // download.dao.DownloadTaskDao
    public int update(DownloadTaskEntity... downloadTaskEntityArr) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handleMultiple returns the summed count of rows changed across the array; an empty
            // array yields 0 and commits an empty transaction.
            int handleMultiple = this.__updateAdapterOfDownloadTaskEntity.handleMultiple(downloadTaskEntityArr) + 0;
            this.__db.setTransactionSuccessful();
            return handleMultiple;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // download.dao.DownloadTaskDao
    public int delete(DownloadTaskEntity... downloadTaskEntityArr) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The count sums the rows each entity's statement removed, so an entity matching no
            // row adds 0, e.g. three entities of which one is already gone give 2.
            int handleMultiple = this.__deletionAdapterOfDownloadTaskEntity.handleMultiple(downloadTaskEntityArr) + 0;
            this.__db.setTransactionSuccessful();
            return handleMultiple;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // download.dao.DownloadTaskDao
    public int delete(List<? extends DownloadTaskEntity> list) {
        // Same transaction pattern as the varargs form; if the adapter throws partway through a
        // list, the rows it already removed are rolled back with the rest.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            int handleMultiple = this.__deletionAdapterOfDownloadTaskEntity.handleMultiple(list) + 0;
            this.__db.setTransactionSuccessful();
            return handleMultiple;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // download.dao.DownloadTaskDao
    public List<Long> insert(List<? extends DownloadTaskEntity> list) {
        // One transaction covers the whole list, so a failure on the third of three entities
        // leaves none of them stored.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // One id per entity, in the list's order.
            List<Long> insertAndReturnIdsList = this.__insertionAdapterOfDownloadTaskEntity.insertAndReturnIdsList(list);
            this.__db.setTransactionSuccessful();
            return insertAndReturnIdsList;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // download.dao.DownloadTaskDao
    public int update(List<? extends DownloadTaskEntity> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Same counting as the varargs update: rows matching no entity contribute 0.
            int handleMultiple = this.__updateAdapterOfDownloadTaskEntity.handleMultiple(list) + 0;
            this.__db.setTransactionSuccessful();
            return handleMultiple;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // download.dao.DownloadTaskDao
    public final void updateState(int i, String str) {
        this.__db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement; it must go back through release in the
        // finally block, which runs after endTransaction so the statement is returned even when
        // the update throws.
        SupportSQLiteStatement acquire = this.__preparedStmtOfUpdateStateByRefId.acquire();
        // The int argument is widened once and bound to both slot 1 and slot 3, e.g.
        // updateState(5, "a") binds 5, "a", 5.
        long j = i;
        acquire.bindLong(1, j);
        // Only the string may be null; it is bound as SQL NULL rather than skipped, so slot 2 is
        // always filled.
        if (str == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str);
        }
        acquire.bindLong(3, j);
        this.__db.beginTransaction();
        try {
            // The affected-row count is discarded, so a caller cannot tell whether any row
            // matched.
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateStateByRefId.release(acquire);
        }
    }

    @Override // download.dao.DownloadTaskDao
    public final int setContentLength(long j, String str) {
        this.__db.assertNotSuspendingTransaction();
        // Acquired before the transaction starts and released only after it ends, the same order
        // as in updateState.
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteByIdAndRefId.acquire();
        // The long value fills slots 1 and 3, e.g. setContentLength(1024, "r1") binds 1024, "r1",
        // 1024.
        acquire.bindLong(1, j);
        // The string is bound without a null branch, so callers pass a non-null value.
        acquire.bindString(2, str);
        acquire.bindLong(3, j);
        this.__db.beginTransaction();
        try {
            // Unlike updateState, the row count is returned: 0 means no row matched the bound
            // values.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByIdAndRefId.release(acquire);
        }
    }

    @Override // download.dao.DownloadTaskDao
    public final void updateFailed(int i, String str, String str2) {
        this.__db.assertNotSuspendingTransaction();
        // The statement is taken before any binding and released in finally after endTransaction,
        // so a failed update still returns it to the pool.
        SupportSQLiteStatement acquire = this.__preparedStmtOfUpdateStatusAndMessage.acquire();
        long j = i;
        // The binding order differs from the parameter order: the slots run i, str2, str, i, str2.
        // For example, updateFailed(2, "x", "y") binds 2, "y", "x", 2, "y". Only str may
        // be null and it goes to slot 3 alone. str2 has no null branch, so callers pass a non-null
        // value.
        acquire.bindLong(1, j);
        acquire.bindString(2, str2);
        if (str == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, str);
        }
        acquire.bindLong(4, j);
        acquire.bindString(5, str2);
        this.__db.beginTransaction();
        try {
            // The affected-row count is ignored here, as in updateState.
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateStatusAndMessage.release(acquire);
        }
    }

    @Override // download.dao.DownloadTaskDao
    public final Flow<List<DownloadTaskEntity>> observeAll() {
        // No arguments are bound; rows come back ordered by sort, then by create_time for equal
        // sort values, e.g. sorts (1, t=20), (0, t=30), (1, t=10) emit as (0,30), (1,10), (1,20).
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM download_task ORDER BY sort ASC, create_time ASC", 0);
        // createFlow re-runs the callable each time Room reports a change to download_task and
        // emits the fresh list; the false flag means the query does not run inside a transaction.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"download_task"}, new Callable<List<DownloadTaskEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<DownloadTaskEntity> call() throws Exception {
                int i;
                Long l;
                int i2;
                String string;
                int i3;
                String string2;
                String string3;
                String string4;
                long j;
                String string5;
                // The bound query is run again on every emission; the cursor is closed in finally
                // even if mapping throws.
                Cursor query = DBUtil.query(DownloadTaskDao_Impl.this.__db, acquire, false, null);
                try {
                    // Indices are resolved by name once per run, and getColumnIndexOrThrow fails
                    // at once if the table lacks an expected column.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "ref_id");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "ref_type");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "account");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "target_file_path");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "ext_info");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "remote_file_length");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "state");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "sort");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "complete_time");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "error_msg");
                    // Sized to the row count so the list does not grow while filling.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // The temporaries i, i2 and i3 only carry the same index values through
                        // the branch and are written back at the end of the loop, so every index
                        // stays fixed across rows.
                        if (query.isNull(columnIndexOrThrow)) {
                            i = columnIndexOrThrow;
                            l = null;
                        } else {
                            i = columnIndexOrThrow;
                            l = Long.valueOf(query.getLong(columnIndexOrThrow));
                        }
                        if (query.isNull(columnIndexOrThrow2)) {
                            i2 = columnIndexOrThrow2;
                            string = null;
                        } else {
                            i2 = columnIndexOrThrow2;
                            string = query.getString(columnIndexOrThrow2);
                        }
                        // ref_type, like remote_file_length, state, create_time, sort and
                        // complete_time below, is read without a null check; only _id and the five
                        // text columns can map to null.
                        int i4 = query.getInt(columnIndexOrThrow3);
                        if (query.isNull(columnIndexOrThrow4)) {
                            i3 = columnIndexOrThrow3;
                            string2 = null;
                        } else {
                            i3 = columnIndexOrThrow3;
                            string2 = query.getString(columnIndexOrThrow4);
                        }
                        if (query.isNull(columnIndexOrThrow5)) {
                            string3 = null;
                        } else {
                            string3 = query.getString(columnIndexOrThrow5);
                        }
                        if (query.isNull(columnIndexOrThrow6)) {
                            string4 = null;
                        } else {
                            string4 = query.getString(columnIndexOrThrow6);
                        }
                        long j2 = query.getLong(columnIndexOrThrow7);
                        int i5 = query.getInt(columnIndexOrThrow8);
                        long j3 = query.getLong(columnIndexOrThrow9);
                        int i6 = query.getInt(columnIndexOrThrow10);
                        long j4 = query.getLong(columnIndexOrThrow11);
                        int i7 = columnIndexOrThrow12;
                        if (query.isNull(i7)) {
                            j = j3;
                            string5 = null;
                        } else {
                            j = j3;
                            string5 = query.getString(i7);
                        }
                        // Constructor argument order follows the column order resolved above, from
                        // _id to error_msg, with create_time passed through j.
                        arrayList.add(new DownloadTaskEntity(l, string, i4, string2, string3, string4, j2, i5, j, i6, j4, string5));
                        // Restores the indices from the temporaries so the next row reads the same
                        // columns.
                        columnIndexOrThrow12 = i7;
                        columnIndexOrThrow2 = i2;
                        columnIndexOrThrow = i;
                        columnIndexOrThrow3 = i3;
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            @Override
            public final void finalize() {
                // The bound query is held for the Flow's whole life because each emission reuses
                // it; it goes back to Room's pool only when this callable is finalized.
                acquire.release();
            }
        });
    }

    @Override // download.dao.DownloadTaskDao
    public final Flow<List<DownloadTaskEntity>> observeByRefIds(Set<String> set) {
        // Builds the IN list to match the set size, e.g. three ref ids give "IN (?,?,?)" and bind
        // slots 1 to 3 in the set's iteration order; an empty set gives an empty list and binds
        // nothing.
        StringBuilder m102m = StringUtil.newStringBuilder();
        m102m.append("SELECT * FROM download_task WHERE ref_id IN (");
        int size = set.size();
        StringUtil.appendPlaceholders(m102m, size);
        m102m.append(")");
        // The argument count equals the number of placeholders, so every slot filled below has a
        // match.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(m102m.toString(), size + 0);
        Iterator<String> it = set.iterator();
        int i = 1;
        while (it.hasNext()) {
            String next = it.next();
            // A null element is bound as SQL NULL, which no ref_id equals under IN, so it adds no
            // rows.
            if (next == null) {
                acquire.bindNull(i);
            } else {
                acquire.bindString(i, next);
            }
            i++;
        }
        // The values are bound once, here; changing the set after this call does not change what
        // the Flow queries.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"download_task"}, new Callable<List<DownloadTaskEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<DownloadTaskEntity> call() throws Exception {
                int i2;
                Long l;
                int i3;
                String string;
                int i4;
                String string2;
                String string3;
                String string4;
                long j;
                String string5;
                // Same mapping and cursor handling as observeAll; the result order is whatever the
                // query returns, since no ORDER BY is given.
                Cursor query = DBUtil.query(DownloadTaskDao_Impl.this.__db, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "ref_id");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "ref_type");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "account");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "target_file_path");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "ext_info");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "remote_file_length");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "state");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "sort");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "complete_time");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "error_msg");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    // As in observeAll, the index temporaries are swapped back at the end of each
                    // pass, so the indices do not change between rows.
                    while (query.moveToNext()) {
                        if (query.isNull(columnIndexOrThrow)) {
                            i2 = columnIndexOrThrow;
                            l = null;
                        } else {
                            i2 = columnIndexOrThrow;
                            l = Long.valueOf(query.getLong(columnIndexOrThrow));
                        }
                        if (query.isNull(columnIndexOrThrow2)) {
                            i3 = columnIndexOrThrow2;
                            string = null;
                        } else {
                            i3 = columnIndexOrThrow2;
                            string = query.getString(columnIndexOrThrow2);
                        }
                        int i5 = query.getInt(columnIndexOrThrow3);
                        if (query.isNull(columnIndexOrThrow4)) {
                            i4 = columnIndexOrThrow3;
                            string2 = null;
                        } else {
                            i4 = columnIndexOrThrow3;
                            string2 = query.getString(columnIndexOrThrow4);
                        }
                        if (query.isNull(columnIndexOrThrow5)) {
                            string3 = null;
                        } else {
                            string3 = query.getString(columnIndexOrThrow5);
                        }
                        if (query.isNull(columnIndexOrThrow6)) {
                            string4 = null;
                        } else {
                            string4 = query.getString(columnIndexOrThrow6);
                        }
                        long j2 = query.getLong(columnIndexOrThrow7);
                        int i6 = query.getInt(columnIndexOrThrow8);
                        long j3 = query.getLong(columnIndexOrThrow9);
                        int i7 = query.getInt(columnIndexOrThrow10);
                        long j4 = query.getLong(columnIndexOrThrow11);
                        int i8 = columnIndexOrThrow12;
                        if (query.isNull(i8)) {
                            j = j3;
                            string5 = null;
                        } else {
                            j = j3;
                            string5 = query.getString(i8);
                        }
                        // Argument order matches the resolved columns, _id first and error_msg
                        // last.
                        arrayList.add(new DownloadTaskEntity(l, string, i5, string2, string3, string4, j2, i6, j, i7, j4, string5));
                        columnIndexOrThrow12 = i8;
                        columnIndexOrThrow2 = i3;
                        columnIndexOrThrow = i2;
                        columnIndexOrThrow3 = i4;
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            @Override
            public final void finalize() {
                // Returns the bound query to the pool once the callable is finalized, since each
                // emission reuses it.
                acquire.release();
            }
        });
    }

    @Override // download.dao.DownloadTaskDao
    public final Flow<List<DownloadTaskEntity>> observeByAccount(String str) {
        // Filters by one account with no ORDER BY; a null account is bound as SQL NULL, and
        // account = NULL matches no row, so that Flow emits empty lists.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM download_task WHERE account = ?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        // Re-queries whenever download_task changes, even when the change touches other accounts'
        // rows, and emits the full list each time.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"download_task"}, new Callable<List<DownloadTaskEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<DownloadTaskEntity> call() throws Exception {
                int i;
                Long l;
                int i2;
                String string;
                int i3;
                String string2;
                String string3;
                String string4;
                long j;
                String string5;
                // Same twelve-column mapping as observeAll; the cursor is closed in finally on
                // every run.
                Cursor query = DBUtil.query(DownloadTaskDao_Impl.this.__db, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "ref_id");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "ref_type");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "account");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "target_file_path");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "ext_info");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "remote_file_length");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "state");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "sort");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "complete_time");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "error_msg");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        if (query.isNull(columnIndexOrThrow)) {
                            i = columnIndexOrThrow;
                            l = null;
                        } else {
                            i = columnIndexOrThrow;
                            l = Long.valueOf(query.getLong(columnIndexOrThrow));
                        }
                        if (query.isNull(columnIndexOrThrow2)) {
                            i2 = columnIndexOrThrow2;
                            string = null;
                        } else {
                            i2 = columnIndexOrThrow2;
                            string = query.getString(columnIndexOrThrow2);
                        }
                        int i4 = query.getInt(columnIndexOrThrow3);
                        if (query.isNull(columnIndexOrThrow4)) {
                            i3 = columnIndexOrThrow3;
                            string2 = null;
                        } else {
                            i3 = columnIndexOrThrow3;
                            string2 = query.getString(columnIndexOrThrow4);
                        }
                        if (query.isNull(columnIndexOrThrow5)) {
                            string3 = null;
                        } else {
                            string3 = query.getString(columnIndexOrThrow5);
                        }
                        if (query.isNull(columnIndexOrThrow6)) {
                            string4 = null;
                        } else {
                            string4 = query.getString(columnIndexOrThrow6);
                        }
                        long j2 = query.getLong(columnIndexOrThrow7);
                        int i5 = query.getInt(columnIndexOrThrow8);
                        long j3 = query.getLong(columnIndexOrThrow9);
                        int i6 = query.getInt(columnIndexOrThrow10);
                        long j4 = query.getLong(columnIndexOrThrow11);
                        int i7 = columnIndexOrThrow12;
                        if (query.isNull(i7)) {
                            j = j3;
                            string5 = null;
                        } else {
                            j = j3;
                            string5 = query.getString(i7);
                        }
                        // Each matching row becomes one entity, with null kept for the nullable
                        // text columns and _id.
                        arrayList.add(new DownloadTaskEntity(l, string, i4, string2, string3, string4, j2, i5, j, i6, j4, string5));
                        columnIndexOrThrow12 = i7;
                        columnIndexOrThrow2 = i2;
                        columnIndexOrThrow = i;
                        columnIndexOrThrow3 = i3;
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            @Override
            public final void finalize() {
                // Releases the bound query only when the callable is finalized, because every
                // emission reuses it.
                acquire.release();
            }
        });
    }

    @Override // download.dao.DownloadTaskDao
    public final ArrayList getByRefIds(Set set) {
        StringBuilder m102m = StringUtil.newStringBuilder();
        // Same placeholder scheme as observeByRefIds, e.g. two ids give "in (?,?)" bound at slots
        // 1 and 2.
        m102m.append("SELECT * FROM download_task WHERE ref_id in (");
        int size = set.size();
        StringUtil.appendPlaceholders(m102m, size);
        m102m.append(")");
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(m102m.toString(), size + 0);
        Iterator<String> it = set.iterator();
        int i = 1;
        while (it.hasNext()) {
            String next = it.next();
            if (next == null) {
                acquire.bindNull(i);
            } else {
                acquire.bindString(i, next);
            }
            i++;
        }
        // The check runs after binding and before the query, so the query object is already
        // acquired if it throws; the try that releases it starts below.
        this.__db.assertNotSuspendingTransaction();
        // Runs once and returns a snapshot; unlike the observe methods, later table changes are
        // not seen.
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "ref_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "ref_type");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "account");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "target_file_path");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "ext_info");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "remote_file_length");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "state");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "sort");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "complete_time");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "error_msg");
            // Presized to the row count; an empty match returns an empty list, never null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // Inline form of the same mapping: _id and the five text columns map SQL NULL to
                // null, the numeric columns are read directly.
                arrayList.add(new DownloadTaskEntity(query.isNull(columnIndexOrThrow) ? null : Long.valueOf(query.getLong(columnIndexOrThrow)), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.getInt(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.getLong(columnIndexOrThrow7), query.getInt(columnIndexOrThrow8), query.getLong(columnIndexOrThrow9), query.getInt(columnIndexOrThrow10), query.getLong(columnIndexOrThrow11), query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12)));
            }
            return arrayList;
        } finally {
            query.close();
            // The query is released right after the cursor closes, since nothing here reuses it.
            acquire.release();
        }
    }

    @Override // download.dao.DownloadTaskDao
    public final Long getContentLength(String str) {
        // Selects one column with LIMIT 1, so index 0 is the only column read and at most one row
        // is considered.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT remote_file_length FROM download_task WHERE ref_id=? LIMIT 1", 1);
        // Bound without a null branch, so callers pass a non-null ref id.
        acquire.bindString(1, str);
        this.__db.assertNotSuspendingTransaction();
        Long l = null;
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Returns null both when no row matches and when the matched row's length is SQL NULL;
            // a stored 0 comes back as 0, not null.
            if (query.moveToFirst()) {
                if (!query.isNull(0)) {
                    l = Long.valueOf(query.getLong(0));
                }
            }
            return l;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // download.dao.DownloadTaskDao
    public final DownloadTaskEntity getFirstByState(int i) {
        // Picks the lowest sort among rows in the given state, breaking ties by earliest
        // create_time, e.g. rows (sort 1, t=5) and (sort 0, t=9) return the sort 0 row.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM download_task WHERE state=? ORDER BY sort ASC, create_time ASC LIMIT 1", 1);
        // The int state is widened to long for binding.
        acquire.bindLong(1, i);
        this.__db.assertNotSuspendingTransaction();
        DownloadTaskEntity downloadTaskEntity = null;
        String string = null;
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "ref_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "ref_type");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "account");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "target_file_path");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "ext_info");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "remote_file_length");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "state");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "sort");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "complete_time");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "error_msg");
            // With no row in that state, moveToFirst is false and the method returns null.
            if (query.moveToFirst()) {
                // The error_msg fallback is the local string, which is still null, so a null
                // column gives a null message.
                downloadTaskEntity = new DownloadTaskEntity(query.isNull(columnIndexOrThrow) ? null : Long.valueOf(query.getLong(columnIndexOrThrow)), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.getInt(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.getLong(columnIndexOrThrow7), query.getInt(columnIndexOrThrow8), query.getLong(columnIndexOrThrow9), query.getInt(columnIndexOrThrow10), query.getLong(columnIndexOrThrow11), !query.isNull(columnIndexOrThrow12) ? query.getString(columnIndexOrThrow12) : string);
            }
            return downloadTaskEntity;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // download.dao.DownloadTaskDao
    public final DownloadTaskEntity getByRefId(String str) {
        // No LIMIT or ORDER BY: if several rows share the ref id, only the first row the cursor
        // returns is mapped.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM download_task WHERE ref_id=?", 1);
        // A null ref id binds SQL NULL, and ref_id = NULL matches no row, so the method then
        // returns null.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "ref_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "ref_type");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "account");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "target_file_path");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "ext_info");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "remote_file_length");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "state");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "sort");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "complete_time");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "error_msg");
            DownloadTaskEntity downloadTaskEntity = null;
            String string = null;
            // An empty cursor leaves the entity null, which is what the caller receives for an
            // unknown ref id.
            if (query.moveToFirst()) {
                downloadTaskEntity = new DownloadTaskEntity(query.isNull(columnIndexOrThrow) ? null : Long.valueOf(query.getLong(columnIndexOrThrow)), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.getInt(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.getLong(columnIndexOrThrow7), query.getInt(columnIndexOrThrow8), query.getLong(columnIndexOrThrow9), query.getInt(columnIndexOrThrow10), query.getLong(columnIndexOrThrow11), !query.isNull(columnIndexOrThrow12) ? query.getString(columnIndexOrThrow12) : string);
            }
            return downloadTaskEntity;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
