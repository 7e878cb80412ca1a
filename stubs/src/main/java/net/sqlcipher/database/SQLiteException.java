/*
 * Stand-in for the SQLiteException of older net.zetetic:android-database-sqlcipher releases (4.x throws
 * the framework's): an SQLite error.
 */
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {
    public SQLiteException() {
    }

    public SQLiteException(String error) {
        super(error);
    }

    public SQLiteException(String error, Throwable cause) {
        super(error, cause);
    }
}
