/*
 * Maps GDMessage entities to rows of the "Message" table and back, and creates or drops that table
 * with its UID and DATE indexes. Writing binds the entity's 21 fields to statement parameters 1 to
 * 21, and reading takes columns offset+0 to offset+20 from a cursor. Column order in createTable,
 * bind positions, cursor offsets and the Properties ordinals must all agree, so a change to one
 * must be mirrored in the others. Deep loading builds one SELECT that left-joins the source
 * message, sending account, folder and three addresses. It then cuts the joined row into pieces
 * using each related DAO's column count, in the same order as the SELECT. The session, the cached
 * deep SELECT text and two lazily built relation queries are the state shared across calls.
 */
package com.sina.mail.model.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dao.GDJMessageReferenceAtt;
import com.sina.mail.model.dao.GDMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.a;
import org.greenrobot.greendao.g.c_2;
import org.greenrobot.greendao.h.d_2;
import org.greenrobot.greendao.i.f_2;
import org.greenrobot.greendao.i.g_2;

/** 
 * DAO for table "Message".
*/
public class GDMessageDao extends a<GDMessage, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable, and the "FROM Message"
     * and self-join text in getSelectDeep.
     */
    public static final String TABLENAME = "Message";

    /**
     * Set only by the two-argument constructor; attachEntity, getSelectDeep and loadCurrentDeep
     * read it to reach this and the other DAOs.
     */
    private DaoSession daoSession;

    /**
     * Built on the first getSelectDeep call and reused after that; it stays null until then.
     */
    private String selectDeep;

    /**
     * Leaves daoSession null, so the deep-loading methods, which dereference it, need an instance
     * made with the two-argument constructor.
     */
    public GDMessageDao(org.greenrobot.greendao.h.a config) {
        super(config);
    }
    
    /**
     * Keeps the session so that entities can be attached to it and joined rows can be decoded by
     * the related DAOs.
     */
    public GDMessageDao(org.greenrobot.greendao.h.a config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.g.a db, boolean ifNotExists) {
        // The same prefix is applied to the table and to both indexes, so a call with true
        // succeeds when all three already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in index order 0 to 20, and bind positions are these indexes plus
        // one. The five NOT NULL columns (category, detailRequested, compressImageAttachment,
        // transitStatus, folderId) are exactly the ones bindValues binds with no null check.
        // Booleans are stored as INTEGER 0 or 1, and the date as epoch milliseconds.
        db.a("CREATE TABLE " + constraint + "\"Message\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: pkey
                "\"SUBJECT\" TEXT," + // 1: subject
                "\"SKETCH\" TEXT," + // 2: sketch
                "\"DATE\" INTEGER," + // 3: date
                "\"CATEGORY\" INTEGER NOT NULL ," + // 4: category
                "\"FLAGS\" INTEGER," + // 5: flags
                "\"RELATIVE_PATH\" TEXT," + // 6: relativePath
                "\"DETAIL_REQUESTED\" INTEGER NOT NULL ," + // 7: detailRequested
                "\"UID\" INTEGER," + // 8: uid
                "\"MESSAGE_ID\" TEXT," + // 9: messageId
                "\"SEQUENCE_NUMBER\" INTEGER," + // 10: sequenceNumber
                "\"MID\" TEXT," + // 11: mid
                "\"LOCAL_MAIL_LIFE_CYCLE\" TEXT," + // 12: localMailLifeCycle
                "\"COMPRESS_IMAGE_ATTACHMENT\" INTEGER NOT NULL ," + // 13: compressImageAttachment
                "\"TRANSIT_STATUS\" INTEGER NOT NULL ," + // 14: transitStatus
                "\"SOURCE_MAIL_ID\" INTEGER," + // 15: sourceMailId
                "\"SEND_BY_ACCOUNT_ID\" INTEGER," + // 16: sendByAccountId
                "\"FOLDER_ID\" INTEGER NOT NULL ," + // 17: folderId
                "\"SENDER_ID\" INTEGER," + // 18: senderId
                "\"FROM_ID\" INTEGER," + // 19: fromId
                "\"FIRST_MAIL_TO_ID\" INTEGER);"); // 20: firstMailToId
        // UID and DATE get separate ascending indexes; DATE is also the column named in the
        // folder-messages query's ordering.
        db.a("CREATE INDEX " + constraint + "IDX_Message_UID ON \"Message\"" +
                " (\"UID\" ASC);");
        db.a("CREATE INDEX " + constraint + "IDX_Message_DATE ON \"Message\"" +
                " (\"DATE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.g.a db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent is not an error; SQLite drops the
        // table's indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Message\"";
        db.a(sql);
    }

    /**
     * Uses the same parameter layout as the SQLiteStatement overload below, position = column
     * index + 1, and skips each nullable field that is null.
     */
    @Override
    protected final void bindValues(c_2 stmt, GDMessage entity) {
        stmt.b();
 
        Long pkey = entity.getPkey();
        if (pkey != null) {
            stmt.a(1, pkey.longValue());
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.a(2, subject);
        }
 
        String sketch = entity.getSketch();
        if (sketch != null) {
            stmt.a(3, sketch);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.a(4, date.getTime());
        }
        // Primitive int, so it is always bound, matching the NOT NULL column.
        stmt.a(5, entity.getCategory());
 
        Long flags = entity.getFlags();
        if (flags != null) {
            stmt.a(6, flags.longValue());
        }
 
        String relativePath = entity.getRelativePath();
        if (relativePath != null) {
            stmt.a(7, relativePath);
        }
        // A boolean is stored as 1 or 0, and readEntity turns any nonzero value back into true.
        stmt.a(8, entity.getDetailRequested() ? 1L: 0L);
 
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.a(9, uid.longValue());
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.a(10, messageId);
        }
 
        Long sequenceNumber = entity.getSequenceNumber();
        if (sequenceNumber != null) {
            stmt.a(11, sequenceNumber.longValue());
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.a(12, mid);
        }
 
        String localMailLifeCycle = entity.getLocalMailLifeCycle();
        if (localMailLifeCycle != null) {
            stmt.a(13, localMailLifeCycle);
        }
        stmt.a(14, entity.getCompressImageAttachment() ? 1L: 0L);
        stmt.a(15, entity.getTransitStatus());
 
        Long sourceMailId = entity.getSourceMailId();
        if (sourceMailId != null) {
            stmt.a(16, sourceMailId.longValue());
        }
 
        Long sendByAccountId = entity.getSendByAccountId();
        if (sendByAccountId != null) {
            stmt.a(17, sendByAccountId.longValue());
        }
        // getFolderId() is unboxed with no null check, so folderId must be set before a write or
        // this line throws NullPointerException.
        stmt.a(18, entity.getFolderId().longValue());
 
        Long senderId = entity.getSenderId();
        if (senderId != null) {
            stmt.a(19, senderId.longValue());
        }
 
        Long fromId = entity.getFromId();
        if (fromId != null) {
            stmt.a(20, fromId.longValue());
        }
 
        Long firstMailToId = entity.getFirstMailToId();
        if (firstMailToId != null) {
            stmt.a(21, firstMailToId.longValue());
        }
    }

    /**
     * Writes the entity's fields as SQL parameters for insert or update, in the column order
     * declared by createTable.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GDMessage entity) {
        // Clearing first matters because nullable fields are skipped rather than bound. Without
        // it, a null field would keep whatever value a previous entity left in the reused
        // statement instead of becoming NULL.
        stmt.clearBindings();
 
        Long pkey = entity.getPkey();
        // A null pkey leaves parameter 1 NULL, so SQLite's INTEGER PRIMARY KEY AUTOINCREMENT picks
        // a new row id; updateKeyAfterInsert then copies that id back into the entity.
        if (pkey != null) {
            stmt.bindLong(1, pkey);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(2, subject);
        }
 
        String sketch = entity.getSketch();
        if (sketch != null) {
            stmt.bindString(3, sketch);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stored as milliseconds since the epoch; for example, a Date one second after the
            // epoch binds 1000, and readEntity rebuilds it with new Date(1000).
            stmt.bindLong(4, date.getTime());
        }
        stmt.bindLong(5, entity.getCategory());
 
        Long flags = entity.getFlags();
        if (flags != null) {
            stmt.bindLong(6, flags);
        }
 
        String relativePath = entity.getRelativePath();
        if (relativePath != null) {
            stmt.bindString(7, relativePath);
        }
        // Same 1L/0L encoding as the other overload; the two overloads must stay identical in
        // order and null handling.
        stmt.bindLong(8, entity.getDetailRequested() ? 1L: 0L);
 
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(9, uid);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(10, messageId);
        }
 
        Long sequenceNumber = entity.getSequenceNumber();
        if (sequenceNumber != null) {
            stmt.bindLong(11, sequenceNumber);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(12, mid);
        }
 
        String localMailLifeCycle = entity.getLocalMailLifeCycle();
        if (localMailLifeCycle != null) {
            stmt.bindString(13, localMailLifeCycle);
        }
        stmt.bindLong(14, entity.getCompressImageAttachment() ? 1L: 0L);
        stmt.bindLong(15, entity.getTransitStatus());
 
        Long sourceMailId = entity.getSourceMailId();
        if (sourceMailId != null) {
            stmt.bindLong(16, sourceMailId);
        }
 
        Long sendByAccountId = entity.getSendByAccountId();
        if (sendByAccountId != null) {
            stmt.bindLong(17, sendByAccountId);
        }
        // Auto-unboxing of the Long behaves like longValue() in the other overload, throwing on a
        // null folderId.
        stmt.bindLong(18, entity.getFolderId());
 
        Long senderId = entity.getSenderId();
        if (senderId != null) {
            stmt.bindLong(19, senderId);
        }
 
        Long fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindLong(20, fromId);
        }
 
        Long firstMailToId = entity.getFirstMailToId();
        if (firstMailToId != null) {
            stmt.bindLong(21, firstMailToId);
        }
    }

    @Override
    protected final void attachEntity(GDMessage entity) {
        super.attachEntity(entity);
        // Gives each attached entity this DAO's session; with the one-argument constructor that
        // value is null.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GDMessage entity) {
        // Returns null for a null entity. hasKey below, by contrast, expects a non-null entity.
        if(entity != null) {
            return entity.getPkey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(GDMessage entity) {
        return entity.getPkey() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, matching the setter-based readEntity overload, which overwrites an
        // existing instance in place.
        return true;
    }
    
    @Override
    public GDMessage readEntity(Cursor cursor, int offset) {
        // The offset lets this reader work inside a joined row, where this table's columns may
        // start later. Nullable columns are checked with isNull so that SQL NULL becomes Java null
        // rather than 0. NOT NULL columns are read directly, and booleans become true for any
        // nonzero short.
        GDMessage entity = new GDMessage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pkey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // subject
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sketch
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // date
            cursor.getInt(offset + 4), // category
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // flags
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // relativePath
            cursor.getShort(offset + 7) != 0, // detailRequested
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // uid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // messageId
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // sequenceNumber
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // mid
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // localMailLifeCycle
            cursor.getShort(offset + 13) != 0, // compressImageAttachment
            cursor.getInt(offset + 14), // transitStatus
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // sourceMailId
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // sendByAccountId
            cursor.getLong(offset + 17), // folderId
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // senderId
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // fromId
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20) // firstMailToId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GDMessage entity, int offset) {
        // Uses the same index mapping as the constructor-based reader, but overwrites every field
        // of the given instance, including pkey, with no merge of old values.
        entity.setPkey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubject(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSketch(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setCategory(cursor.getInt(offset + 4));
        entity.setFlags(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setRelativePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDetailRequested(cursor.getShort(offset + 7) != 0);
        entity.setUid(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setMessageId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSequenceNumber(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setMid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLocalMailLifeCycle(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCompressImageAttachment(cursor.getShort(offset + 13) != 0);
        entity.setTransitStatus(cursor.getInt(offset + 14));
        entity.setSourceMailId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setSendByAccountId(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setFolderId(cursor.getLong(offset + 17));
        entity.setSenderId(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setFromId(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setFirstMailToId(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only column offset+0, the _id, is read, so a key can be taken without building an
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GDMessage entity, long rowId) {
        // Copies the row id SQLite generated into pkey, so the entity's key matches its row; for
        // example, an insert that got row id 57 sets pkey to 57 and returns 57.
        entity.setPkey(rowId);
        return rowId;
    }

    /**
     * Each descriptor's first number is the column index shared with createTable and readEntity.
     * The boolean is true only for Pkey, which maps to the "_id" column rather than an upper-cased
     * name. The query methods below build their conditions from these descriptors.
     */
    public static class Properties {
        public final static org.greenrobot.greendao.f_2 Pkey = new org.greenrobot.greendao.f_2(0, Long.class, "pkey", true, "_id");
        public final static org.greenrobot.greendao.f_2 Subject = new org.greenrobot.greendao.f_2(1, String.class, "subject", false, "SUBJECT");
        public final static org.greenrobot.greendao.f_2 Sketch = new org.greenrobot.greendao.f_2(2, String.class, "sketch", false, "SKETCH");
        public final static org.greenrobot.greendao.f_2 Date = new org.greenrobot.greendao.f_2(3, java.util.Date.class, "date", false, "DATE");
        public final static org.greenrobot.greendao.f_2 Category = new org.greenrobot.greendao.f_2(4, int.class, "category", false, "CATEGORY");
        public final static org.greenrobot.greendao.f_2 Flags = new org.greenrobot.greendao.f_2(5, Long.class, "flags", false, "FLAGS");
        public final static org.greenrobot.greendao.f_2 RelativePath = new org.greenrobot.greendao.f_2(6, String.class, "relativePath", false, "RELATIVE_PATH");
        public final static org.greenrobot.greendao.f_2 DetailRequested = new org.greenrobot.greendao.f_2(7, boolean.class, "detailRequested", false, "DETAIL_REQUESTED");
        public final static org.greenrobot.greendao.f_2 Uid = new org.greenrobot.greendao.f_2(8, Long.class, "uid", false, "UID");
        public final static org.greenrobot.greendao.f_2 MessageId = new org.greenrobot.greendao.f_2(9, String.class, "messageId", false, "MESSAGE_ID");
        public final static org.greenrobot.greendao.f_2 SequenceNumber = new org.greenrobot.greendao.f_2(10, Long.class, "sequenceNumber", false, "SEQUENCE_NUMBER");
        public final static org.greenrobot.greendao.f_2 Mid = new org.greenrobot.greendao.f_2(11, String.class, "mid", false, "MID");
        public final static org.greenrobot.greendao.f_2 LocalMailLifeCycle = new org.greenrobot.greendao.f_2(12, String.class, "localMailLifeCycle", false, "LOCAL_MAIL_LIFE_CYCLE");
        public final static org.greenrobot.greendao.f_2 CompressImageAttachment = new org.greenrobot.greendao.f_2(13, boolean.class, "compressImageAttachment", false, "COMPRESS_IMAGE_ATTACHMENT");
        public final static org.greenrobot.greendao.f_2 TransitStatus = new org.greenrobot.greendao.f_2(14, int.class, "transitStatus", false, "TRANSIT_STATUS");
        public final static org.greenrobot.greendao.f_2 SourceMailId = new org.greenrobot.greendao.f_2(15, Long.class, "sourceMailId", false, "SOURCE_MAIL_ID");
        public final static org.greenrobot.greendao.f_2 SendByAccountId = new org.greenrobot.greendao.f_2(16, Long.class, "sendByAccountId", false, "SEND_BY_ACCOUNT_ID");
        public final static org.greenrobot.greendao.f_2 FolderId = new org.greenrobot.greendao.f_2(17, Long.class, "folderId", false, "FOLDER_ID");
        public final static org.greenrobot.greendao.f_2 SenderId = new org.greenrobot.greendao.f_2(18, Long.class, "senderId", false, "SENDER_ID");
        public final static org.greenrobot.greendao.f_2 FromId = new org.greenrobot.greendao.f_2(19, Long.class, "fromId", false, "FROM_ID");
        public final static org.greenrobot.greendao.f_2 FirstMailToId = new org.greenrobot.greendao.f_2(20, Long.class, "firstMailToId", false, "FIRST_MAIL_TO_ID");
    }

    /**
     * Selects the columns of aliases T, T0, T1, T2, T3, T4 and T5 in that order, and
     * loadCurrentDeep must read them back in the same order. Every join is a LEFT JOIN, so a
     * message whose foreign-key columns are NULL or unmatched is still returned, with NULL columns
     * for the missing side.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            d_2.a(builder, "T", getAllColumns());
            builder.append(',');
            d_2.a(builder, "T0", daoSession.getGDMessageDao().getAllColumns());
            builder.append(',');
            d_2.a(builder, "T1", daoSession.getGDAccountDao().getAllColumns());
            builder.append(',');
            d_2.a(builder, "T2", daoSession.getGDFolderDao().getAllColumns());
            builder.append(',');
            d_2.a(builder, "T3", daoSession.getGDAddressDao().getAllColumns());
            builder.append(',');
            d_2.a(builder, "T4", daoSession.getGDAddressDao().getAllColumns());
            builder.append(',');
            d_2.a(builder, "T5", daoSession.getGDAddressDao().getAllColumns());
            builder.append(" FROM Message T");
            // T0 is a second Message row, the one this message's SOURCE_MAIL_ID points at, so the
            // table is joined to itself.
            builder.append(" LEFT JOIN Message T0 ON T.\"SOURCE_MAIL_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN Account T1 ON T.\"SEND_BY_ACCOUNT_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN Folder T2 ON T.\"FOLDER_ID\"=T2.\"_id\"");
            // Address is joined three times under separate aliases, for sender, from and first
            // recipient. Without the aliases the three column sets could not be told apart.
            builder.append(" LEFT JOIN Address T3 ON T.\"SENDER_ID\"=T3.\"_id\"");
            builder.append(" LEFT JOIN Address T4 ON T.\"FROM_ID\"=T4.\"_id\"");
            builder.append(" LEFT JOIN Address T5 ON T.\"FIRST_MAIL_TO_ID\"=T5.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Builds the main message and its joined relations from the current row, consuming column
     * blocks in the order of getSelectDeep. For example, with M message, A account, F folder and D
     * address columns, the blocks start at: source mail M, account 2M, folder 2M+A, sender 2M+A+F,
     * from 2M+A+F+D, first recipient 2M+A+F+2D.
     */
    protected GDMessage loadCurrentDeep(Cursor cursor, boolean lock) {
        GDMessage entity = loadCurrent(cursor, 0, lock);
        // The first related block starts right after this DAO's own columns.
        int offset = getAllColumns().length;

        entity.setSourceMail(loadCurrentOther(daoSession.getGDMessageDao(), cursor, offset));
        offset += daoSession.getGDMessageDao().getAllColumns().length;

        entity.setSendByAccount(loadCurrentOther(daoSession.getGDAccountDao(), cursor, offset));
        offset += daoSession.getGDAccountDao().getAllColumns().length;

        // Unlike the other relations, folder is assigned only when the lookup returns non-null, so
        // otherwise the entity keeps whatever folder it already had.
        GDFolder folder = loadCurrentOther(daoSession.getGDFolderDao(), cursor, offset);
         if(folder != null) {
            entity.setFolder(folder);
        }
        offset += daoSession.getGDFolderDao().getAllColumns().length;

        entity.setSender(loadCurrentOther(daoSession.getGDAddressDao(), cursor, offset));
        offset += daoSession.getGDAddressDao().getAllColumns().length;

        entity.setFrom(loadCurrentOther(daoSession.getGDAddressDao(), cursor, offset));
        offset += daoSession.getGDAddressDao().getAllColumns().length;

        // This is the last block, so the offset is not advanced further.
        entity.setFirstMailTo(loadCurrentOther(daoSession.getGDAddressDao(), cursor, offset));

        return entity;    
    }

    /**
     * Returns null for a null key or when no row matches. It throws IllegalStateException when
     * more than one row matches, and closes the cursor on every path, including a throw.
     */
    public GDMessage loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        // Starts from the cached joined SELECT, whose trailing space separates it from the WHERE
        // text added next.
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        d_2.b(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument bound to the WHERE clause, not concatenated into
        // the SQL.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.a(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // If two rows matched, the message reads "Expected unique result, but count was
                // 2".
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes true here, whereas loadAllDeepFromCursor passes false for each row.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new GDMessage objects. */
    public List<GDMessage> loadAllDeepFromCursor(Cursor cursor) {
        // The list is pre-sized from the cursor's row count; for an empty cursor, moveToFirst
        // fails, the identity scope is not touched and an empty list is returned.
        int count = cursor.getCount();
        List<GDMessage> list = new ArrayList<GDMessage>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.b();
                identityScope.a(count);
            }
            
            // The finally block runs even when loading a row throws, so the release below always
            // follows the calls above.
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Release the identity scope lock taken above
                if (identityScope != null) {
                    identityScope.a();
                }
            }
        }
        return list;
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<GDMessage> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the SELECT's trailing space, so it must include
        // its own keyword, for example "WHERE T.\"UID\"=?". Main-table columns need the T prefix
        // because names such as _id appear in several joined tables.
        Cursor cursor = db.a(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
    
    /** Reads all available rows from the given cursor and closes the cursor. */
    protected List<GDMessage> loadDeepAllAndCloseCursor(Cursor cursor) {
        // The cursor is closed even when reading throws, so callers of queryDeep never hold it.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Internal query to resolve the "gDBodyPart_ReferencedBy" to-many relationship via GDJMessageReferenceAtt.
    */
    public List<GDMessage> _queryGDBodyPart_ReferencedBy(Long referenceAttId) {
        // The query is built once, inside this DAO's monitor, so concurrent first callers do not
        // both assign the field. Each call then passes its own referenceAttId with index 0 before
        // running the query.
        synchronized (this) {
            if (gDBodyPart_ReferencedByQuery == null) {
                g_2<GDMessage> queryBuilder = queryBuilder();
                // Joins GDJMessageReferenceAtt rows through their MessageId property and filters
                // them on ReferenceAttId.
                queryBuilder.a(GDJMessageReferenceAtt.class, GDJMessageReferenceAttDao.Properties.MessageId)
                    .a(GDJMessageReferenceAttDao.Properties.ReferenceAttId.a(referenceAttId));
                gDBodyPart_ReferencedByQuery = queryBuilder.a();
            }
        }
        f_2<GDMessage> query = gDBodyPart_ReferencedByQuery.b();
        query.a_6(0, referenceAttId);
        return query.c();
    }

    /**
     * Internal query to resolve the "messages" to-many relationship of GDFolder.
    */
    public List<GDMessage> _queryGDFolder_Messages(Long folderId) {
        synchronized (this) {
            if (gDFolder_MessagesQuery == null) {
                g_2<GDMessage> queryBuilder = queryBuilder();
                // The FolderId condition is built with a null value once; each call supplies the
                // actual folderId with index 0.
                queryBuilder.a(Properties.FolderId.a((Object) null));
                queryBuilder.a("T."+"'DATE' DESC");
                gDFolder_MessagesQuery = queryBuilder.a();
            }
        }
        f_2<GDMessage> query = gDFolder_MessagesQuery.b();
        query.a_6(0, folderId);
        return query.c();
    }

    /**
     * Both relation queries start as null and are assigned only inside the synchronized blocks of
     * the two methods above.
     */
    private f_2<GDMessage> gDBodyPart_ReferencedByQuery;
    private f_2<GDMessage> gDFolder_MessagesQuery;

}
