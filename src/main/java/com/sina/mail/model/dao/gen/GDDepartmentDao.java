/*
 * Maps GDDepartment objects to rows of the Department table and back. createTable and dropTable
 * manage the schema, the bindValues overloads write an entity's five fields into statement
 * parameters 1 to 5, and readKey and readEntity read them from cursor columns starting at a given
 * offset. After an insert, the row id is copied into departmentId. The deep methods self-join
 * Department on NAV_IDS so each department is returned with its parent set, and a lazily built,
 * cached query lists departments for a given navIds value. attachEntity and the deep methods use
 * the DaoSession given to the two-argument constructor.
 */
package com.sina.mail.model.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sina.mail.model.dao.GDDepartment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.a;
import org.greenrobot.greendao.h.d_2;
import org.greenrobot.greendao.i.f_2;
import org.greenrobot.greendao.i.g_2;
import org.greenrobot.greendao.i.i;

public class GDDepartmentDao extends a<GDDepartment,Long> {

    /**
     * Must match the quoted table name written out in createTable, dropTable and getSelectDeep;
     * renaming the table means changing all four.
     */
    public static final String TABLENAME = "Department";

    /**
     * Assigned only by the two-argument constructor; getSelectDeep dereferences it, so a DAO built
     * with the one-argument constructor fails there with a NullPointerException.
     */
    private DaoSession daoSession;


    /**
     * The leading number of each entry is the column's position in createTable and the offset
     * readEntity adds; the bind index in bindValues is that number plus one (DisplayName: 1, so
     * parameter 2). Only DepartmentId carries true and maps to _id.
     */
    public static class Properties {
        public final static org.greenrobot.greendao.f_2 DepartmentId = new org.greenrobot.greendao.f_2(0, Long.class, "departmentId", true, "_id");
        public final static org.greenrobot.greendao.f_2 DisplayName = new org.greenrobot.greendao.f_2(1, String.class, "displayName", false, "DISPLAY_NAME");
        public final static org.greenrobot.greendao.f_2 Introduction = new org.greenrobot.greendao.f_2(2, String.class, "introduction", false, "INTRODUCTION");
        public final static org.greenrobot.greendao.f_2 EnterpriseId = new org.greenrobot.greendao.f_2(3, Long.class, "enterpriseId", false, "ENTERPRISE_ID");
        public final static org.greenrobot.greendao.f_2 NavIds = new org.greenrobot.greendao.f_2(4, Long.class, "navIds", false, "NAV_IDS");
    }

    /**
     * Built on the first call to _queryGDDepartment_SubDepartment and reused by every later call;
     * creation is guarded by synchronizing on this DAO.
     */
    private org.greenrobot.greendao.i.f_2<GDDepartment> gDDepartment_SubDepartmentQuery;

    public GDDepartmentDao(org.greenrobot.greendao.h.a config) {
        super(config);
    }
    
    public GDDepartmentDao(org.greenrobot.greendao.h.a config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.g.a db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so running it on an
        // existing table does nothing instead of raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column is an alias for the rowid, so inserting with a
        // null departmentId lets SQLite choose the key.
        db.a("CREATE TABLE " + constraint + "\"Department\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: departmentId
                "\"DISPLAY_NAME\" TEXT," + // 1: displayName
                "\"INTRODUCTION\" TEXT," + // 2: introduction
                "\"ENTERPRISE_ID\" INTEGER," + // 3: enterpriseId
                "\"NAV_IDS\" INTEGER);"); // 4: navIds
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.g.a db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Department\"";
        db.a(sql);
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.g.c_2 stmt, GDDepartment entity) {
        // Binds the same five values at the same indices as the SQLiteStatement overload below,
        // skipping null fields.
        stmt.b();
 
        Long departmentId = entity.getDepartmentId();
        if (departmentId != null) {
            stmt.a(1, departmentId);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.a(2, displayName);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.a(3, introduction);
        }
 
        Long enterpriseId = entity.getEnterpriseId();
        if (enterpriseId != null) {
            stmt.a(4, enterpriseId);
        }
 
        Long navIds = entity.getNavIds();
        if (navIds != null) {
            stmt.a(5, navIds);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GDDepartment entity) {
        // clearBindings sets every parameter to NULL, so a null field skipped below is stored as
        // SQL NULL rather than a value left from an earlier binding.
        stmt.clearBindings();
 
        Long departmentId = entity.getDepartmentId();
        if (departmentId != null) {
            // A null departmentId leaves parameter 1 NULL, which lets SQLite assign the key on
            // insert.
            stmt.bindLong(1, departmentId);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(2, displayName);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(3, introduction);
        }
 
        Long enterpriseId = entity.getEnterpriseId();
        if (enterpriseId != null) {
            stmt.bindLong(4, enterpriseId);
        }
 
        Long navIds = entity.getNavIds();
        if (navIds != null) {
            stmt.bindLong(5, navIds);
        }
    }

    @Override
    protected final void attachEntity(GDDepartment entity) {
        super.attachEntity(entity);
        // Runs after the superclass attach; the session stored is null when the DAO came from the
        // one-argument constructor.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 is _id; a NULL there yields a null key instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDDepartment readEntity(Cursor cursor, int offset) {
        // The offset lets this layout be read from any position of a wider cursor; loadCurrentDeep
        // reads the joined parent this way.
        GDDepartment entity = new GDDepartment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // departmentId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // displayName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // introduction
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // enterpriseId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // navIds
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDDepartment entity, int offset) {
        // Overwrites every field of the existing object, setting it to null where the column is
        // NULL.
        entity.setDepartmentId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDisplayName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIntroduction(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEnterpriseId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setNavIds(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GDDepartment entity, long rowId) {
        // Because _id aliases the rowid, the returned rowId is the stored key: inserting with a
        // null id and getting rowId 42 sets departmentId to 42.
        entity.setDepartmentId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDDepartment entity) {
        // A null entity gives null here, whereas hasKey below calls the getter directly and needs
        // a non-null entity.
        if(entity != null) {
            return entity.getDepartmentId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GDDepartment entity) {
        return entity.getDepartmentId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "subDepartment" to-many relationship of GDDepartment. */
    public List<GDDepartment> _queryGDDepartment_SubDepartment(Long navIds) {
        // Locking keeps two threads from both building the query on first use; binding and running
        // happen outside the lock.
        synchronized (this) {
            if (gDDepartment_SubDepartmentQuery == null) {
                g_2<GDDepartment> queryBuilder = queryBuilder();
                queryBuilder.a(Properties.DepartmentId.a((Object)null), new i[0]);
                // Results come back ordered by NAV_IDS ascending.
                queryBuilder.a("T.'NAV_IDS' ASC");
                gDDepartment_SubDepartmentQuery = queryBuilder.a();
            }
        }
        f_2<GDDepartment> query = gDDepartment_SubDepartmentQuery.b();
        // Parameter 0 is set to navIds on the query obtained from the cached one, and c() returns
        // the matching rows as a list.
        query.a_6(0, navIds);
        return query.c();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Child columns under alias T come first, then parent columns under T0, so each cursor
            // row holds the child followed by its parent.
            d_2.a(builder, "T", getAllColumns());
            builder.append(',');
            d_2.a(builder, "T0", daoSession.getGDDepartmentDao().getAllColumns());
            builder.append(" FROM Department T");
            // T0 joins on T's NAV_IDS, so the parent read from it is the row that T points to.
            builder.append(" LEFT JOIN Department T0 ON T.\"NAV_IDS\"=T0.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append their WHERE text directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected GDDepartment loadCurrentDeep(Cursor cursor, boolean lock) {
        GDDepartment entity = loadCurrent(cursor, 0, lock);
        // The parent's columns start right after the child's; with the five columns created above,
        // that is index 5.
        int offset = getAllColumns().length;

        GDDepartment parent = loadCurrentOther(daoSession.getGDDepartmentDao(), cursor, offset);
        entity.setParent(parent);

        return entity;    
    }

    public GDDepartment loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        d_2.b(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as text for the WHERE clause on the primary-key column, e.g. 7 becomes
        // "7".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.a(sql, keyArray);
        
        try {
            // No row gives null; a second row throws, since a primary-key lookup should match at
            // most one.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closed in finally so the cursor is released even when the exception above is thrown.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new GDDepartment objects. */
    public List<GDDepartment> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // Presized to the row count; an empty cursor returns this empty list without touching the
        // identity scope.
        List<GDDepartment> list = new ArrayList<GDDepartment>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.b();
                identityScope.a(count);
            }
            
            // The identity scope stays locked while the rows are read
            try {
                do {
                    // lock is false here but true in loadDeep, matching whether the caller already
                    // holds the identity scope around the loop.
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
    
    protected List<GDDepartment> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // Closes the cursor after reading, even if reading throws.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<GDDepartment> queryDeep(String where, String... selectionArg) {
        // The where text is appended verbatim, so it must start with WHERE and qualify columns
        // with T or T0, e.g. "WHERE T.\"NAV_IDS\"=?" with one argument.
        Cursor cursor = db.a(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
