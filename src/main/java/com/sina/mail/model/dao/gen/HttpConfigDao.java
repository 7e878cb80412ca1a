/*
 * Maps HttpConfig objects to and from rows of the HTTP_CONFIG table: a row key plus email, cell
 * phone number, password, host, port and an SSL flag. All six columns besides the key are NOT
 * NULL, so bindValues binds them without null checks and readEntity reads them without isNull
 * tests. The SSL flag is stored as the integer 1 or 0 and becomes a boolean again on read. After
 * an insert, updateKeyAfterInsert writes the assigned row id into the entity, which getKey and
 * hasKey then report.
 */
package com.sina.mail.model.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sina.mail.model.dao.HttpConfig;

import org.greenrobot.greendao.a;
import org.greenrobot.greendao.f_2;
import org.greenrobot.greendao.g.c_2;

public class HttpConfigDao extends a<HttpConfig, Long> {

    /**
     * Must match the quoted name written in createTable and dropTable.
     */
    public static final String TABLENAME = "HTTP_CONFIG";

    /**
     * Leading numbers 0 to 6 are the column positions in createTable and the offsets readEntity
     * adds to its start column; CellPhoneNum and Port are typed int and UseSSL boolean, matching
     * getInt and getShort in readEntity.
     */
    public static class Properties {
        public final static f_2 Pkey = new f_2(0, Long.class, "pkey", true, "_id");
        public final static f_2 Email = new f_2(1, String.class, "email", false, "EMAIL");
        public final static f_2 CellPhoneNum = new f_2(2, int.class, "cellPhoneNum", false, "CELL_PHONE_NUM");
        public final static f_2 Password = new f_2(3, String.class, "password", false, "PASSWORD");
        public final static f_2 Host = new f_2(4, String.class, "host", false, "HOST");
        public final static f_2 Port = new f_2(5, int.class, "port", false, "PORT");
        public final static f_2 UseSSL = new f_2(6, boolean.class, "useSSL", false, "USE_SSL");
    }


    public HttpConfigDao(org.greenrobot.greendao.h.a config) {
        super(config);
    }
    
    public HttpConfigDao(org.greenrobot.greendao.h.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.g.a db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is NOT NULL, which is why the bind methods bind them
        // unconditionally; making a column nullable here also needs a null check in both
        // bindValues overloads and an isNull test in both readEntity methods.
        db.a("CREATE TABLE " + constraint + "\"HTTP_CONFIG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: pkey
                "\"EMAIL\" TEXT NOT NULL ," + // 1: email
                "\"CELL_PHONE_NUM\" INTEGER NOT NULL ," + // 2: cellPhoneNum
                "\"PASSWORD\" TEXT NOT NULL ," + // 3: password
                "\"HOST\" TEXT NOT NULL ," + // 4: host
                "\"PORT\" INTEGER NOT NULL ," + // 5: port
                "\"USE_SSL\" INTEGER NOT NULL );"); // 6: useSSL
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.g.a db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HTTP_CONFIG\"";
        db.a(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HttpConfig entity) {
        // Clears leftover parameters so a null pkey, the only value skipped below, goes in as
        // NULL.
        stmt.clearBindings();
 
        Long pkey = entity.getPkey();
        if (pkey != null) {
            // Index 1 is column position 0; a null pkey leaves it NULL so SQLite assigns the next
            // autoincrement rowid.
            stmt.bindLong(1, pkey);
        }
        // Android's SQLiteStatement.bindString throws IllegalArgumentException for a null value,
        // so email, password and host must be set before an insert.
        stmt.bindString(2, entity.getEmail());
        stmt.bindLong(3, entity.getCellPhoneNum());
        stmt.bindString(4, entity.getPassword());
        stmt.bindString(5, entity.getHost());
        stmt.bindLong(6, entity.getPort());
        // Stores the flag as 1 for true and 0 for false in the INTEGER column; readEntity turns
        // any nonzero value back into true.
        stmt.bindLong(7, entity.getUseSSL() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(c_2 stmt, HttpConfig entity) {
        // Mirrors the SQLiteStatement overload parameter for parameter; indexes 1 to 7 and the 1/0
        // flag encoding must stay identical in both.
        stmt.b();
 
        Long pkey = entity.getPkey();
        if (pkey != null) {
            stmt.a(1, pkey);
        }
        stmt.a(2, entity.getEmail());
        stmt.a(3, entity.getCellPhoneNum());
        stmt.a(4, entity.getPassword());
        stmt.a(5, entity.getHost());
        stmt.a(6, entity.getPort());
        stmt.a(7, entity.getUseSSL() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HttpConfig readEntity(Cursor cursor, int offset) {
        // With offset 0, column 0 is _id and column 6 is USE_SSL; only the key is null-checked
        // because the other columns are NOT NULL, and a stored 1 gives useSSL true while 0 gives
        // false.
        HttpConfig entity = new HttpConfig(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pkey
            cursor.getString(offset + 1), // email
            cursor.getInt(offset + 2), // cellPhoneNum
            cursor.getString(offset + 3), // password
            cursor.getString(offset + 4), // host
            cursor.getInt(offset + 5), // port
            cursor.getShort(offset + 6) != 0 // useSSL
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HttpConfig entity, int offset) {
        // Overwrites every field of the given entity from the row at offset, with the same column
        // positions and conversions as the other readEntity.
        entity.setPkey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmail(cursor.getString(offset + 1));
        entity.setCellPhoneNum(cursor.getInt(offset + 2));
        entity.setPassword(cursor.getString(offset + 3));
        entity.setHost(cursor.getString(offset + 4));
        entity.setPort(cursor.getInt(offset + 5));
        entity.setUseSSL(cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HttpConfig entity, long rowId) {
        // Writes the inserted row's id into pkey, so rowid 4 makes getPkey return 4, and returns
        // that same value.
        entity.setPkey(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HttpConfig entity) {
        // Null for a null entity as well as for one whose pkey has not been assigned yet.
        if(entity != null) {
            return entity.getPkey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(HttpConfig entity) {
        // Dereferences entity, so the caller must pass a non-null one; true only after a pkey is
        // set.
        return entity.getPkey() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
