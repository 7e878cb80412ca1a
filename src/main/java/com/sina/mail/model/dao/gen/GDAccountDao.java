/*
 * Maps GDAccount entities to rows of the "Account" SQLite table and back, and builds joined
 * queries that load an account together with its IMAP, SMTP and HTTP configuration rows and its
 * enterprise user info in one pass. createTable and dropTable emit the schema. The two bindValues
 * overloads write entity fields into statement parameters 1 to 11 in column order, and readKey and
 * both readEntity methods read those columns back from a cursor starting at a given offset. The
 * deep-load path runs from getSelectDeep through loadDeep or queryDeep into loadCurrentDeep, which
 * relies on the column counts of the joined DAOs taken from the DaoSession kept by the second
 * constructor.
 */
package com.sina.mail.model.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sina.mail.model.dao.GDAccount;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.a;
import org.greenrobot.greendao.f_2;
import org.greenrobot.greendao.g.c_2;
import org.greenrobot.greendao.h.d_2;

/**
 * DAO for table "Account".
*/
public class GDAccountDao extends a<GDAccount, Long> {

    public static final String TABLENAME = "Account";

    /**
     * Properties of entity GDAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Column ordinals 0 to 10 follow the CREATE TABLE column order and the cursor offsets used
         * by readEntity; Pkey is the only property passed true and the only one mapped to the _id
         * column.
         */
        public final static f_2 Pkey = new f_2(0, Long.class, "pkey", true, "_id");
        public final static f_2 BindDate = new f_2(1, Date.class, "bindDate", false, "BIND_DATE");
        public final static f_2 OperatorName = new f_2(2, String.class, "operatorName", false, "OPERATOR_NAME");
        public final static f_2 Email = new f_2(3, String.class, "email", false, "EMAIL");
        public final static f_2 Nickname = new f_2(4, String.class, "nickname", false, "NICKNAME");
        public final static f_2 Signature = new f_2(5, String.class, "signature", false, "SIGNATURE");
        public final static f_2 RelativePath = new f_2(6, String.class, "relativePath", false, "RELATIVE_PATH");
        public final static f_2 ImapConfigId = new f_2(7, Long.class, "imapConfigId", false, "IMAP_CONFIG_ID");
        public final static f_2 SmtpConfigId = new f_2(8, Long.class, "smtpConfigId", false, "SMTP_CONFIG_ID");
        public final static f_2 HttpConfigId = new f_2(9, Long.class, "httpConfigId", false, "HTTP_CONFIG_ID");
        public final static f_2 EntUserinfoId = new f_2(10, Long.class, "entUserinfoId", false, "ENT_USERINFO_ID");
    }

    /**
     * Cached SQL text of the joined SELECT; it is null until getSelectDeep first runs and is then
     * reused for every deep query.
     */
    private String selectDeep;
    /**
     * Set only by the two-argument constructor; attachEntity and every deep-load method
     * dereference it, so deep loads need a DAO built with a session.
     */
    private DaoSession daoSession;


    public GDAccountDao(org.greenrobot.greendao.h.a config) {
        super(config);
    }
    
    public GDAccountDao(org.greenrobot.greendao.h.a config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.g.a db, boolean ifNotExists) {
        // The prefix is empty when ifNotExists is false and is reused for both the table and the
        // unique index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // EMAIL gets a unique index, so SQLite rejects a second account row with the same email;
        // OPERATOR_NAME and EMAIL are the only NOT NULL columns besides the key.
        db.a("CREATE TABLE " + constraint + "\"Account\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: pkey
                "\"BIND_DATE\" INTEGER," + // 1: bindDate
                "\"OPERATOR_NAME\" TEXT NOT NULL ," + // 2: operatorName
                "\"EMAIL\" TEXT NOT NULL ," + // 3: email
                "\"NICKNAME\" TEXT," + // 4: nickname
                "\"SIGNATURE\" TEXT," + // 5: signature
                "\"RELATIVE_PATH\" TEXT," + // 6: relativePath
                "\"IMAP_CONFIG_ID\" INTEGER," + // 7: imapConfigId
                "\"SMTP_CONFIG_ID\" INTEGER," + // 8: smtpConfigId
                "\"HTTP_CONFIG_ID\" INTEGER," + // 9: httpConfigId
                "\"ENT_USERINFO_ID\" INTEGER);"); // 10: entUserinfoId
        // Add Indexes
        db.a("CREATE UNIQUE INDEX " + constraint + "IDX_Account_EMAIL ON \"Account\"" +
                " (\"EMAIL\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.g.a db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Account\"";
        db.a(sql);
    }

    @Override
    protected final void bindValues(c_2 stmt, GDAccount entity) {
        stmt.b();
 
        // Parameter positions are 1-based, one more than the column ordinal in Properties; a null
        // field is simply left unbound.
        Long pkey = entity.getPkey();
        if (pkey != null) {
            stmt.a(1, pkey);
        }
 
        Date bindDate = entity.getBindDate();
        if (bindDate != null) {
            // Dates are stored as epoch milliseconds via getTime, so a Date 1000 ms after the
            // epoch is written as 1000, and readEntity rebuilds it with new Date(long).
            stmt.a(2, bindDate.getTime());
        }
        // Operator name and email are bound without a null check, matching their NOT NULL columns.
        stmt.a(3, entity.getOperatorName());
        stmt.a(4, entity.getEmail());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.a(5, nickname);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.a(6, signature);
        }
 
        String relativePath = entity.getRelativePath();
        if (relativePath != null) {
            stmt.a(7, relativePath);
        }
 
        Long imapConfigId = entity.getImapConfigId();
        if (imapConfigId != null) {
            stmt.a(8, imapConfigId);
        }
 
        Long smtpConfigId = entity.getSmtpConfigId();
        if (smtpConfigId != null) {
            stmt.a(9, smtpConfigId);
        }
 
        Long httpConfigId = entity.getHttpConfigId();
        if (httpConfigId != null) {
            stmt.a(10, httpConfigId);
        }
 
        Long entUserinfoId = entity.getEntUserinfoId();
        if (entUserinfoId != null) {
            stmt.a(11, entUserinfoId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GDAccount entity) {
        // Cleared first so any parameter skipped below because its field is null reads as NULL
        // rather than a value from an earlier bind.
        stmt.clearBindings();
 
        Long pkey = entity.getPkey();
        if (pkey != null) {
            stmt.bindLong(1, pkey);
        }
 
        Date bindDate = entity.getBindDate();
        if (bindDate != null) {
            stmt.bindLong(2, bindDate.getTime());
        }
        stmt.bindString(3, entity.getOperatorName());
        stmt.bindString(4, entity.getEmail());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(6, signature);
        }
 
        String relativePath = entity.getRelativePath();
        if (relativePath != null) {
            stmt.bindString(7, relativePath);
        }
 
        Long imapConfigId = entity.getImapConfigId();
        if (imapConfigId != null) {
            stmt.bindLong(8, imapConfigId);
        }
 
        Long smtpConfigId = entity.getSmtpConfigId();
        if (smtpConfigId != null) {
            stmt.bindLong(9, smtpConfigId);
        }
 
        Long httpConfigId = entity.getHttpConfigId();
        if (httpConfigId != null) {
            stmt.bindLong(10, httpConfigId);
        }
 
        Long entUserinfoId = entity.getEntUserinfoId();
        if (entUserinfoId != null) {
            stmt.bindLong(11, entUserinfoId);
        }
    }

    @Override
    protected final void attachEntity(GDAccount entity) {
        // The base attach runs first; the entity then receives the DaoSession this DAO was built
        // with.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset, so a cursor with other columns ahead of the
        // account's must pass their count as offset; a NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDAccount readEntity(Cursor cursor, int offset) {
        // Column order must match createTable, from offset+0 for _id to offset+10 for
        // ENT_USERINFO_ID; only offsets 2 and 3 skip the isNull check because those columns are
        // NOT NULL.
        GDAccount entity = new GDAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pkey
            cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)), // bindDate
            cursor.getString(offset + 2), // operatorName
            cursor.getString(offset + 3), // email
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // signature
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // relativePath
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // imapConfigId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // smtpConfigId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // httpConfigId
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // entUserinfoId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDAccount entity, int offset) {
        // Same mapping as the constructor form, but it overwrites the fields of an existing
        // instance instead of allocating a new one.
        entity.setPkey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBindDate(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));
        entity.setOperatorName(cursor.getString(offset + 2));
        entity.setEmail(cursor.getString(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSignature(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRelativePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImapConfigId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setSmtpConfigId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setHttpConfigId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setEntUserinfoId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GDAccount entity, long rowId) {
        // Copies the SQLite row id into pkey, since an INTEGER PRIMARY KEY AUTOINCREMENT column
        // equals the row id.
        entity.setPkey(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDAccount entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getPkey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(GDAccount entity) {
        // An entity counts as keyed once pkey is set, for example after updateKeyAfterInsert has
        // run.
        return entity.getPkey() != null;
    }

    /** Builds (once) the SELECT that joins the account with its IMAP, SMTP, HTTP config and enterprise user info. */
    protected String getSelectDeep() {
        // Built lazily on first use; the column lists of the other DAOs come from daoSession, so
        // the session must be non-null here.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The aliases T and T0 to T3 written here must match the JOIN clauses below, and the
            // order of these column groups fixes the offsets loadCurrentDeep reads.
            d_2.a(builder, "T", getAllColumns());
            builder.append(',');
            d_2.a(builder, "T0", daoSession.getImapConfigDao().getAllColumns());
            builder.append(',');
            d_2.a(builder, "T1", daoSession.getSmtpConfigDao().getAllColumns());
            builder.append(',');
            d_2.a(builder, "T2", daoSession.getHttpConfigDao().getAllColumns());
            builder.append(',');
            d_2.a(builder, "T3", daoSession.getGDEntExtraUserInfoDao().getAllColumns());
            // LEFT JOIN keeps accounts whose config or user-info id is null or matches no row; the
            // related columns then come back as NULL.
            builder.append(" FROM Account T");
            builder.append(" LEFT JOIN IMAP_CONFIG T0 ON T.\"IMAP_CONFIG_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN SMTP_CONFIG T1 ON T.\"SMTP_CONFIG_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN HTTP_CONFIG T2 ON T.\"HTTP_CONFIG_ID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN EntExtraUserInfo T3 ON T.\"ENT_USERINFO_ID\"=T3.\"_id\"");
            // The trailing space lets callers append WHERE or another clause directly, as loadDeep
            // and queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected GDAccount loadCurrentDeep(Cursor cursor, boolean lock) {
        // The account's own columns start at 0 and each later group starts after the previous
        // group's column count, so with 11 account columns the IMAP config starts at offset 11.
        GDAccount entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        entity.setImapConfig(loadCurrentOther(daoSession.getImapConfigDao(), cursor, offset));
        // Offsets must advance in the same order as the column groups in getSelectDeep, or a
        // related entity would be read from another table's columns.
        offset += daoSession.getImapConfigDao().getAllColumns().length;

        entity.setSmtpConfig(loadCurrentOther(daoSession.getSmtpConfigDao(), cursor, offset));
        offset += daoSession.getSmtpConfigDao().getAllColumns().length;

        entity.setHttpConfig(loadCurrentOther(daoSession.getHttpConfigDao(), cursor, offset));
        offset += daoSession.getHttpConfigDao().getAllColumns().length;

        // No offset update follows the last group because nothing is read after it.
        entity.setEntUserinfo(loadCurrentOther(daoSession.getGDEntExtraUserInfoDao(), cursor, offset));

        return entity;
    }

    public GDAccount loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without running any query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        d_2.b(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key travels as its decimal string; for example 42L becomes "42", the single
        // selection argument.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.a(sql, keyArray);

        try {
            // Zero rows gives null, more than one row throws IllegalStateException with the count,
            // and only exactly one row is loaded.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes true for lock, whereas loadAllDeepFromCursor passes false.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every exit, including the null return and the exception.
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new GDAccount objects. */
    public List<GDAccount> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the cursor count; an empty cursor skips the loop and returns an
        // empty list.
        int count = cursor.getCount();
        List<GDAccount> list = new ArrayList<GDAccount>(count);

        if (cursor.moveToFirst()) {
            // identityScope may be null; the calls before the loop are paired with the one in
            // finally, which runs even if a row fails to load.
            if (identityScope != null) {
                identityScope.b();
                identityScope.a(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.a();
                }
            }
        }
        return list;
    }

    /**
     * Closes the cursor whatever loadAllDeepFromCursor does, so callers must not use it
     * afterwards.
     */
    protected List<GDAccount> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<GDAccount> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the joined SELECT, so it must begin with a clause
        // keyword and may use the aliases T and T0 to T3, e.g. "WHERE T.EMAIL = ?" with one
        // argument.
        Cursor cursor = db.a(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
