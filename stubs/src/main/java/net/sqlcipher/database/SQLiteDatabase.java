/*
 * Stand-in for net.zetetic:android-database-sqlcipher's SQLiteDatabase, whose native library cannot load
 * under Robolectric: the passphrase helper, and opening an existing database file with the calls the
 * migration of the old database makes, handed on to the framework's SQLite (the passphrase is not applied).
 */
package net.sqlcipher.database;

import android.database.Cursor;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class SQLiteDatabase {
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** The UTF-8 bytes of the passphrase; null for a null or empty one. */
    public static byte[] getBytes(char[] data) {
        if (data == null || data.length == 0) return null;
        ByteBuffer bytes = StandardCharsets.UTF_8.encode(CharBuffer.wrap(data));
        return Arrays.copyOf(bytes.array(), bytes.limit());
    }

    /** Opens the file at [path]; the hook is called around keying as the library does. */
    public static SQLiteDatabase openDatabase(String path, String password,
            android.database.sqlite.SQLiteDatabase.CursorFactory factory, int flags, SQLiteDatabaseHook hook) {
        SQLiteDatabase opened = new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags));
        if (hook != null) {
            hook.preKey(opened);
            hook.postKey(opened);
        }
        return opened;
    }

    public Cursor rawQuery(String sql, Object[] args) {
        String[] strings = null;
        if (args != null) {
            strings = new String[args.length];
            for (int i = 0; i < args.length; i++) strings[i] = String.valueOf(args[i]);
        }
        return db.rawQuery(sql, strings);
    }

    /** Runs a statement; SQLCipher's own pragmas are unknown to the framework's SQLite and have no effect there. */
    public void rawExecSQL(String sql) {
        db.rawQuery(sql, null).close();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }
}
