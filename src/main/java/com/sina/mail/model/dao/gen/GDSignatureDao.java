/*
 * Maps GDSignature objects to and from rows of the Signature table, whose five columns (row key,
 * SID, title, content and account id) carry no NOT NULL constraint. createTable and dropTable
 * build the table's SQL text. The two bindValues overloads copy an entity's fields onto statement
 * parameters 1 to 5 in column order. readKey and both readEntity methods copy cursor columns back,
 * starting at an offset the caller gives. updateKeyAfterInsert writes the row id SQLite assigned
 * into the entity, where getKey and hasKey later read it; the column order in Properties,
 * createTable, the bind indexes and the cursor offsets must stay in step.
 */
package com.sina.mail.model.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sina.mail.model.dao.GDSignature;

import org.greenrobot.greendao.a;
import org.greenrobot.greendao.f_2;
import org.greenrobot.greendao.g.c_2;

public class GDSignatureDao extends a<GDSignature, Long> {

    /**
     * Must equal the quoted table name written separately in createTable and dropTable, so
     * renaming one alone leaves them out of step.
     */
    public static final String TABLENAME = "Signature";

    /**
     * Each entry's leading number is the column's position in createTable and its offset in
     * readEntity, and its last string is the column name; only PKey passes true, on the _id
     * column.
     */
    public static class Properties {
        public final static f_2 PKey = new f_2(0, Long.class, "pKey", true, "_id");
        public final static f_2 Sid = new f_2(1, Long.class, "sid", false, "SID");
        public final static f_2 Title = new f_2(2, String.class, "title", false, "TITLE");
        public final static f_2 Content = new f_2(3, String.class, "content", false, "CONTENT");
        public final static f_2 AccountId = new f_2(4, Long.class, "accountId", false, "ACCOUNT_ID");
    }


    public GDSignatureDao(org.greenrobot.greendao.h.a config) {
        super(config);
    }
    
    public GDSignatureDao(org.greenrobot.greendao.h.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.g.a db, boolean ifNotExists) {
        // With ifNotExists true the text reads CREATE TABLE IF NOT EXISTS "Signature" (...), which
        // SQLite accepts when the table already exists; with false an existing table makes the
        // statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.a("CREATE TABLE " + constraint + "\"Signature\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: pKey
                "\"SID\" INTEGER," + // 1: sid
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"ACCOUNT_ID\" INTEGER);"); // 4: accountId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.g.a db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Signature\"";
        db.a(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GDSignature entity) {
        // Clears every parameter first so a field skipped below as null goes in as SQL NULL, not a
        // value left from an earlier binding of the same statement.
        stmt.clearBindings();
 
        // Parameter indexes start at 1, one above the column position in Properties: pKey at
        // position 0 binds to 1, accountId at 4 binds to 5.
        Long pKey = entity.getPKey();
        // A null key leaves _id NULL, so SQLite assigns the next rowid for the INTEGER PRIMARY KEY
        // AUTOINCREMENT column.
        if (pKey != null) {
            stmt.bindLong(1, pKey);
        }
 
        Long sid = entity.getSid();
        if (sid != null) {
            stmt.bindLong(2, sid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindLong(5, accountId);
        }
    }

    @Override
    protected final void bindValues(c_2 stmt, GDSignature entity) {
        // Same binding as the SQLiteStatement overload through the other statement type; its null
        // checks and indexes 1 to 5 must match that overload.
        stmt.b();
 
        Long pKey = entity.getPKey();
        if (pKey != null) {
            stmt.a(1, pKey);
        }
 
        Long sid = entity.getSid();
        if (sid != null) {
            stmt.a(2, sid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.a(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.a(4, content);
        }
 
        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.a(5, accountId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset and gives null when it holds NULL; with offset 3 it
        // reads column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDSignature readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+4, so with offset 0 _id is column 0 and ACCOUNT_ID
        // column 4; since every column may be NULL, each read checks isNull and passes null
        // instead of relying on what getLong or getString return for NULL.
        GDSignature entity = new GDSignature(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pKey
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // accountId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDSignature entity, int offset) {
        // Refills an existing entity in place from the same columns, overwriting every field, with
        // null wherever the column is NULL.
        entity.setPKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAccountId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GDSignature entity, long rowId) {
        // Stores the rowid from the insert as the key, so an entity inserted with a null key and
        // given rowid 12 then returns 12 from getPKey, and this method returns 12 as well.
        entity.setPKey(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDSignature entity) {
        // Gives null both for a null entity and for one whose key is still null because it has not
        // been inserted.
        if(entity != null) {
            return entity.getPKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(GDSignature entity) {
        // Unlike getKey, this dereferences entity, so it must not be null; the result is true once
        // a key is set, for example by updateKeyAfterInsert.
        return entity.getPKey() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
