/*
 * Declares the encrypted Room database that holds address, local draft, draft attachment, calendar
 * and download task tables, and exposes a DAO for each. The lazy instance is built on first access
 * from MailCore's application and encryption key, and Java callers reach it through instance() or
 * getInstance(). A database at version 1 is brought to version 2 by adding two columns to
 * local_draft.
 */
package com.sina.mail.core.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.sina.mail.core.MailCore
import download.dao.AddressDao
import download.dao.CalendarDao
import download.dao.DownloadTaskDao
import download.dao.LocalDraftAttDao
import download.dao.LocalDraftDao
import app.database.entity.AddressEntity
import app.database.entity.CalendarEntity
import app.database.entity.DownloadTaskEntity
import app.database.entity.LocalDraftAtt
import app.database.entity.LocalDraftEntity
import net.sqlcipher.database.SupportFactory

@Database(
    exportSchema = false,
    version=2,
    entities = [
        AddressEntity::class,
        LocalDraftEntity::class ,
        LocalDraftAtt::class ,
        CalendarEntity::class,
        DownloadTaskEntity::class
    ]
)
abstract class SMCommonCoreDb : RoomDatabase() {

    abstract val localDraftAttDao: LocalDraftAttDao
    abstract val addressDao: AddressDao
    abstract val calendarDao: CalendarDao
    abstract val localDraftDao: LocalDraftDao
    abstract val downloadTaskDao: DownloadTaskDao



    companion object {
        /**
         * JvmName renames the getter to instance() so it does not clash with the explicit
         * getInstance() below on the JVM.
         */
        @get:JvmName("instance")
        val instance: SMCommonCoreDb by lazy {
            Room.databaseBuilder(MailCore.application  , SMCommonCoreDb::class.java, "sm_common_core.db")
                // SQLCipher 加密，使用后不清除口令
                .openHelperFactory(SupportFactory(MailCore.dbEncrypted, null, false))
                .addMigrations(MIGRATION_1_2)
                .build()
        }

        @JvmStatic
        fun getInstance(): SMCommonCoreDb = instance



        /**
         * Both columns are added without NOT NULL or defaults, so existing draft rows read them as
         * null.
         */
        val MIGRATION_1_2=object :Migration(1,2){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE local_draft ADD COLUMN `stateText` TEXT ")
                database.execSQL("ALTER TABLE local_draft ADD COLUMN `sendTime` INTEGER ")
            }

        }

    }
}
