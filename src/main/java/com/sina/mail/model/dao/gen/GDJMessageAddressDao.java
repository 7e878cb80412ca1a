/*
 * Maps GDJMessageAddress objects to rows of the six-column JMessageAddress table, in which every
 * column is a nullable integer: the key, a message id and four ids named cc, bcc, reply-to and
 * mail-to. createTable also adds indexes on MESSAGE_ID, CC_ID and MAIL_TO_ID. Writing binds fields
 * to statement parameters in column order, and reading builds or refills an entity from a cursor
 * at a column offset. Unlike GDFolderDao, it keeps no session and defines no queries, relations or
 * deep loading.
 */
package com.sina.mail.model.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sina.mail.model.dao.GDJMessageAddress;

import org.greenrobot.greendao.a;
import org.greenrobot.greendao.f_2;
import org.greenrobot.greendao.g.c_2;

/**
 * DAO for table "JMessageAddress".
*/
public class GDJMessageAddressDao extends a<GDJMessageAddress, Long> {

    public static final String TABLENAME = "JMessageAddress";

    /**
     * Properties of entity GDJMessageAddress.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal equals cursor column index, and the bind position is ordinal plus one, so
         * MailToId (5) binds at 6.
         */
        public final static f_2 Pkey = new f_2(0, Long.class, "pkey", true, "_id");
        public final static f_2 MessageId = new f_2(1, Long.class, "messageId", false, "MESSAGE_ID");
        public final static f_2 CcId = new f_2(2, Long.class, "ccId", false, "CC_ID");
        public final static f_2 BccId = new f_2(3, Long.class, "bccId", false, "BCC_ID");
        public final static f_2 ReplyToId = new f_2(4, Long.class, "replyToId", false, "REPLY_TO_ID");
        public final static f_2 MailToId = new f_2(5, Long.class, "mailToId", false, "MAIL_TO_ID");
    }


    public GDJMessageAddressDao(org.greenrobot.greendao.h.a config) {
        super(config);
    }
    
    /**
     * The session is passed only to the superclass; this class keeps no field for it.
     */
    public GDJMessageAddressDao(org.greenrobot.greendao.h.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.g.a db, boolean ifNotExists) {
        // The same prefix is reused for the three indexes below, so with ifNotExists an existing
        // table or index is skipped rather than causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.a("CREATE TABLE " + constraint + "\"JMessageAddress\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: pkey
                "\"MESSAGE_ID\" INTEGER," + // 1: messageId
                "\"CC_ID\" INTEGER," + // 2: ccId
                "\"BCC_ID\" INTEGER," + // 3: bccId
                "\"REPLY_TO_ID\" INTEGER," + // 4: replyToId
                "\"MAIL_TO_ID\" INTEGER);"); // 5: mailToId
        // Add Indexes
        db.a("CREATE INDEX " + constraint + "IDX_JMessageAddress_MESSAGE_ID ON \"JMessageAddress\"" +
                " (\"MESSAGE_ID\" ASC);");
        // BCC_ID and REPLY_TO_ID get no index, so lookups by those columns scan the table.
        db.a("CREATE INDEX " + constraint + "IDX_JMessageAddress_CC_ID ON \"JMessageAddress\"" +
                " (\"CC_ID\" ASC);");
        db.a("CREATE INDEX " + constraint + "IDX_JMessageAddress_MAIL_TO_ID ON \"JMessageAddress\"" +
                " (\"MAIL_TO_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.g.a db, boolean ifExists) {
        // Only the table is named here; no separate index drop is issued.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JMessageAddress\"";
        db.a(sql);
    }

    @Override
    protected final void bindValues(c_2 stmt, GDJMessageAddress entity) {
        stmt.b();
 
        // Every column is nullable, so each field is bound only when non-null and an unbound
        // parameter stands for NULL.
        Long pkey = entity.getPkey();
        if (pkey != null) {
            stmt.a(1, pkey);
        }
 
        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.a(2, messageId);
        }
 
        Long ccId = entity.getCcId();
        if (ccId != null) {
            stmt.a(3, ccId);
        }
 
        Long bccId = entity.getBccId();
        if (bccId != null) {
            stmt.a(4, bccId);
        }
 
        Long replyToId = entity.getReplyToId();
        if (replyToId != null) {
            stmt.a(5, replyToId);
        }
 
        Long mailToId = entity.getMailToId();
        if (mailToId != null) {
            stmt.a(6, mailToId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GDJMessageAddress entity) {
        // The statement is reused between entities; clearing makes each skipped null field NULL
        // instead of a value left from the previous entity.
        stmt.clearBindings();
 
        Long pkey = entity.getPkey();
        if (pkey != null) {
            stmt.bindLong(1, pkey);
        }
 
        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindLong(2, messageId);
        }
 
        Long ccId = entity.getCcId();
        if (ccId != null) {
            stmt.bindLong(3, ccId);
        }
 
        Long bccId = entity.getBccId();
        if (bccId != null) {
            stmt.bindLong(4, bccId);
        }
 
        Long replyToId = entity.getReplyToId();
        if (replyToId != null) {
            stmt.bindLong(5, replyToId);
        }
 
        Long mailToId = entity.getMailToId();
        if (mailToId != null) {
            stmt.bindLong(6, mailToId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Key in the first column of the entity's range, read as null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GDJMessageAddress entity) {
        if(entity != null) {
            return entity.getPkey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(GDJMessageAddress entity) {
        // Throws NullPointerException for a null entity, while getKey above returns null for one.
        return entity.getPkey() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override    
    public GDJMessageAddress readEntity(Cursor cursor, int offset) {
        // Arguments follow createTable's column order; the isNull checks keep absent ids as null
        // rather than reading them as 0.
        GDJMessageAddress entity = new GDJMessageAddress(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pkey
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // ccId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // bccId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // replyToId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // mailToId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDJMessageAddress entity, int offset) {
        // Same mapping as the constructor form, but it refills an existing instance instead of
        // creating a new one.
        entity.setPkey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCcId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setBccId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setReplyToId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setMailToId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GDJMessageAddress entity, long rowId) {
        // Writes the row id produced by the insert back into pkey, so the entity then reports a
        // key.
        entity.setPkey(rowId);
        return rowId;
    }
    
}
