/*
 * Maps ImapConfig objects to and from rows of the IMAP_CONFIG table: a row key, an optional
 * operator name, and NOT NULL email, host, port, SSL flag and password. The two bindValues
 * overloads bind these to parameters 1 to 7 and skip only a null key or operator name. The two
 * readEntity methods read the same seven columns from a cursor offset and check isNull only for
 * those two. The SSL flag is written as 1 or 0 and comes back true for any nonzero value. After an
 * insert, updateKeyAfterInsert stores the assigned rowid as pkey, which getKey and hasKey then
 * report.
 */
package com.sina.mail.model.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sina.mail.model.dao.ImapConfig;

import org.greenrobot.greendao.a;
import org.greenrobot.greendao.f_2;
import org.greenrobot.greendao.g.c_2;

public class ImapConfigDao extends a<ImapConfig, Long> {

    /**
     * Has to match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "IMAP_CONFIG";

    /**
     * OperatorName at 1 is the only field besides the key that may be null, and Password comes
     * last at 6; each number must equal the column's position in createTable and its offset in
     * readEntity.
     */
    public static class Properties {
        public final static f_2 Pkey = new f_2(0, Long.class, "pkey", true, "_id");
        public final static f_2 OperatorName = new f_2(1, String.class, "operatorName", false, "OPERATOR_NAME");
        public final static f_2 Email = new f_2(2, String.class, "email", false, "EMAIL");
        public final static f_2 Host = new f_2(3, String.class, "host", false, "HOST");
        public final static f_2 Port = new f_2(4, int.class, "port", false, "PORT");
        public final static f_2 UseSSL = new f_2(5, boolean.class, "useSSL", false, "USE_SSL");
        public final static f_2 Password = new f_2(6, String.class, "password", false, "PASSWORD");
    }


    public ImapConfigDao(org.greenrobot.greendao.h.a config) {
        super(config);
    }
    
    public ImapConfigDao(org.greenrobot.greendao.h.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.g.a db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // OPERATOR_NAME is the one column besides _id without NOT NULL; with ifNotExists true the
        // text begins CREATE TABLE IF NOT EXISTS "IMAP_CONFIG", which SQLite accepts even when the
        // table already exists.
        db.a("CREATE TABLE " + constraint + "\"IMAP_CONFIG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: pkey
                "\"OPERATOR_NAME\" TEXT," + // 1: operatorName
                "\"EMAIL\" TEXT NOT NULL ," + // 2: email
                "\"HOST\" TEXT NOT NULL ," + // 3: host
                "\"PORT\" INTEGER NOT NULL ," + // 4: port
                "\"USE_SSL\" INTEGER NOT NULL ," + // 5: useSSL
                "\"PASSWORD\" TEXT NOT NULL );"); // 6: password
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.g.a db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAP_CONFIG\"";
        db.a(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ImapConfig entity) {
        // Clears earlier parameters so the two values that may be skipped below, pkey and
        // operatorName, go in as NULL.
        stmt.clearBindings();
 
        Long pkey = entity.getPkey();
        // A null pkey leaves parameter 1 NULL, and SQLite then assigns the next autoincrement
        // rowid.
        if (pkey != null) {
            stmt.bindLong(1, pkey);
        }
 
        // A null operator name is skipped, leaving parameter 2 NULL from the clear above, which
        // the OPERATOR_NAME column accepts.
        String operatorName = entity.getOperatorName();
        if (operatorName != null) {
            stmt.bindString(2, operatorName);
        }
        // Email, host and password are bound without checks; Android's bindString throws
        // IllegalArgumentException on null, so these fields must be set before an insert.
        stmt.bindString(3, entity.getEmail());
        stmt.bindString(4, entity.getHost());
        stmt.bindLong(5, entity.getPort());
        // true is stored as 1 and false as 0; readEntity reverses this with getShort != 0.
        stmt.bindLong(6, entity.getUseSSL() ? 1L: 0L);
        stmt.bindString(7, entity.getPassword());
    }

    @Override
    protected final void bindValues(c_2 stmt, ImapConfig entity) {
        // Same order and null handling as the SQLiteStatement overload; a change to one must be
        // made to the other.
        stmt.b();
 
        Long pkey = entity.getPkey();
        if (pkey != null) {
            stmt.a(1, pkey);
        }
 
        String operatorName = entity.getOperatorName();
        if (operatorName != null) {
            stmt.a(2, operatorName);
        }
        stmt.a(3, entity.getEmail());
        stmt.a(4, entity.getHost());
        stmt.a(5, entity.getPort());
        stmt.a(6, entity.getUseSSL() ? 1L: 0L);
        stmt.a(7, entity.getPassword());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ImapConfig readEntity(Cursor cursor, int offset) {
        // With offset 0, NULL in column 1 gives operatorName null, 143 in column 4 gives port 143,
        // and 1 in column 5 gives useSSL true; columns 2, 3 and 6 are NOT NULL and read without
        // checks.
        ImapConfig entity = new ImapConfig(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pkey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // operatorName
            cursor.getString(offset + 2), // email
            cursor.getString(offset + 3), // host
            cursor.getInt(offset + 4), // port
            cursor.getShort(offset + 5) != 0, // useSSL
            cursor.getString(offset + 6) // password
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ImapConfig entity, int offset) {
        // Refreshes an existing entity in place from the same seven columns, keeping the null
        // checks and flag conversion of the constructor path.
        entity.setPkey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOperatorName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmail(cursor.getString(offset + 2));
        entity.setHost(cursor.getString(offset + 3));
        entity.setPort(cursor.getInt(offset + 4));
        entity.setUseSSL(cursor.getShort(offset + 5) != 0);
        entity.setPassword(cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ImapConfig entity, long rowId) {
        // Writes the inserted row's id into pkey, so rowid 9 makes getPkey return 9, and returns
        // the same value.
        entity.setPkey(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ImapConfig entity) {
        // Null both for a null entity and for one not yet inserted whose pkey is still null.
        if(entity != null) {
            return entity.getPkey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ImapConfig entity) {
        // Requires a non-null entity, unlike getKey; true once a pkey is set.
        return entity.getPkey() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
