package com.sina.mail.enterprise.migration

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteDatabaseHook

/**
 * 解决新/旧版本sqlcipher库之间的兼容问题。
 */
class CipherCompatHook : SQLiteDatabaseHook {

    override fun postKey(database: SQLiteDatabase?) {
        // Set after keying so the database opens with compatibility level 3 settings.
        database?.rawExecSQL("PRAGMA cipher_compatibility = 3")
    }

    override fun preKey(database: SQLiteDatabase?) {
    }
}
