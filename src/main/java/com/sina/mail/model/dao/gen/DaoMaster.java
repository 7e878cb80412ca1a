/*
 * Central point of the greenDAO schema at version 4. It lists every DAO table, creating and
 * dropping them in one fixed order, and registers each DAO class so that sessions can be built
 * from the shared config map. OpenHelper creates all tables when the database is new.
 * DevOpenHelper handles a version change by dropping and recreating everything. A caller normally
 * gets a writable database from a helper, wraps it in a DaoMaster, then calls newSession.
 * newDevSession does all three steps at once.
 */
package com.sina.mail.model.dao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.b_2;
import org.greenrobot.greendao.g.f_2;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 4): knows all DAOs.
*/
public class DaoMaster extends b_2 {
    /**
     * Passed both to the open helpers and to the base class. Raising it makes the helper run
     * onUpgrade on databases created under an older number.
     */
    public static final int SCHEMA_VERSION = 4;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.g.a db, boolean ifNotExists) {
        // Creates the fifteen tables in a fixed order. With ifNotExists true, tables that already
        // exist are skipped rather than causing an error.
        GDDepartmentDao.createTable(db, ifNotExists);
        HttpConfigDao.createTable(db, ifNotExists);
        GDJMessageAddressDao.createTable(db, ifNotExists);
        SmtpConfigDao.createTable(db, ifNotExists);
        GDJMessageTagDao.createTable(db, ifNotExists);
        GDContactDao.createTable(db, ifNotExists);
        GDFolderDao.createTable(db, ifNotExists);
        GDMessageDao.createTable(db, ifNotExists);
        ImapConfigDao.createTable(db, ifNotExists);
        GDBodyPartDao.createTable(db, ifNotExists);
        GDJMessageReferenceAttDao.createTable(db, ifNotExists);
        GDAccountDao.createTable(db, ifNotExists);
        GDAddressDao.createTable(db, ifNotExists);
        GDSignatureDao.createTable(db, ifNotExists);
        GDEntExtraUserInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.g.a db, boolean ifExists) {
        // Drops the same fifteen tables. With ifExists true, a missing table is not an error;
        // DevOpenHelper relies on this when upgrading a partly built database.
        GDDepartmentDao.dropTable(db, ifExists);
        HttpConfigDao.dropTable(db, ifExists);
        GDJMessageAddressDao.dropTable(db, ifExists);
        SmtpConfigDao.dropTable(db, ifExists);
        GDJMessageTagDao.dropTable(db, ifExists);
        GDContactDao.dropTable(db, ifExists);
        GDFolderDao.dropTable(db, ifExists);
        GDMessageDao.dropTable(db, ifExists);
        ImapConfigDao.dropTable(db, ifExists);
        GDBodyPartDao.dropTable(db, ifExists);
        GDJMessageReferenceAttDao.dropTable(db, ifExists);
        GDAccountDao.dropTable(db, ifExists);
        GDAddressDao.dropTable(db, ifExists);
        GDSignatureDao.dropTable(db, ifExists);
        GDEntExtraUserInfoDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract helper that fixes the schema version to SCHEMA_VERSION. On first creation it builds
     * every table. Upgrade handling is left to subclasses such as DevOpenHelper.
     */
    public static abstract class OpenHelper extends org.greenrobot.greendao.g.b_2 {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.g.a db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because onCreate runs only on a database that has no tables yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.g.a db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row in every table is lost here; onCreate then rebuilds empty tables at the
            // new version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Convenience constructor: wraps the platform SQLiteDatabase in f_2 and hands it to the main
     * constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new f_2(db));
    }

    /**
     * Registers the same fifteen DAO classes as createAllTables. Every DAO that DaoSession looks
     * up must be registered here, or its config map lookup returns null.
     */
    public DaoMaster(org.greenrobot.greendao.g.a db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(GDDepartmentDao.class);
        registerDaoClass(HttpConfigDao.class);
        registerDaoClass(GDJMessageAddressDao.class);
        registerDaoClass(SmtpConfigDao.class);
        registerDaoClass(GDJMessageTagDao.class);
        registerDaoClass(GDContactDao.class);
        registerDaoClass(GDFolderDao.class);
        registerDaoClass(GDMessageDao.class);
        registerDaoClass(ImapConfigDao.class);
        registerDaoClass(GDBodyPartDao.class);
        registerDaoClass(GDJMessageReferenceAttDao.class);
        registerDaoClass(GDAccountDao.class);
        registerDaoClass(GDAddressDao.class);
        registerDaoClass(GDSignatureDao.class);
        registerDaoClass(GDEntExtraUserInfoDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Default session uses IdentityScopeType.Session, passing this master's db and
        // daoConfigMap.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Each call builds a new DevOpenHelper, DaoMaster and session. Opening a database stored under
     * an older schema version therefore wipes it, through DevOpenHelper.onUpgrade.
     */
    public static DaoSession newDevSession(Context context,String name) {
        org.greenrobot.greendao.g.a db = new DaoMaster.DevOpenHelper(context,name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
}
