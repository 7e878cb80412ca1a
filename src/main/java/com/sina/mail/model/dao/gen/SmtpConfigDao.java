/*
 * Maps SmtpConfig objects to and from rows of the SMTP_CONFIG table, which holds a row key and NOT
 * NULL email, host, port, SSL flag and password. bindValues copies the fields to parameters 1 to 6
 * and leaves only a null key unbound, so SQLite assigns one. readEntity reads columns offset+0 to
 * offset+5 back in the same order. The SSL flag is written as 1 or 0 and read back as true for any
 * nonzero value. updateKeyAfterInsert writes the assigned rowid into pkey for getKey and hasKey.
 */
package com.sina.mail.model.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sina.mail.model.dao.SmtpConfig;

import org.greenrobot.greendao.a;
import org.greenrobot.greendao.f_2;
import org.greenrobot.greendao.g.c_2;

public class SmtpConfigDao extends a<SmtpConfig, Long> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "SMTP_CONFIG";

    /**
     * Numbers 0 to 5 are the column positions in createTable and the offsets readEntity adds to
     * its start column; bind indexes are each one higher.
     */
    public static class Properties {
        public final static f_2 Pkey = new f_2(0, Long.class, "pkey", true, "_id");
        public final static f_2 Email = new f_2(1, String.class, "email", false, "EMAIL");
        public final static f_2 Host = new f_2(2, String.class, "host", false, "HOST");
        public final static f_2 Port = new f_2(3, int.class, "port", false, "PORT");
        public final static f_2 UseSSL = new f_2(4, boolean.class, "useSSL", false, "USE_SSL");
        public final static f_2 Password = new f_2(5, String.class, "password", false, "PASSWORD");
    }


    public SmtpConfigDao(org.greenrobot.greendao.h.a config) {
        super(config);
    }
    
    public SmtpConfigDao(org.greenrobot.greendao.h.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.g.a db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id may be NULL, so both bindValues overloads bind every other field
        // unconditionally; with ifNotExists true the text begins CREATE TABLE IF NOT EXISTS
        // "SMTP_CONFIG".
        db.a("CREATE TABLE " + constraint + "\"SMTP_CONFIG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: pkey
                "\"EMAIL\" TEXT NOT NULL ," + // 1: email
                "\"HOST\" TEXT NOT NULL ," + // 2: host
                "\"PORT\" INTEGER NOT NULL ," + // 3: port
                "\"USE_SSL\" INTEGER NOT NULL ," + // 4: useSSL
                "\"PASSWORD\" TEXT NOT NULL );"); // 5: password
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.g.a db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SMTP_CONFIG\"";
        db.a(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SmtpConfig entity) {
        // Clears earlier parameters so a null pkey, the only value skipped, goes in as NULL.
        stmt.clearBindings();
 
        Long pkey = entity.getPkey();
        // A null pkey leaves parameter 1 NULL, so SQLite assigns the next autoincrement rowid.
        if (pkey != null) {
            stmt.bindLong(1, pkey);
        }
        // Android's bindString throws IllegalArgumentException on null, so email, host and
        // password must be set before an insert.
        stmt.bindString(2, entity.getEmail());
        stmt.bindString(3, entity.getHost());
        stmt.bindLong(4, entity.getPort());
        // Stores true as 1 and false as 0.
        stmt.bindLong(5, entity.getUseSSL() ? 1L: 0L);
        stmt.bindString(6, entity.getPassword());
    }

    @Override
    protected final void bindValues(c_2 stmt, SmtpConfig entity) {
        // Must keep the same indexes 1 to 6 and flag encoding as the SQLiteStatement overload.
        stmt.b();
 
        Long pkey = entity.getPkey();
        if (pkey != null) {
            stmt.a(1, pkey);
        }
        stmt.a(2, entity.getEmail());
        stmt.a(3, entity.getHost());
        stmt.a(4, entity.getPort());
        stmt.a(5, entity.getUseSSL() ? 1L: 0L);
        stmt.a(6, entity.getPassword());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SmtpConfig readEntity(Cursor cursor, int offset) {
        // With offset 0, column 0 is _id and column 5 PASSWORD; a stored 1 in column 4 gives
        // useSSL true, 0 gives false.
        SmtpConfig entity = new SmtpConfig(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pkey
            cursor.getString(offset + 1), // email
            cursor.getString(offset + 2), // host
            cursor.getInt(offset + 3), // port
            cursor.getShort(offset + 4) != 0, // useSSL
            cursor.getString(offset + 5) // password
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SmtpConfig entity, int offset) {
        // Overwrites every field of an existing entity from the same columns and conversions as
        // the constructor path.
        entity.setPkey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmail(cursor.getString(offset + 1));
        entity.setHost(cursor.getString(offset + 2));
        entity.setPort(cursor.getInt(offset + 3));
        entity.setUseSSL(cursor.getShort(offset + 4) != 0);
        entity.setPassword(cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SmtpConfig entity, long rowId) {
        // Rowid 5 from the insert becomes pkey 5, and this method returns 5.
        entity.setPkey(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SmtpConfig entity) {
        // Null for a null entity or for one whose pkey is still unset.
        if(entity != null) {
            return entity.getPkey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SmtpConfig entity) {
        // Dereferences entity, so it must not be null; true once a pkey exists.
        return entity.getPkey() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
