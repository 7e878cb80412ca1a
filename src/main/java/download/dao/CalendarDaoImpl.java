/*
 * Reads and writes rows of the calendar table through Room, turning each row into a CalendarEntity
 * and back. The blocking lookup by uuid and the count by message uuid each take a pooled query,
 * map the first cursor row column by column and then release the query. The message-uuid lookup
 * instead returns a Flow that reruns the same mapping whenever the calendar table changes.
 * Deletes, inserts and updates each begin their own transaction, using helper objects built once
 * in the constructor. The attendee_list column is stored as one string and expanded to a list
 * through the shared calendarConverter.
 */
package download.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sina.mail.core.SmiCalendarInvite;
import com.sina.mail.core.database.SMCommonCoreDb;
import com.sina.mail.core.database.entity.ICalendarConverter;

import java.util.List;
import java.util.concurrent.Callable;

import app.database.entity.CalendarEntity;
import kotlinx.coroutines.flow.Flow;

public final class CalendarDaoImpl implements CalendarDao {
    /**
     * Database that every query, Flow and transaction below runs against; the constructor stores
     * the SMCommonCoreDb it receives here.
     */
    public final RoomDatabase database;

    /**
     * Converter for the attendee_list column; each read passes the raw column string, which may be
     * null, to toCalendarList to build the attendee list stored on the entity.
     */
    public final ICalendarConverter calendarConverter = new ICalendarConverter();

    /**
     * Insert adapter used by insert(); it is built with a reference to this DAO as well as to the
     * database.
     */
    public final CalendarInsertionAdapter insertAdapter;

    /**
     * Update adapter used by update(); like the insert adapter it receives this DAO and the
     * database.
     */
    public final CalendarUpdateAdapter updateAdapter;

    /**
     * Shared delete statement for deleteByMessageUuid; each call acquires it and then releases it,
     * so its compiled form can be reused across calls.
     */
    public final CalendarDeleteByMessageUuidStatement deleteStatement;

    /**
     * Builds the insert, update and delete helpers against the given database, handing the first
     * two this DAO; no query runs here.
     */
    public CalendarDaoImpl(SMCommonCoreDb database) {
        this.database = database;
        this.insertAdapter = new CalendarInsertionAdapter(this, database);
        this.updateAdapter = new CalendarUpdateAdapter(this, database);
        this.deleteStatement = new CalendarDeleteByMessageUuidStatement(database);
    }

    /**
     * Returns the first row whose uuid matches, or null when none does, blocking the calling
     * thread. A null uuid is bound as SQL NULL, and because uuid = NULL is never true in SQL, such
     * a call always returns null.
     */
    @Override
    public CalendarEntity getByUuid(final String uuid) {
        final String sql = "SELECT * FROM calendar WHERE uuid =?";
        // Takes a query object from Room's shared pool, sized for one argument; it must be
        // released in the finally block below, after which the pool may hand it to another caller.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        int argIndex = 1;
        if (uuid == null) {
            statement.bindNull(argIndex);
        } else {
            statement.bindString(argIndex, uuid);
        }
        // Fails fast when called from a coroutine context inherited from a suspending transaction,
        // where this blocking read is not allowed.
        database.assertNotSuspendingTransaction();
        // false means the cursor is read directly rather than copied into memory first; null
        // passes no cancellation signal.
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            // Column positions are looked up by name once, before any row is read, so the mapping
            // does not depend on the table's column order; a missing column throws here instead of
            // yielding misplaced values.
            final int primaryKeyColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int uuidColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            final int uidColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            final int methodColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "method");
            final int organizerNameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "organizer_name");
            final int organizerEmailColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "organizer_email");
            final int senderByEmailColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sender_by_email");
            final int startTimeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "start_time");
            final int endTimeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "end_time");
            final int locationColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "location");
            final int summaryColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            final int descriptionColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            final int messageUuidColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message_uuid");
            final int attUuidColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "att_uuid");
            final int accountEmailColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "account_email");
            final int attendeeListColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "attendee_list");
            // Stays null unless the cursor has at least one row.
            final CalendarEntity _result;
            // Only the first row is mapped; any further rows with the same uuid are ignored. An
            // empty result takes the else branch and the method returns null.
            if (cursor.moveToFirst()) {
                final Long primaryKeyTmp;
                // Each nullable column is checked with isNull before reading, so SQL NULL becomes
                // Java null rather than a default value such as 0 or an empty string.
                if (cursor.isNull(primaryKeyColumnIndex)) {
                    primaryKeyTmp = null;
                } else {
                    primaryKeyTmp = cursor.getLong(primaryKeyColumnIndex);
                }
                final String uuidTmp;
                if (cursor.isNull(uuidColumnIndex)) {
                    uuidTmp = null;
                } else {
                    uuidTmp = cursor.getString(uuidColumnIndex);
                }
                final String uidTmp;
                if (cursor.isNull(uidColumnIndex)) {
                    uidTmp = null;
                } else {
                    uidTmp = cursor.getString(uidColumnIndex);
                }
                final String methodTmp;
                if (cursor.isNull(methodColumnIndex)) {
                    methodTmp = null;
                } else {
                    methodTmp = cursor.getString(methodColumnIndex);
                }
                final String organizerNameTmp;
                if (cursor.isNull(organizerNameColumnIndex)) {
                    organizerNameTmp = null;
                } else {
                    organizerNameTmp = cursor.getString(organizerNameColumnIndex);
                }
                final String organizerEmailTmp;
                if (cursor.isNull(organizerEmailColumnIndex)) {
                    organizerEmailTmp = null;
                } else {
                    organizerEmailTmp = cursor.getString(organizerEmailColumnIndex);
                }
                final String senderByEmailTmp;
                if (cursor.isNull(senderByEmailColumnIndex)) {
                    senderByEmailTmp = null;
                } else {
                    senderByEmailTmp = cursor.getString(senderByEmailColumnIndex);
                }
                final long startTimeTmp;
                // start_time and end_time are read as primitive longs with no isNull check, unlike
                // the text columns around them.
                startTimeTmp = cursor.getLong(startTimeColumnIndex);
                final long endTimeTmp;
                endTimeTmp = cursor.getLong(endTimeColumnIndex);
                final String locationTmp;
                if (cursor.isNull(locationColumnIndex)) {
                    locationTmp = null;
                } else {
                    locationTmp = cursor.getString(locationColumnIndex);
                }
                final String summaryTmp;
                if (cursor.isNull(summaryColumnIndex)) {
                    summaryTmp = null;
                } else {
                    summaryTmp = cursor.getString(summaryColumnIndex);
                }
                final String descriptionTmp;
                if (cursor.isNull(descriptionColumnIndex)) {
                    descriptionTmp = null;
                } else {
                    descriptionTmp = cursor.getString(descriptionColumnIndex);
                }
                final String messageUuidTmp;
                if (cursor.isNull(messageUuidColumnIndex)) {
                    messageUuidTmp = null;
                } else {
                    messageUuidTmp = cursor.getString(messageUuidColumnIndex);
                }
                final String attUuidTmp;
                if (cursor.isNull(attUuidColumnIndex)) {
                    attUuidTmp = null;
                } else {
                    attUuidTmp = cursor.getString(attUuidColumnIndex);
                }
                final String accountEmailTmp;
                if (cursor.isNull(accountEmailColumnIndex)) {
                    accountEmailTmp = null;
                } else {
                    accountEmailTmp = cursor.getString(accountEmailColumnIndex);
                }
                final String _tmp_1;
                if (cursor.isNull(attendeeListColumnIndex)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = cursor.getString(attendeeListColumnIndex);
                }
                final List<SmiCalendarInvite.EventAttendee> attendeeListTmp;
                // The raw attendee string, possibly null, is expanded to a list by the shared
                // converter, and the entity receives whatever it returns.
                attendeeListTmp = this.calendarConverter.toCalendarList(_tmp_1);
                // Arguments are positional; with so many String parameters a swapped pair would
                // still compile, so this order must stay in step with the CalendarEntity
                // constructor.
                _result = new CalendarEntity(primaryKeyTmp,uuidTmp,uidTmp,methodTmp,organizerNameTmp,organizerEmailTmp,senderByEmailTmp,startTimeTmp,endTimeTmp,locationTmp,summaryTmp,descriptionTmp,messageUuidTmp,attUuidTmp,accountEmailTmp,attendeeListTmp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Both steps run even when mapping throws, so the cursor is always closed and the
            // query always returned to the pool.
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns a Flow that emits the first row whose message_uuid matches, or null, and emits again
     * each time Room reports that the calendar table changed. The argument is bound once here, so
     * every rerun queries with the same value.
     */
    @Override
    public Flow<CalendarEntity> observeByMessageUuid(final String messageUuid) {
        // LIMIT 1 lets the database stop after one row, matching the single-row mapping below.
        final String sql = "SELECT * FROM calendar WHERE message_uuid =? LIMIT 1";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        int argIndex = 1;
        statement.bindString(argIndex, messageUuid);
        // false means each run is not wrapped in a transaction; the table array names the tables
        // whose changes trigger a rerun, so writes to other tables do not re-emit.
        return CoroutinesRoom.createFlow(this.database, false, new String[] {"calendar"}, new Callable<CalendarEntity>() {
            @Override
            public CalendarEntity call() throws Exception {
                // The same query object serves every rerun, so this finally closes only the
                // cursor; the statement stays bound for later emissions.
                final Cursor cursor = DBUtil.query(CalendarDaoImpl.this.database, statement, false, null);
                try {
                    final int primaryKeyColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    final int uuidColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                    final int uidColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
                    final int methodColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "method");
                    final int organizerNameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "organizer_name");
                    final int organizerEmailColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "organizer_email");
                    final int senderByEmailColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sender_by_email");
                    final int startTimeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "start_time");
                    final int endTimeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "end_time");
                    final int locationColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "location");
                    final int summaryColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
                    final int descriptionColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    final int messageUuidColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message_uuid");
                    final int attUuidColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "att_uuid");
                    final int accountEmailColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "account_email");
                    final int attendeeListColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "attendee_list");
                    final CalendarEntity _result;
                    // An empty result emits null rather than ending the Flow, so collectors see a
                    // row disappear as a null value.
                    if (cursor.moveToFirst()) {
                        final Long primaryKeyTmp;
                        if (cursor.isNull(primaryKeyColumnIndex)) {
                            primaryKeyTmp = null;
                        } else {
                            primaryKeyTmp = cursor.getLong(primaryKeyColumnIndex);
                        }
                        final String uuidTmp;
                        if (cursor.isNull(uuidColumnIndex)) {
                            uuidTmp = null;
                        } else {
                            uuidTmp = cursor.getString(uuidColumnIndex);
                        }
                        final String uidTmp;
                        if (cursor.isNull(uidColumnIndex)) {
                            uidTmp = null;
                        } else {
                            uidTmp = cursor.getString(uidColumnIndex);
                        }
                        final String methodTmp;
                        if (cursor.isNull(methodColumnIndex)) {
                            methodTmp = null;
                        } else {
                            methodTmp = cursor.getString(methodColumnIndex);
                        }
                        final String organizerNameTmp;
                        if (cursor.isNull(organizerNameColumnIndex)) {
                            organizerNameTmp = null;
                        } else {
                            organizerNameTmp = cursor.getString(organizerNameColumnIndex);
                        }
                        final String organizerEmailTmp;
                        if (cursor.isNull(organizerEmailColumnIndex)) {
                            organizerEmailTmp = null;
                        } else {
                            organizerEmailTmp = cursor.getString(organizerEmailColumnIndex);
                        }
                        final String senderByEmailTmp;
                        if (cursor.isNull(senderByEmailColumnIndex)) {
                            senderByEmailTmp = null;
                        } else {
                            senderByEmailTmp = cursor.getString(senderByEmailColumnIndex);
                        }
                        final long startTimeTmp;
                        startTimeTmp = cursor.getLong(startTimeColumnIndex);
                        final long endTimeTmp;
                        endTimeTmp = cursor.getLong(endTimeColumnIndex);
                        final String locationTmp;
                        if (cursor.isNull(locationColumnIndex)) {
                            locationTmp = null;
                        } else {
                            locationTmp = cursor.getString(locationColumnIndex);
                        }
                        final String summaryTmp;
                        if (cursor.isNull(summaryColumnIndex)) {
                            summaryTmp = null;
                        } else {
                            summaryTmp = cursor.getString(summaryColumnIndex);
                        }
                        final String descriptionTmp;
                        if (cursor.isNull(descriptionColumnIndex)) {
                            descriptionTmp = null;
                        } else {
                            descriptionTmp = cursor.getString(descriptionColumnIndex);
                        }
                        final String messageUuidTmp;
                        if (cursor.isNull(messageUuidColumnIndex)) {
                            messageUuidTmp = null;
                        } else {
                            messageUuidTmp = cursor.getString(messageUuidColumnIndex);
                        }
                        final String attUuidTmp;
                        if (cursor.isNull(attUuidColumnIndex)) {
                            attUuidTmp = null;
                        } else {
                            attUuidTmp = cursor.getString(attUuidColumnIndex);
                        }
                        final String accountEmailTmp;
                        if (cursor.isNull(accountEmailColumnIndex)) {
                            accountEmailTmp = null;
                        } else {
                            accountEmailTmp = cursor.getString(accountEmailColumnIndex);
                        }
                        final String _tmp_1;
                        if (cursor.isNull(attendeeListColumnIndex)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = cursor.getString(attendeeListColumnIndex);
                        }
                        final List<SmiCalendarInvite.EventAttendee> attendeeListTmp;
                        // Same conversion as in getByUuid, reached through the outer instance
                        // because this code runs inside an anonymous Callable.
                        attendeeListTmp = CalendarDaoImpl.this.calendarConverter.toCalendarList(_tmp_1);
                        _result = new CalendarEntity(primaryKeyTmp,uuidTmp,uidTmp,methodTmp,organizerNameTmp,organizerEmailTmp,senderByEmailTmp,startTimeTmp,endTimeTmp,locationTmp,summaryTmp,descriptionTmp,messageUuidTmp,attUuidTmp,accountEmailTmp,attendeeListTmp);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    cursor.close();
                }
            }

            // The pooled query is returned only when this Callable is finalized, since the Flow
            // may call call() again for as long as it is collected.
            @Override
            public final void finalize() {
                statement.release();
            }
        });
    }

    /**
     * Binds the message uuid, or SQL NULL when it is null, as the single argument of the shared
     * delete statement and runs it inside a transaction, blocking the caller.
     */
    @Override
    public void deleteByMessageUuid(final String messageUuid) {
        this.database.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement; it must go back through release, which
        // the finally below does even when execution throws.
        final SupportSQLiteStatement _stmt = this.deleteStatement.acquire();
        int _argIndex = 1;
        if (messageUuid == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, messageUuid);
        }
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the change back before the exception propagates.
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released only after the transaction ends, returning the statement to the shared slot
            // for the next call.
            this.deleteStatement.release(_stmt);
        }
    }

    /**
     * Counts calendar rows whose message_uuid equals the argument, blocking the caller.
     * COUNT(message_uuid) skips NULL values, and a null argument matches no row because
     * message_uuid = NULL is never true, so it yields 0. For example, three rows tagged m1 give 3.
     */
    @Override
    public int countByMessageUuid(final String messageUuid) {
        final String sql = "SELECT COUNT(message_uuid) FROM calendar WHERE message_uuid =?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        int argIndex = 1;
        if (messageUuid == null) {
            statement.bindNull(argIndex);
        } else {
            statement.bindString(argIndex, messageUuid);
        }
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            final int _result;
            // COUNT without GROUP BY always returns exactly one row, so the 0 branch is only a
            // fallback; column 0 holds the count because the query selects a single expression.
            if (cursor.moveToFirst()) {
                _result = cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Inserts one entity inside its own transaction and returns the row id reported by the insert
     * adapter. If the adapter throws, the transaction ends without being marked successful,
     * nothing is committed and the exception propagates.
     */
    @Override
    public long insert(final CalendarEntity calendarEntity) {
        long _result;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            _result = insertAdapter.insertAndReturnId(calendarEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return _result;
    }

    /**
     * Updates all given entities in one transaction and returns the count reported by the update
     * adapter, added to a starting total of 0. If any update throws, none of them are committed.
     */
    @Override
    public int update(final CalendarEntity... calendarEntities) {
        int _total = 0;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            _total += updateAdapter.handleMultiple(calendarEntities);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return _total;
    }
}
