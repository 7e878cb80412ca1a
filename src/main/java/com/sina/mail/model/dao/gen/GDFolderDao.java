/*
 * Maps GDFolder objects to rows of the 14-column Folder table: it creates and drops the table,
 * binds entity fields to statement parameters in column order, and reads rows back from a cursor
 * starting at a given column offset. Three queries are built lazily and cached: folders of an
 * account, children of a folder, and folders joined to a message through GDJMessageTag rows. Deep
 * loading joins Account and the parent Folder into one SELECT and splits each row into column
 * ranges in that same order. The session given to the two-argument constructor is stored for
 * attachEntity and for all deep loading.
 */
package com.sina.mail.model.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dao.GDJMessageTag;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.a;
import org.greenrobot.greendao.g.c_2;
import org.greenrobot.greendao.h.d_2;
import org.greenrobot.greendao.i.f_2;
import org.greenrobot.greendao.i.g_2;
import org.greenrobot.greendao.i.i;

/**
 * DAO for table "Folder".
 */
public class GDFolderDao extends a<GDFolder, Long> {

    public static final String TABLENAME = "Folder";

    /**
     * Properties of entity GDFolder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each property's ordinal equals its cursor column index in readEntity, and bind positions
         * in bindValues are the ordinal plus one, so Pkey (0) binds at 1 and ParentFolderId (13)
         * binds at 14.
         */
        public final static org.greenrobot.greendao.f_2 Pkey = new org.greenrobot.greendao.f_2(0, Long.class, "pkey", true, "_id");
        public final static org.greenrobot.greendao.f_2 StandardType = new org.greenrobot.greendao.f_2(1, String.class, "standardType", false, "STANDARD_TYPE");
        public final static org.greenrobot.greendao.f_2 DisplayName = new org.greenrobot.greendao.f_2(2, String.class, "displayName", false, "DISPLAY_NAME");
        public final static org.greenrobot.greendao.f_2 DisplayOrder = new org.greenrobot.greendao.f_2(3, int.class, "displayOrder", false, "DISPLAY_ORDER");
        public final static org.greenrobot.greendao.f_2 TotalUnreadCount = new org.greenrobot.greendao.f_2(4, int.class, "totalUnreadCount", false, "TOTAL_UNREAD_COUNT");
        public final static org.greenrobot.greendao.f_2 MessageCount = new org.greenrobot.greendao.f_2(5, int.class, "messageCount", false, "MESSAGE_COUNT");
        public final static org.greenrobot.greendao.f_2 RelativePath = new org.greenrobot.greendao.f_2(6, String.class, "relativePath", false, "RELATIVE_PATH");
        public final static org.greenrobot.greendao.f_2 Flags = new org.greenrobot.greendao.f_2(7, String.class, "flags", false, "FLAGS");
        public final static org.greenrobot.greendao.f_2 Path = new org.greenrobot.greendao.f_2(8, String.class, "path", false, "PATH");
        public final static org.greenrobot.greendao.f_2 UidNext = new org.greenrobot.greendao.f_2(9, Long.class, "uidNext", false, "UID_NEXT");
        public final static org.greenrobot.greendao.f_2 UidValidity = new org.greenrobot.greendao.f_2(10, Long.class, "uidValidity", false, "UID_VALIDITY");
        public final static org.greenrobot.greendao.f_2 Fid = new org.greenrobot.greendao.f_2(11, Integer.class, "fid", false, "FID");
        public final static org.greenrobot.greendao.f_2 AccountId = new org.greenrobot.greendao.f_2(12, Long.class, "accountId", false, "ACCOUNT_ID");
        public final static org.greenrobot.greendao.f_2 ParentFolderId = new org.greenrobot.greendao.f_2(13, Long.class, "parentFolderId", false, "PARENT_FOLDER_ID");
    }

    /**
     * Stays null when the one-argument constructor is used, so attachEntity then stores null on
     * entities and the deep-loading methods that call daoSession getters cannot work.
     */
    private DaoSession daoSession;

    /**
     * Built on first use inside synchronized (this) and reused by every later call of the matching
     * _query method.
     */
    private f_2<GDFolder> gDAccount_FoldersQuery;
    private f_2<GDFolder> gDFolder_ChildrenQuery;
    private f_2<GDFolder> gDMessage_TagsQuery;

    public GDFolderDao(org.greenrobot.greendao.h.a config) {
        super(config);
    }
    
    public GDFolderDao(org.greenrobot.greendao.h.a config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.g.a db, boolean ifNotExists) {
        // The same prefix decides whether an existing Folder table makes the CREATE statement fail
        // or be skipped.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.a("CREATE TABLE " + constraint + "\"Folder\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: pkey
                "\"STANDARD_TYPE\" TEXT," + // 1: standardType
                "\"DISPLAY_NAME\" TEXT NOT NULL ," + // 2: displayName
                "\"DISPLAY_ORDER\" INTEGER NOT NULL ," + // 3: displayOrder
                "\"TOTAL_UNREAD_COUNT\" INTEGER NOT NULL ," + // 4: totalUnreadCount
                "\"MESSAGE_COUNT\" INTEGER NOT NULL ," + // 5: messageCount
                "\"RELATIVE_PATH\" TEXT," + // 6: relativePath
                "\"FLAGS\" TEXT," + // 7: flags
                "\"PATH\" TEXT," + // 8: path
                "\"UID_NEXT\" INTEGER," + // 9: uidNext
                "\"UID_VALIDITY\" INTEGER," + // 10: uidValidity
                "\"FID\" INTEGER," + // 11: fid
                "\"ACCOUNT_ID\" INTEGER," + // 12: accountId
                "\"PARENT_FOLDER_ID\" INTEGER);"); // 13: parentFolderId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.g.a db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Folder\"";
        db.a(sql);
    }

    @Override
    protected final void bindValues(c_2 stmt, GDFolder entity) {
        stmt.b();
 
        // Columns that are nullable are bound only when the value is non-null, so an unbound
        // parameter stands for NULL in that row.
        Long pkey = entity.getPkey();
        if (pkey != null) {
            stmt.a(1, pkey);
        }
 
        String standardType = entity.getStandardType();
        if (standardType != null) {
            stmt.a(2, standardType);
        }
        // DISPLAY_NAME and the three int counts are NOT NULL columns, so they are bound
        // unconditionally and the primitive int getters can never supply null.
        stmt.a(3, entity.getDisplayName());
        stmt.a(4, entity.getDisplayOrder());
        stmt.a(5, entity.getTotalUnreadCount());
        stmt.a(6, entity.getMessageCount());
 
        String relativePath = entity.getRelativePath();
        if (relativePath != null) {
            stmt.a(7, relativePath);
        }
 
        String flags = entity.getFlags();
        if (flags != null) {
            stmt.a(8, flags);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.a(9, path);
        }
 
        Long uidNext = entity.getUidNext();
        if (uidNext != null) {
            stmt.a(10, uidNext);
        }
 
        Long uidValidity = entity.getUidValidity();
        if (uidValidity != null) {
            stmt.a(11, uidValidity);
        }
 
        Integer fid = entity.getFid();
        if (fid != null) {
            stmt.a(12, fid);
        }
 
        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.a(13, accountId);
        }
 
        Long parentFolderId = entity.getParentFolderId();
        if (parentFolderId != null) {
            stmt.a(14, parentFolderId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GDFolder entity) {
        // Clearing first matters because the statement is reused: a null field skips its bind, and
        // without the clear it would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long pkey = entity.getPkey();
        if (pkey != null) {
            stmt.bindLong(1, pkey);
        }
 
        String standardType = entity.getStandardType();
        if (standardType != null) {
            stmt.bindString(2, standardType);
        }
        // Android's bindString throws IllegalArgumentException for null, so saving a folder whose
        // display name is null fails here.
        stmt.bindString(3, entity.getDisplayName());
        stmt.bindLong(4, entity.getDisplayOrder());
        stmt.bindLong(5, entity.getTotalUnreadCount());
        stmt.bindLong(6, entity.getMessageCount());
 
        String relativePath = entity.getRelativePath();
        if (relativePath != null) {
            stmt.bindString(7, relativePath);
        }
 
        String flags = entity.getFlags();
        if (flags != null) {
            stmt.bindString(8, flags);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(9, path);
        }
 
        Long uidNext = entity.getUidNext();
        if (uidNext != null) {
            stmt.bindLong(10, uidNext);
        }
 
        Long uidValidity = entity.getUidValidity();
        if (uidValidity != null) {
            stmt.bindLong(11, uidValidity);
        }
 
        Integer fid = entity.getFid();
        if (fid != null) {
            stmt.bindLong(12, fid);
        }
 
        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindLong(13, accountId);
        }
 
        Long parentFolderId = entity.getParentFolderId();
        if (parentFolderId != null) {
            stmt.bindLong(14, parentFolderId);
        }
    }

    @Override
    protected final void attachEntity(GDFolder entity) {
        super.attachEntity(entity);
        // Gives each attached folder the session held by this DAO, which is null if the
        // one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's range, so offset + 0 also works when
        // the folder columns follow other tables' columns in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GDFolder readEntity(Cursor cursor, int offset) {
        // Argument order must match the column order of createTable; isNull checks keep nullable
        // columns as null instead of turning them into 0.
        GDFolder entity = new GDFolder(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pkey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // standardType
            cursor.getString(offset + 2), // displayName
            cursor.getInt(offset + 3), // displayOrder
            cursor.getInt(offset + 4), // totalUnreadCount
            cursor.getInt(offset + 5), // messageCount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // relativePath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // flags
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // path
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // uidNext
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // uidValidity
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // fid
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // accountId
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // parentFolderId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDFolder entity, int offset) {
        // Same column mapping as the constructor form, but it fills an existing object so a cached
        // instance can be refreshed in place.
        entity.setPkey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStandardType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDisplayName(cursor.getString(offset + 2));
        entity.setDisplayOrder(cursor.getInt(offset + 3));
        entity.setTotalUnreadCount(cursor.getInt(offset + 4));
        entity.setMessageCount(cursor.getInt(offset + 5));
        entity.setRelativePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFlags(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUidNext(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setUidValidity(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setFid(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setAccountId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setParentFolderId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GDFolder entity, long rowId) {
        // Copies the new row id into the entity so that after an insert hasKey is true and getKey
        // returns the stored key.
        entity.setPkey(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GDFolder entity) {
        if(entity != null) {
            return entity.getPkey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(GDFolder entity) {
        // Unlike getKey, this does not check for a null entity and throws NullPointerException if
        // given one.
        return entity.getPkey() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    public List<GDFolder> _queryGDAccount_Folders(Long accountId) {
        // Only building the cached query is locked; running it happens after the lock is released.
        synchronized (this) {
            if (gDAccount_FoldersQuery == null) {
                g_2<GDFolder> queryBuilder = queryBuilder();
                // The condition is built with null where the account id goes, and the id passed to
                // each call is set as parameter 0 before running.
                queryBuilder.a(Properties.AccountId.a((Object) null), new i[0]);
                // An account's folders come back with the largest DISPLAY_ORDER first, while the
                // children query below sorts ascending.
                queryBuilder.a("T.'DISPLAY_ORDER' DESC");
                gDAccount_FoldersQuery = queryBuilder.a();
            }
        }
        // Parameter 0 is set on the object returned by b() rather than on the cached field, so
        // each call supplies its own id.
        f_2<GDFolder> query = gDAccount_FoldersQuery.b();
        query.a_6(0, accountId);
        return query.c();
    }

    public List<GDFolder> _queryGDFolder_Children(Long parentFolderId) {
        synchronized (this) {
            if (gDFolder_ChildrenQuery == null) {
                g_2<GDFolder> queryBuilder = queryBuilder();
                queryBuilder.a(Properties.ParentFolderId.a((Object) null), new i[0]);
                queryBuilder.a("T.'DISPLAY_ORDER' ASC");
                gDFolder_ChildrenQuery = queryBuilder.a();
            }
        }
        f_2<GDFolder> query = gDFolder_ChildrenQuery.b();
        query.a_6(0, parentFolderId);
        return query.c();
    }

    public List<GDFolder> _queryGDMessage_Tags(Long messageId) {
        synchronized (this) {
            if (gDMessage_TagsQuery == null) {
                g_2<GDFolder> queryBuilder = queryBuilder();
                // This condition is built from the messageId of the first call only; later calls
                // reuse the cached query and replace parameter 0 with their own id.
                queryBuilder.a(GDJMessageTag.class, GDJMessageTagDao.Properties.TagId)
                  .a(GDJMessageTagDao.Properties.MessageId.a(messageId));
                gDMessage_TagsQuery = queryBuilder.a();
            }
        }
        f_2<GDFolder> query = gDMessage_TagsQuery.b();
        query.a_6(0, messageId);
        return query.c();
    }

    /**
     * Cached SELECT text for deep loads, built once by getSelectDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Column order is T (this folder), then T0 (account), then T1 (parent folder), and
            // loadCurrentDeep reads the row with offsets in exactly this order.
            d_2.a(builder, "T", getAllColumns());
            builder.append(',');
            d_2.a(builder, "T0", daoSession.getGDAccountDao().getAllColumns());
            builder.append(',');
            d_2.a(builder, "T1", daoSession.getGDFolderDao().getAllColumns());
            builder.append(" FROM Folder T");
            // LEFT JOINs keep a folder in the result even when it has no account or no parent; the
            // joined columns are then NULL.
            builder.append(" LEFT JOIN Account T0 ON T.\"ACCOUNT_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN Folder T1 ON T.\"PARENT_FOLDER_ID\"=T1.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected GDFolder loadCurrentDeep(Cursor cursor, boolean lock) {
        GDFolder entity = loadCurrent(cursor, 0, lock);
        // Folder columns take indexes 0 to 13, so the account columns start at 14; if Account has
        // N columns, the parent folder starts at 14 + N.
        int offset = getAllColumns().length;

        entity.setAccount(loadCurrentOther(daoSession.getGDAccountDao(), cursor, offset));
        offset += daoSession.getGDAccountDao().getAllColumns().length;

        // The parent is read from the T1 columns with the same column layout as the row itself,
        // because T1 is another Folder.
        GDFolder parentFolder = loadCurrentOther(daoSession.getGDFolderDao(), cursor, offset);
        entity.setParentFolder(parentFolder);

        return entity;    
    }

    public GDFolder loadDeep(Long key) {
        // Called before building SQL that binds just one key argument.
        assertSinglePk();
        // A null key returns null without touching the database.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        d_2.b(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key travels as a selection argument string rather than being written into the SQL
        // text.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.a(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No matching row yields null; more than one row throws, which a lookup by primary key
            // should never produce.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new GDFolder objects. */
    public List<GDFolder> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // Presized from the cursor's row count; an empty cursor skips the loop and returns this
        // empty list.
        List<GDFolder> list = new ArrayList<GDFolder>(count);
        
        if (cursor.moveToFirst()) {
            // The identityScope calls wrap the whole loop, and the closing a() call sits in
            // finally so it runs even when reading a row throws.
            if (identityScope != null) {
                identityScope.b();
                identityScope.a(count);
            }
            
            try {
                do {
                    // Passes false as the lock flag, whereas loadDeep passes true for its single
                    // row.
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
    
    protected List<GDFolder> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed in finally even if loading throws, so callers hand over
            // ownership of it.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<GDFolder> queryDeep(String where, String... selectionArg) {
        // The where text is appended straight after the select with no keyword added, so it must
        // begin with WHERE or another clause; its ? placeholders are matched by selectionArg in
        // order.
        Cursor cursor = db.a(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
