/*
 * Declares the Room database with eight entity tables and seven DAOs, and keeps one process-wide
 * instance that is built lazily on first access. The database file is opened through SQLCipher's
 * SupportFactory, which uses MailCore.dbEncrypted as the passphrase, so MailCore must be set up
 * before any DAO is first used.
 */
package com.sina.mail.ixnovik.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.database.entity2.Account
import app.database.entity2.Attachment
import app.database.entity2.ContactEntity
import app.database.entity2.FolderEntity
import app.database.entity2.MessageEntity
import app.database.entity2.MessageOption
import app.database.entity2.Signature
import app.database.entity2.SignatureDef
import com.sina.mail.core.MailCore
import mail.database.dao.AccountDao
import mail.database.dao.AttachmentDao
import mail.database.dao.ContactDao
import mail.database.dao.FolderDao
import mail.database.dao.MessageDao
import mail.database.dao.MessageOptionDao
import mail.database.dao.SignatureDao
import net.sqlcipher.database.SupportFactory

/**
 * Version 1 with exportSchema off and no migrations added in the builder, so changing an entity
 * means raising the version and supplying a migration.
 */
@Database(
    version = 1, exportSchema = false,
    entities = [
        Account::class,
        FolderEntity::class,
        MessageEntity::class,
        MessageOption::class,
        Attachment::class,
        Signature::class,
        SignatureDef::class,
        ContactEntity::class,
    ]
)
abstract class IxnoVikDb : RoomDatabase() {

    abstract val accountDao: AccountDao
    abstract val folderDao: FolderDao
    abstract val messageDao: MessageDao
    abstract val contactDao: ContactDao
    abstract val messageOptionDao: MessageOptionDao
    abstract val attachmentDao: AttachmentDao
    abstract val signatureDao: SignatureDao

    companion object {


        /**
         * The JvmName makes the Java getter instance(), and Kotlin's default synchronized lazy
         * builds the database once even when first accessed from several threads.
         */
        @get:JvmName("instance")
        val instance: IxnoVikDb by lazy {
            Room.databaseBuilder(
                MailCore.application,
                IxnoVikDb::class.java,
                "ent_core.db"
            ).openHelperFactory(
                SupportFactory(MailCore.dbEncrypted, null, false)
            ).build()
        }

        /**
         * Gives Java callers a static getInstance() that returns the same lazy instance.
         */
        @JvmStatic
        fun getInstance(): IxnoVikDb = instance

    }

}
