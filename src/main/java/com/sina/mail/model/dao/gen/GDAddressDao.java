/*
 * Maps GDAddress entities to rows of the "Address" table and back, and returns the addresses that
 * fill the bcc, cc, to and reply-to lists of a message. createTable and dropTable emit the schema;
 * the two bindValues overloads write fields into statement parameters 1 to 7 in column order, and
 * readKey and the readEntity pair read them back from a cursor at a given offset. Each of the four
 * _queryGDMessage_ methods builds its query once from queryBuilder, using GDJMessageAddress with
 * its own id property together with MessageId. It caches that query in a field and reuses it on
 * later calls with the new message id.
 */
package com.sina.mail.model.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sina.mail.model.dao.GDAddress;
import com.sina.mail.model.dao.GDJMessageAddress;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.a;
import org.greenrobot.greendao.g.c_2;
import org.greenrobot.greendao.i.f_2;
import org.greenrobot.greendao.i.g_2;

/**
 * DAO for table "Address".
*/
public class GDAddressDao extends a<GDAddress, Long> {

    public static final String TABLENAME = "Address";

    /**
     * Properties of entity GDAddress.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 6 follow the CREATE TABLE column order and readEntity's cursor offsets;
         * TimesUsed is typed as primitive int, so it never holds null.
         */
        public final static org.greenrobot.greendao.f_2 Pkey = new org.greenrobot.greendao.f_2(0, Long.class, "pkey", true, "_id");
        public final static org.greenrobot.greendao.f_2 DisplayName = new org.greenrobot.greendao.f_2(1, String.class, "displayName", false, "DISPLAY_NAME");
        public final static org.greenrobot.greendao.f_2 Email = new org.greenrobot.greendao.f_2(2, String.class, "email", false, "EMAIL");
        public final static org.greenrobot.greendao.f_2 Identifier = new org.greenrobot.greendao.f_2(3, String.class, "identifier", false, "IDENTIFIER");
        public final static org.greenrobot.greendao.f_2 ThumbnailKey = new org.greenrobot.greendao.f_2(4, String.class, "thumbnailKey", false, "THUMBNAIL_KEY");
        public final static org.greenrobot.greendao.f_2 TimesUsed = new org.greenrobot.greendao.f_2(5, int.class, "timesUsed", false, "TIMES_USED");
        public final static org.greenrobot.greendao.f_2 LastUsedTime = new org.greenrobot.greendao.f_2(6, Date.class, "lastUsedTime", false, "LAST_USED_TIME");
    }

    /**
     * Each field stays null until the first call of its _queryGDMessage_ method builds it, and
     * that build step runs under synchronized (this).
     */
    private f_2<GDAddress> gDMessage_BccQuery;
    private f_2<GDAddress> gDMessage_CcQuery;
    private f_2<GDAddress> gDMessage_MailToQuery;
    private f_2<GDAddress> gDMessage_ReplyToQuery;


    public GDAddressDao(org.greenrobot.greendao.h.a config) {
        super(config);
    }
    
    public GDAddressDao(org.greenrobot.greendao.h.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.g.a db, boolean ifNotExists) {
        // The prefix is empty when ifNotExists is false and is shared by the table and the index
        // statements.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IDENTIFIER carries a unique index, so two rows cannot share an identifier, while the
        // same email may appear in several rows.
        db.a("CREATE TABLE " + constraint + "\"Address\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: pkey
                "\"DISPLAY_NAME\" TEXT NOT NULL ," + // 1: displayName
                "\"EMAIL\" TEXT NOT NULL ," + // 2: email
                "\"IDENTIFIER\" TEXT NOT NULL ," + // 3: identifier
                "\"THUMBNAIL_KEY\" TEXT," + // 4: thumbnailKey
                "\"TIMES_USED\" INTEGER NOT NULL ," + // 5: timesUsed
                "\"LAST_USED_TIME\" INTEGER);"); // 6: lastUsedTime
        // Add Indexes
        db.a("CREATE UNIQUE INDEX " + constraint + "IDX_Address_IDENTIFIER ON \"Address\"" +
                " (\"IDENTIFIER\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.g.a db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Address\"";
        db.a(sql);
    }

    @Override
    protected final void bindValues(c_2 stmt, GDAddress entity) {
        stmt.b();
 
        Long pkey = entity.getPkey();
        if (pkey != null) {
            stmt.a(1, pkey);
        }
        // Display name, email and identifier are bound unconditionally, matching their NOT NULL
        // columns.
        stmt.a(2, entity.getDisplayName());
        stmt.a(3, entity.getEmail());
        stmt.a(4, entity.getIdentifier());
 
        String thumbnailKey = entity.getThumbnailKey();
        if (thumbnailKey != null) {
            stmt.a(5, thumbnailKey);
        }
        // timesUsed is a primitive int, so it is always bound and never left as NULL.
        stmt.a(6, entity.getTimesUsed());
 
        Date lastUsedTime = entity.getLastUsedTime();
        if (lastUsedTime != null) {
            // lastUsedTime is stored as epoch milliseconds and rebuilt with new Date(long) in
            // readEntity.
            stmt.a(7, lastUsedTime.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GDAddress entity) {
        // Cleared first so parameters skipped below for null fields read as NULL instead of a
        // value from an earlier bind.
        stmt.clearBindings();
 
        Long pkey = entity.getPkey();
        if (pkey != null) {
            stmt.bindLong(1, pkey);
        }
        stmt.bindString(2, entity.getDisplayName());
        stmt.bindString(3, entity.getEmail());
        stmt.bindString(4, entity.getIdentifier());
 
        String thumbnailKey = entity.getThumbnailKey();
        if (thumbnailKey != null) {
            stmt.bindString(5, thumbnailKey);
        }
        stmt.bindLong(6, entity.getTimesUsed());
 
        Date lastUsedTime = entity.getLastUsedTime();
        if (lastUsedTime != null) {
            stmt.bindLong(7, lastUsedTime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id at the given offset yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDAddress readEntity(Cursor cursor, int offset) {
        // Offsets 1, 2, 3 and 5 are read without isNull checks because those columns are NOT NULL;
        // TIMES_USED is read with getInt.
        GDAddress entity = new GDAddress( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pkey
            cursor.getString(offset + 1), // displayName
            cursor.getString(offset + 2), // email
            cursor.getString(offset + 3), // identifier
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thumbnailKey
            cursor.getInt(offset + 5), // timesUsed
            cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)) // lastUsedTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDAddress entity, int offset) {
        // Same mapping as the constructor form, applied in place to an existing instance.
        entity.setPkey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDisplayName(cursor.getString(offset + 1));
        entity.setEmail(cursor.getString(offset + 2));
        entity.setIdentifier(cursor.getString(offset + 3));
        entity.setThumbnailKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTimesUsed(cursor.getInt(offset + 5));
        entity.setLastUsedTime(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GDAddress entity, long rowId) {
        // The row id is the key because _id is an INTEGER PRIMARY KEY AUTOINCREMENT column.
        entity.setPkey(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDAddress entity) {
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
    public boolean hasKey(GDAddress entity) {
        // Keyed once pkey is set, for example by updateKeyAfterInsert after an insert.
        return entity.getPkey() != null;
    }

    /** Internal query to resolve the "bcc" to-many relationship of GDMessage. */
    public List<GDAddress> _queryGDMessage_Bcc(Long messageId) {
        // Only the one-time build is inside the lock, so concurrent first calls still create the
        // query once; later calls skip straight to the steps below.
        synchronized (this) {
            if (gDMessage_BccQuery == null) {
                g_2<GDAddress> queryBuilder = queryBuilder();
                // The messageId given here is the one from the first call, which is why the id is
                // passed again below on every call.
                queryBuilder.a(GDJMessageAddress.class, GDJMessageAddressDao.Properties.BccId)
                        .a(GDJMessageAddressDao.Properties.MessageId.a(messageId));
                gDMessage_BccQuery = queryBuilder.a();
            }
        }
        f_2<GDAddress> query = gDMessage_BccQuery.b();
        // This call's messageId is handed over with index 0 each time, so a later call for message
        // 7 does not reuse the id the query was built with.
        query.a_6(0, messageId);
        return query.c();
    }

    /** Internal query to resolve the "cc" to-many relationship of GDMessage. */
    public List<GDAddress> _queryGDMessage_Cc(Long messageId) {
        synchronized (this) {
            // Same lazy, locked build as the bcc query, keyed on CcId instead of BccId.
            if (gDMessage_CcQuery == null) {
                g_2<GDAddress> queryBuilder = queryBuilder();
                queryBuilder.a(GDJMessageAddress.class, GDJMessageAddressDao.Properties.CcId)
                        .a(GDJMessageAddressDao.Properties.MessageId.a(messageId));
                gDMessage_CcQuery = queryBuilder.a();
            }
        }
        f_2<GDAddress> query = gDMessage_CcQuery.b();
        // The cc query is handed this call's messageId at index 0 before it runs.
        query.a_6(0, messageId);
        return query.c();
    }

    /** Internal query to resolve the "mailTo" to-many relationship of GDMessage. */
    public List<GDAddress> _queryGDMessage_MailTo(Long messageId) {
        synchronized (this) {
            // Same lazy build, keyed on MailToId; the id from this first call is baked into the
            // builder.
            if (gDMessage_MailToQuery == null) {
                g_2<GDAddress> queryBuilder = queryBuilder();
                queryBuilder.a(GDJMessageAddress.class, GDJMessageAddressDao.Properties.MailToId)
                        .a(GDJMessageAddressDao.Properties.MessageId.a(messageId));
                gDMessage_MailToQuery = queryBuilder.a();
            }
        }
        f_2<GDAddress> query = gDMessage_MailToQuery.b();
        // The current messageId is passed again at index 0 so the cached to-query follows this
        // call.
        query.a_6(0, messageId);
        return query.c();
    }

    /** Internal query to resolve the "replyTo" to-many relationship of GDMessage. */
    public List<GDAddress> _queryGDMessage_ReplyTo(Long messageId) {
        synchronized (this) {
            // Same lazy build, keyed on ReplyToId, guarded by the same lock on this DAO.
            if (gDMessage_ReplyToQuery == null) {
                g_2<GDAddress> queryBuilder = queryBuilder();
                queryBuilder.a(GDJMessageAddress.class, GDJMessageAddressDao.Properties.ReplyToId)
                        .a(GDJMessageAddressDao.Properties.MessageId.a(messageId));
                gDMessage_ReplyToQuery = queryBuilder.a();
            }
        }
        f_2<GDAddress> query = gDMessage_ReplyToQuery.b();
        // The current messageId is passed at index 0, just as in the other three relationship
        // queries.
        query.a_6(0, messageId);
        return query.c();
    }

}
