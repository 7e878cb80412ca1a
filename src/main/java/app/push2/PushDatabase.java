/*
 * Keeps received push messages and key/value preferences in one SQLite database behind a
 * process-wide singleton. The helper creates both tables and seeds the preference keys, so later
 * reads and updates find existing rows. insertAndTrim stores a message and then drops the oldest
 * one whenever the table holds more than 100. Each access method catches its own exceptions and
 * returns a default, except countPushData, which catches only SQLException.
 */
package app.push2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.push.log.Logger2;
import app.packet.PushMsgPacket;

@SuppressWarnings("resource")
public final class PushDatabase {

    public final PushDbHelper dbHelper;
    public static PushDatabase instance;

    public PushDatabase(Context context) {
        dbHelper = new PushDbHelper(context);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the context from the
     * first call is the one handed to the helper.
     */
    public static synchronized PushDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new PushDatabase(context);
        }
        return instance;
    }

    public static void closeQuietly(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final class PushDbHelper extends SQLiteOpenHelper {

        public PushDbHelper(Context context) {
            // Schema version 3; a device holding a lower version goes through onUpgrade.
            super(context, "sinapush.db", null, 3);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            db.execSQL("create table if not exists pushdata (msgid text,msgdata text,cachetime text)");
            db.execSQL("create table if not exists sinapush_preference(key text,value text);");

            // Seeding matters because updatePreference only updates existing rows, so a key not
            // inserted here can never be set through it.
            insertPreference(PushDatabase.this, db, "key.aid", "");
            insertPreference(PushDatabase.this, db, "key.need.report.aid", "1");
            insertPreference(PushDatabase.this, db, "key.connection.type", String.valueOf(1));
            insertPreference(PushDatabase.this, db, "key.is.pushservice.enable", "");
            insertPreference(PushDatabase.this, db, "key.gsid", "");
            insertPreference(PushDatabase.this, db, "key.uid", "");
            insertPreference(PushDatabase.this, db, "key.gdid", "");

        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any upgrade drops both tables and recreates them, losing all stored messages and
            // preference values.
            if (newVersion > oldVersion) {
                db.execSQL("DROP TABLE IF EXISTS pushdata");
                db.execSQL("DROP TABLE IF EXISTS sinapush_preference");
                onCreate(db);
            }
        }
    }

    public static void insertPreference(PushDatabase owner, SQLiteDatabase db, String mKey, String mValue) {
        try {
            ContentValues values = new ContentValues();
            values.put("key", mKey);
            values.put("value", mValue);
            db.insert("sinapush_preference", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void insertPushData(PushMsgPacket param) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("msgid", param.msgId);
            cv.put("msgdata", param.msgData);
            // The time in milliseconds goes into a text column; insertAndTrim orders by it to find
            // the oldest message.
            cv.put("cachetime", System.currentTimeMillis());
            dbHelper.getWritableDatabase().insert("pushdata", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updatePreference(String mKey, String mValue) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("value", mValue);
            // When no row has the key, zero rows change and no error is raised.
            db.update("sinapush_preference", values, "key=?", new String[]{mKey.concat("")});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean hasPushData(String id) {
        int i = -1;
        Cursor cursor = null;

        try {
            String sql = "select count(*) from pushdata " + " where msgid = ?";
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery(sql, new String[]{id});
            if (cursor.moveToFirst()) {
                i = cursor.getInt(0);
            }

            // A count above zero means the message id is already stored; a failed query reports
            // false.
            return i > 0;
        } catch (Exception e) {
            e.printStackTrace();

            return false;

        } finally {
            closeQuietly(cursor);
        }
    }

    /**
     *
     * 取String型的preference
     *
     */
    public final String getValueByKey(final String mKey) {
        Logger2.i("SinaPushDB -> getValueByKey".concat(mKey));

        String mStr = "";
        Cursor cursor = null;

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            cursor = db.query("sinapush_preference", null,
                    "key=?", new String[]{mKey + ""}, null, null, null);

            // A missing key and a failed query both return the empty string, so callers cannot
            // tell them from a stored empty value.
            if (cursor.getCount() == 0) {
                return "";
            }

            if (cursor.moveToFirst()) {
                mStr = cursor.getString(cursor.getColumnIndex("value"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(cursor);
        }
        return mStr;
    }

    public final int countPushData() {

        int i = 0;

        Cursor cursor = null;

        try {

            String sql = "select count(*) from pushdata";

            SQLiteDatabase db = dbHelper.getWritableDatabase();

            cursor = db.rawQuery(sql, null);


            if (cursor.moveToFirst()) {

                i = cursor.getInt(0);

            }

            return i;

        } catch (SQLException e) {

            e.printStackTrace();

        } finally {
            closeQuietly(cursor);
        }
        // -1 is returned only after a SQLException; other exceptions propagate to the caller.
        return -1;
    }

    public final void insertAndTrim(PushMsgPacket paramHiPacket) {

        Cursor cursor = null;

        SQLiteOpenHelper helper = dbHelper;

        try {

            insertPushData(paramHiPacket);
            //超过100条消息，删除之前的
            if (countPushData() > 100) {

                String result = "";
                // The limit "0,1" takes one row at offset 0 in ascending cachetime order, and
                // column 0 is msgid, the table's first column.
                cursor = helper.getReadableDatabase().query("pushdata", null,
                        null, null, null, null, "cachetime asc", "0,1");

                if (cursor.moveToFirst()) {
                    result = cursor.getString(0);
                }

                Logger2.i("insertPushDataWithLimit");


                if (!TextUtils.isEmpty(result)) {
                    String[] arg = {result};
                    // Deleting by msgid removes every row that shares that id, which can be more
                    // than the single oldest row.
                    helper.getWritableDatabase().delete("pushdata",
                            "msgid=?", arg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(cursor);
        }
    }
}
