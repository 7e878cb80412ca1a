/*
 * Maps GDEntExtraUserInfo objects to rows of the EntExtraUserInfo table and back. createTable and
 * dropTable manage the schema, the bindValues overloads write the six fields into statement
 * parameters 1 to 6, and readKey and readEntity read them back from cursor columns starting at a
 * given offset. The key pkey lives in an AUTOINCREMENT _id column, and after an insert the new row
 * id is copied into the entity. Unlike the department mapping, this class keeps no session and has
 * no relation queries or joined reads.
 */
package com.sina.mail.model.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sina.mail.model.dao.GDEntExtraUserInfo;

import org.greenrobot.greendao.a;

public class GDEntExtraUserInfoDao extends a<GDEntExtraUserInfo,Long> {

    /**
     * Must match the quoted table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "EntExtraUserInfo";

    /**
     * Properties of entity GDEntExtraUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each leading number equals the column's position in createTable and readEntity, and is
         * one less than its bind index (Realname: 3, so parameter 4); only Pkey is the key.
         */
        public final static org.greenrobot.greendao.f_2 Pkey = new org.greenrobot.greendao.f_2(0, Long.class, "pkey", true, "_id");
        public final static org.greenrobot.greendao.f_2 Domain = new org.greenrobot.greendao.f_2(1, String.class, "domain", false, "DOMAIN");
        public final static org.greenrobot.greendao.f_2 EnterpriseId = new org.greenrobot.greendao.f_2(2, Long.class, "enterpriseId", false, "ENTERPRISE_ID");
        public final static org.greenrobot.greendao.f_2 Realname = new org.greenrobot.greendao.f_2(3, String.class, "realname", false, "REALNAME");
        public final static org.greenrobot.greendao.f_2 Office = new org.greenrobot.greendao.f_2(4, String.class, "office", false, "OFFICE");
        public final static org.greenrobot.greendao.f_2 ChatId = new org.greenrobot.greendao.f_2(5, String.class, "chatId", false, "CHAT_ID");
    }


    public GDEntExtraUserInfoDao(org.greenrobot.greendao.h.a config) {
        super(config);
    }
    
    public GDEntExtraUserInfoDao(org.greenrobot.greendao.h.a config, DaoSession daoSession) {
        // The session is passed only to the superclass; this class keeps no copy, so nothing here
        // depends on which constructor was used.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.g.a db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row, so newly assigned keys
        // exceed every id used before.
        db.a("CREATE TABLE " + constraint + "\"EntExtraUserInfo\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: pkey
                "\"DOMAIN\" TEXT," + // 1: domain
                "\"ENTERPRISE_ID\" INTEGER," + // 2: enterpriseId
                "\"REALNAME\" TEXT," + // 3: realname
                "\"OFFICE\" TEXT," + // 4: office
                "\"CHAT_ID\" TEXT);"); // 5: chatId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.g.a db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EntExtraUserInfo\"";
        db.a(sql);
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.g.c_2 stmt, GDEntExtraUserInfo entity) {
        // Binds the same six values at the same indices as the SQLiteStatement overload below,
        // skipping null fields.
        stmt.b();
 
        Long pkey = entity.getPkey();
        if (pkey != null) {
            stmt.a(1, pkey);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.a(2, domain);
        }
 
        Long enterpriseId = entity.getEnterpriseId();
        if (enterpriseId != null) {
            stmt.a(3, enterpriseId);
        }
 
        String realname = entity.getRealname();
        if (realname != null) {
            stmt.a(4, realname);
        }
 
        String office = entity.getOffice();
        if (office != null) {
            stmt.a(5, office);
        }
 
        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.a(6, chatId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GDEntExtraUserInfo entity) {
        // clearBindings sets every parameter to NULL, so a skipped null field is stored as SQL
        // NULL instead of a value left from an earlier binding.
        stmt.clearBindings();
 
        Long pkey = entity.getPkey();
        if (pkey != null) {
            // A null pkey leaves parameter 1 NULL, so SQLite assigns the next id on insert.
            stmt.bindLong(1, pkey);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(2, domain);
        }
 
        Long enterpriseId = entity.getEnterpriseId();
        if (enterpriseId != null) {
            stmt.bindLong(3, enterpriseId);
        }
 
        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(4, realname);
        }
 
        String office = entity.getOffice();
        if (office != null) {
            stmt.bindString(5, office);
        }
 
        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindString(6, chatId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 is _id; NULL yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDEntExtraUserInfo readEntity(Cursor cursor, int offset) {
        // The offset selects where this row's six columns begin within the cursor.
        GDEntExtraUserInfo entity = new GDEntExtraUserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pkey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // domain
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // enterpriseId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // realname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // office
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // chatId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDEntExtraUserInfo entity, int offset) {
        // Overwrites every field of the existing object, setting it to null where the column is
        // NULL.
        entity.setPkey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDomain(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEnterpriseId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setRealname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOffice(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChatId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GDEntExtraUserInfo entity, long rowId) {
        // The rowId returned for the insert is stored as pkey, e.g. rowId 15 makes pkey 15.
        entity.setPkey(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDEntExtraUserInfo entity) {
        // A null entity gives null rather than throwing.
        if(entity != null) {
            return entity.getPkey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GDEntExtraUserInfo entity) {
        // Unlike getKey, calls the getter directly, so the entity must not be null.
        return entity.getPkey() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
