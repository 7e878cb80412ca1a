/*
 * Stand-in for net.zetetic:android-database-sqlcipher's SQLiteDatabaseHook: the callbacks around keying
 * a database. The framework SQLite behind the stand-in SupportFactory never calls them.
 */
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
