/*
 * Maps GDBodyPart entities to rows of the SQLite table BodyPart and back. createTable and
 * dropTable manage the 15-column table and its NAME index. The two bindValues overloads write
 * entity fields to statement parameters 1 to 15, and readEntity reads them back from cursor
 * offsets 0 to 14 in that same column order, keeping nulls as null and storing the two Boolean
 * fields as 0 or 1. The deep-load methods share one cached SELECT that left-joins Message on
 * MESSAGE_ID, so each body part comes back with its GDMessage attached. The cached SELECT text,
 * the two cached per-message queries and daoSession are state shared across calls.
 */
package com.sina.mail.model.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sina.mail.model.dao.GDBodyPart;
import com.sina.mail.model.dao.GDJMessageReferenceAtt;
import com.sina.mail.model.dao.GDMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.a;
import org.greenrobot.greendao.g.c_2;
import org.greenrobot.greendao.h.d_2;
import org.greenrobot.greendao.i.f_2;
import org.greenrobot.greendao.i.g_2;

/**
 * DAO for table "BodyPart".
 */
public class GDBodyPartDao extends a<GDBodyPart, Long> {

    public static final String TABLENAME = "BodyPart";

    /**
     * Deep SELECT text, null until getSelectDeep first builds it and reused by every later deep
     * load.
     */
    private String selectDeep;

    /**
     * Stays null when the one-argument constructor is used; attachEntity, loadCurrentDeep and
     * getSelectDeep all use it, so deep loading needs the two-argument constructor.
     */
    private DaoSession daoSession;


    public GDBodyPartDao(org.greenrobot.greendao.h.a config) {
        super(config);
    }

    public GDBodyPartDao(org.greenrobot.greendao.h.a config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.g.a db, boolean ifNotExists) {
        // The trailing space keeps the clause apart from the quoted name that follows, e.g. true
        // gives CREATE TABLE IF NOT EXISTS "BodyPart" (. The same prefix is reused for the index.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column positions 0 to 14 here must stay in step with the Properties ordinals, readEntity
        // offsets and bind indexes (position + 1); reordering one without the others misreads
        // every row. Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, a row inserted with pkey
        // left unbound gets its id from SQLite.
        db.a("CREATE TABLE " + constraint + "\"BodyPart\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: pkey
                "\"MIME_TYPE\" TEXT," + // 1: mimeType
                "\"NAME\" TEXT," + // 2: name
                "\"RELATIVE_PATH\" TEXT," + // 3: relativePath
                "\"FILE_SIZE\" INTEGER," + // 4: fileSize
                "\"COLLECTED\" INTEGER," + // 5: collected
                "\"LOCAL_SOURCE_PATH\" TEXT," + // 6: localSourcePath
                "\"CONTENT_ID\" TEXT," + // 7: contentId
                "\"ENCODING\" TEXT," + // 8: encoding
                "\"INLINE\" INTEGER," + // 9: inline
                "\"PART_ID\" TEXT," + // 10: partId
                "\"CHARSET\" TEXT," + // 11: charset
                "\"TYPE\" TEXT," + // 12: type
                "\"DOWNLOAD_LINK\" TEXT," + // 13: downloadLink
                "\"MESSAGE_ID\" INTEGER);"); // 14: messageId
        // Add Indexes
        db.a("CREATE INDEX " + constraint + "IDX_BodyPart_NAME" +
                " ON \"BodyPart\"" +
                " (\"NAME\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.g.a db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "BodyPart".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BodyPart\"";
        db.a(sql);
    }

    @Override
    protected final void bindValues(c_2 stmt, GDBodyPart entity) {
        stmt.b();

        // Parameter indexes are 1-based, one past the column position: pkey (column 0) binds at 1
        // and messageId (column 14) at 15. A null field is skipped rather than bound.
        Long pkey = entity.getPkey();
        if (pkey != null) {
            stmt.a(1, pkey);
        }

        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.a(2, mimeType);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.a(3, name);
        }

        String relativePath = entity.getRelativePath();
        if (relativePath != null) {
            stmt.a(4, relativePath);
        }

        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.a(5, fileSize);
        }

        Boolean collected = entity.getCollected();
        if (collected != null) {
            // Booleans are stored as 1 for true and 0 for false; readEntity maps any nonzero value
            // back to true.
            stmt.a(6, collected ? 1L : 0L);
        }

        String localSourcePath = entity.getLocalSourcePath();
        if (localSourcePath != null) {
            stmt.a(7, localSourcePath);
        }

        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.a(8, contentId);
        }

        String encoding = entity.getEncoding();
        if (encoding != null) {
            stmt.a(9, encoding);
        }

        Boolean inline = entity.getInline();
        if (inline != null) {
            stmt.a(10, inline ? 1L : 0L);
        }

        String partId = entity.getPartId();
        if (partId != null) {
            stmt.a(11, partId);
        }

        String charset = entity.getCharset();
        if (charset != null) {
            stmt.a(12, charset);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.a(13, type);
        }

        String downloadLink = entity.getDownloadLink();
        if (downloadLink != null) {
            stmt.a(14, downloadLink);
        }

        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.a(15, messageId);
        }
    }

    /**
     * Mirrors the other overload with the same indexes, so both statement types write identical
     * rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GDBodyPart entity) {
        // Clearing first matters because null fields are skipped: without it a reused statement
        // would keep the previous entity's value in those parameters instead of NULL.
        stmt.clearBindings();

        Long pkey = entity.getPkey();
        if (pkey != null) {
            stmt.bindLong(1, pkey);
        }

        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(2, mimeType);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String relativePath = entity.getRelativePath();
        if (relativePath != null) {
            stmt.bindString(4, relativePath);
        }

        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(5, fileSize);
        }

        Boolean collected = entity.getCollected();
        if (collected != null) {
            // Same 1/0 encoding as the other overload; a null Boolean leaves parameter 6 as NULL.
            stmt.bindLong(6, collected ? 1L : 0L);
        }

        String localSourcePath = entity.getLocalSourcePath();
        if (localSourcePath != null) {
            stmt.bindString(7, localSourcePath);
        }

        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(8, contentId);
        }

        String encoding = entity.getEncoding();
        if (encoding != null) {
            stmt.bindString(9, encoding);
        }

        Boolean inline = entity.getInline();
        if (inline != null) {
            stmt.bindLong(10, inline ? 1L : 0L);
        }

        String partId = entity.getPartId();
        if (partId != null) {
            stmt.bindString(11, partId);
        }

        String charset = entity.getCharset();
        if (charset != null) {
            stmt.bindString(12, charset);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(13, type);
        }

        String downloadLink = entity.getDownloadLink();
        if (downloadLink != null) {
            stmt.bindString(14, downloadLink);
        }

        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindLong(15, messageId);
        }
    }

    @Override
    protected final void attachEntity(GDBodyPart entity) {
        super.attachEntity(entity);
        // Hands this DAO's session to every entity it attaches; with the one-argument constructor
        // the entity receives null.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long getKey(GDBodyPart entity) {
        // A null entity yields a null key rather than an exception; hasKey below dereferences its
        // argument, so it throws on null.
        if (entity != null) {
            return entity.getPkey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GDBodyPart entity) {
        return entity.getPkey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    public GDBodyPart readEntity(Cursor cursor, int offset) {
        // A fresh entity is filled by the three-argument overload, so both share one column
        // mapping.
        GDBodyPart entity = new GDBodyPart();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDBodyPart entity, int offset) {
        // The offset lets these BodyPart columns start anywhere in a wider row; deep loads call
        // this with offset 0 and find the message columns after them. Each isNull check keeps SQL
        // NULL as null instead of 0 or an empty string.
        entity.setPkey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMimeType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRelativePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileSize(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        // getShort(...) != 0 turns 1 into true and 0 into false, while NULL stays null, so three
        // states survive the round trip.
        entity.setCollected(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setLocalSourcePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContentId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEncoding(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setInline(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setPartId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCharset(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDownloadLink(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMessageId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the _id column at offset + 0 is read, so the key can be had without building an
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GDBodyPart entity, long rowId) {
        // Copies the new row id into pkey, so after an insert that got id 42, getPkey() returns 42
        // and hasKey becomes true.
        entity.setPkey(rowId);
        return rowId;
    }

    public List<GDBodyPart> queryDeep(String where, String... selectionArgs) {
        // The cached SELECT ends with a space, so where is appended directly and must begin with
        // its own keyword and use the aliases T and T0, e.g. WHERE T."NAME"=?.
        return loadDeepAllAndCloseCursor(db.a(getSelectDeep() + where, selectionArgs));
    }

    protected List<GDBodyPart> loadDeepAllAndCloseCursor(Cursor cursor) {
        // The finally block closes the cursor even when reading a row throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    public List<GDBodyPart> loadAllDeepFromCursor(Cursor cursor) {
        // The list is pre-sized to the row count; for an empty cursor moveToFirst is false, so an
        // empty list returns and identityScope is never touched.
        int count = cursor.getCount();
        List<GDBodyPart> list = new ArrayList<GDBodyPart>(count);
        if (cursor.moveToFirst()) {
            // The identityScope calls bracket the whole loop; the closing call sits in finally so
            // it still runs if a row fails to load.
            if (identityScope != null) {
                identityScope.b();
                identityScope.a(count);
            }
            try {
                do {
                    // Rows are loaded with lock false here, whereas loadDeep passes true for its
                    // single row.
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

    protected GDBodyPart loadCurrentDeep(Cursor cursor, boolean lock) {
        // BodyPart columns start at offset 0 of the joined row.
        GDBodyPart entity = loadCurrent(cursor, 0, lock);
        // Message columns start right after this table's columns; with the 15 columns listed in
        // Properties they begin at offset 15, matching the T then T0 order in getSelectDeep.
        int offset = getAllColumns().length;
        GDMessage message = loadCurrentOther(daoSession.getGDMessageDao(), cursor, offset);
        entity.setMessage(message);

        return entity;
    }

    public GDBodyPart loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without running any query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        d_2.b(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key is passed as the sole selection argument, as its decimal string, e.g. 42 becomes
        // "42".
        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.a(sql, keyArray);

        try {
            // Zero rows gives null; more than one row throws, e.g. two matches give "Expected
            // unique result, but count was 2"; exactly one row is loaded deep.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    protected String getSelectDeep() {
        // Built once on first use; later calls return the same string.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            d_2.a(builder, "T", getAllColumns());
            builder.append(',');
            d_2.a(builder, "T0", daoSession.getGDMessageDao().getAllColumns());
            builder.append(" FROM BodyPart T");

            // LEFT JOIN keeps body parts whose MESSAGE_ID is null or matches no Message row; their
            // T0 columns come back as NULL.
            builder.append(" LEFT JOIN Message T0 ON");
            builder.append(" T.\"MESSAGE_ID\"=T0.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly, giving SELECT <T
            // columns>,<T0 columns> FROM BodyPart T LEFT JOIN Message T0 ON
            // T."MESSAGE_ID"=T0."_id" followed by the condition.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    /** Properties of entity BodyPart. Can be used for WHERE conditions in queries. */
    public static class Properties {
        /**
         * The first argument is the column position used by readEntity and createTable, and the
         * last is the column name; the boolean is true only for Pkey, the _id column.
         */
        public final static org.greenrobot.greendao.f_2 Pkey = new org.greenrobot.greendao.f_2(0, Long.class, "pkey",
                true, "_id");
        public final static org.greenrobot.greendao.f_2 MimeType = new org.greenrobot.greendao.f_2(1, String.class,
                "mimeType",
                false, "MIME_TYPE");
        public final static org.greenrobot.greendao.f_2 Name = new org.greenrobot.greendao.f_2(2, String.class, "name",
                false, "NAME");
        public final static org.greenrobot.greendao.f_2 RelativePath = new org.greenrobot.greendao.f_2(3, String.class,
                "relativePath", false, "RELATIVE_PATH");
        public final static org.greenrobot.greendao.f_2 FileSize = new org.greenrobot.greendao.f_2(4, Long.class,
                "fileSize",
                false, "FILE_SIZE");
        public final static org.greenrobot.greendao.f_2 Collected = new org.greenrobot.greendao.f_2(5, Boolean.class,
                "collected", false, "COLLECTED");
        public final static org.greenrobot.greendao.f_2 LocalSourcePath = new org.greenrobot.greendao.f_2(6, String.class,
                "localSourcePath", false, "LOCAL_SOURCE_PATH");
        public final static org.greenrobot.greendao.f_2 ContentId = new org.greenrobot.greendao.f_2(7, String.class,
                "contentId",
                false, "CONTENT_ID");
        public final static org.greenrobot.greendao.f_2 Encoding = new org.greenrobot.greendao.f_2(8, String.class,
                "encoding",
                false, "ENCODING");
        public final static org.greenrobot.greendao.f_2 Inline = new org.greenrobot.greendao.f_2(9, Boolean.class, "inline",
                false,
                "INLINE");
        public final static org.greenrobot.greendao.f_2 PartId = new org.greenrobot.greendao.f_2(10, String.class, "partId",
                false,
                "PART_ID");
        public final static org.greenrobot.greendao.f_2 Charset = new org.greenrobot.greendao.f_2(11, String.class,
                "charset",
                false, "CHARSET");
        public final static org.greenrobot.greendao.f_2 Type = new org.greenrobot.greendao.f_2(12, String.class, "type",
                false,
                "TYPE");
        public final static org.greenrobot.greendao.f_2 DownloadLink = new org.greenrobot.greendao.f_2(13, String.class,
                "downloadLink", false, "DOWNLOAD_LINK");
        /**
         * MessageId is the column the deep join and the per-message body-part query both filter or
         * join on.
         */
        public final static org.greenrobot.greendao.f_2 MessageId = new org.greenrobot.greendao.f_2(14, Long.class,
                "messageId",
                false, "MESSAGE_ID");
    }

    /**
     * Internal query resolving the body parts of a GDMessage.
     */
    private f_2<GDBodyPart> gDMessage_BodyPartsQuery;

    public List<GDBodyPart> _queryGDMessage_BodyParts(Long messageId) {
        // Building under the lock on this DAO means concurrent first callers create the cached
        // query only once.
        synchronized (this) {
            if (gDMessage_BodyPartsQuery == null) {
                g_2<GDBodyPart> queryBuilder = queryBuilder();
                // The cached query is built with null as the MessageId value; the caller's
                // messageId enters only through index 0 below, so one cached query serves every
                // message.
                queryBuilder.a(Properties.MessageId.a((Object) null));
                gDMessage_BodyPartsQuery = queryBuilder.a();
            }
        }
        // Each call works on the object returned from the cached query and sets its own messageId
        // at index 0 before running it.
        f_2<GDBodyPart> query = gDMessage_BodyPartsQuery.b();
        query.a_6(0, messageId);
        return query.c();
    }

    /**
     * Internal query resolving the referenced attachments of a GDMessage.
     */
    private f_2<GDBodyPart> gDMessage_ReferencedAttachmentsQuery;

    /**
     * Resolved through the GDJMessageReferenceAtt join entity.
     */
    public List<GDBodyPart> _queryGDMessage_ReferencedAttachments(Long messageId) {
        synchronized (this) {
            if (gDMessage_ReferencedAttachmentsQuery == null) {
                g_2<GDBodyPart> queryBuilder = queryBuilder();
                // Body parts are matched through the GDJMessageReferenceAtt join table on
                // ReferenceAttId, filtered by that table's MessageId. The value given here is the
                // one from the call that first builds the query; every later call supplies its own
                // messageId at index 0 below.
                queryBuilder.a(GDJMessageReferenceAtt.class, GDJMessageReferenceAttDao.Properties.ReferenceAttId)
                        .a(GDJMessageReferenceAttDao.Properties.MessageId.a(messageId));
                gDMessage_ReferencedAttachmentsQuery = queryBuilder.a();
            }
        }
        f_2<GDBodyPart> query = gDMessage_ReferencedAttachmentsQuery.b();
        // As in _queryGDMessage_BodyParts, the caller's messageId is set at index 0 before the
        // query runs.
        query.a_6(0, messageId);
        return query.c();
    }


}
