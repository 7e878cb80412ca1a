/*
 * Maps GDContact objects to rows of the SQLite table "Contact" and back, using twenty columns
 * whose order is shared by the property list, the CREATE TABLE text, both bindValues overloads and
 * both readEntity methods. Writes fill statement positions numbered column index plus one and skip
 * null fields; reads take a cursor offset so the same column order can be read from inside a wider
 * joined row. The deep-load methods build one SELECT that left-joins a contact's manager (another
 * Contact row), its department and its account, then read each joined block at a running column
 * offset. Two cached queries list the contacts for a given account id or department id.
 */
package com.sina.mail.model.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sina.mail.model.dao.GDContact;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.a;
import org.greenrobot.greendao.g.c_2;
import org.greenrobot.greendao.h.d_2;
import org.greenrobot.greendao.i.f_2;
import org.greenrobot.greendao.i.g_2;

/**
 * DAO for table "Contact".
 */
public class GDContactDao extends a<GDContact, Long> {

    /**
     * The same table name is written literally inside createTable, dropTable and the FROM and JOIN
     * clauses of getSelectDeep, so renaming it means editing every one of those strings.
     */
    public static final String TABLENAME = "Contact";

    /**
     * Properties of entity GDContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each property is its column index: readEntity reads it at offset
         * plus that index, and the bind methods use index plus one as the statement position.
         * Reordering properties without changing those methods and the CREATE TABLE column order
         * would shift every value into the wrong column.
         */
        public final static org.greenrobot.greendao.f_2 Pkey = new org.greenrobot.greendao.f_2(0, Long.class, "pkey", true, "_id");
        public final static org.greenrobot.greendao.f_2 Uid = new org.greenrobot.greendao.f_2(1, Long.class, "uid", false, "UID");
        public final static org.greenrobot.greendao.f_2 DisplayName = new org.greenrobot.greendao.f_2(2, String.class, "displayName", false, "DISPLAY_NAME");
        public final static org.greenrobot.greendao.f_2 Description = new org.greenrobot.greendao.f_2(3, String.class, "description", false, "DESCRIPTION");
        public final static org.greenrobot.greendao.f_2 Company = new org.greenrobot.greendao.f_2(4, String.class, "company", false, "COMPANY");
        public final static org.greenrobot.greendao.f_2 Job = new org.greenrobot.greendao.f_2(5, String.class, "job", false, "JOB");
        public final static org.greenrobot.greendao.f_2 DepartmentName = new org.greenrobot.greendao.f_2(6, String.class, "departmentName", false, "DEPARTMENT_NAME");
        public final static org.greenrobot.greendao.f_2 Email = new org.greenrobot.greendao.f_2(7, String.class, "email", false, "EMAIL");
        public final static org.greenrobot.greendao.f_2 EmailBak = new org.greenrobot.greendao.f_2(8, String.class, "emailBak", false, "EMAIL_BAK");
        public final static org.greenrobot.greendao.f_2 CellPhone = new org.greenrobot.greendao.f_2(9, String.class, "cellPhone", false, "CELL_PHONE");
        public final static org.greenrobot.greendao.f_2 Phone = new org.greenrobot.greendao.f_2(10, String.class, "phone", false, "PHONE");
        public final static org.greenrobot.greendao.f_2 Thumbnail = new org.greenrobot.greendao.f_2(11, String.class, "thumbnail", false, "THUMBNAIL");
        public final static org.greenrobot.greendao.f_2 Address = new org.greenrobot.greendao.f_2(12, String.class, "address", false, "ADDRESS");
        public final static org.greenrobot.greendao.f_2 EmpNo = new org.greenrobot.greendao.f_2(13, String.class, "empNo", false, "EMP_NO");
        /**
         * Type is the only primitive property and the only NOT NULL column, which is why the bind
         * methods always bind it and the readers never check it with isNull.
         */
        public final static org.greenrobot.greendao.f_2 Type = new org.greenrobot.greendao.f_2(14, int.class, "type", false, "TYPE");
        public final static org.greenrobot.greendao.f_2 Sort = new org.greenrobot.greendao.f_2(15, Long.class, "sort", false, "SORT");
        public final static org.greenrobot.greendao.f_2 ChatId = new org.greenrobot.greendao.f_2(16, String.class, "chatId", false, "CHAT_ID");
        public final static org.greenrobot.greendao.f_2 ManagerId = new org.greenrobot.greendao.f_2(17, Long.class, "managerId", false, "MANAGER_ID");
        public final static org.greenrobot.greendao.f_2 DepartmentId = new org.greenrobot.greendao.f_2(18, Long.class, "departmentId", false, "DEPARTMENT_ID");
        public final static org.greenrobot.greendao.f_2 AccountId = new org.greenrobot.greendao.f_2(19, Long.class, "accountId", false, "ACCOUNT_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity, getSelectDeep and loadCurrentDeep
     * all use it, so those paths need a DAO built with a session.
     */
    private DaoSession daoSession;

    /**
     * Cache for the deep SELECT text, filled on the first getSelectDeep call and reused by
     * loadDeep and queryDeep.
     */
    private String selectDeep;

    /**
     * Leaves daoSession null, so the deep-load methods and attachEntity cannot be used on an
     * instance built this way.
     */
    public GDContactDao(org.greenrobot.greendao.h.a config) {
        super(config);
    }

    public GDContactDao(org.greenrobot.greendao.h.a config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.g.a db, boolean ifNotExists) {
        // The trailing space in "IF NOT EXISTS " keeps it separated from the quoted table name
        // when concatenated.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here matches the property indices; _id is INTEGER PRIMARY KEY
        // AUTOINCREMENT, so a row inserted with a NULL _id is given a new row id by SQLite.
        db.a("CREATE TABLE " + constraint + "\"Contact\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: pkey
                "\"UID\" INTEGER," + // 1: uid
                "\"DISPLAY_NAME\" TEXT," + // 2: displayName
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"COMPANY\" TEXT," + // 4: company
                "\"JOB\" TEXT," + // 5: job
                "\"DEPARTMENT_NAME\" TEXT," + // 6: departmentName
                "\"EMAIL\" TEXT," + // 7: email
                "\"EMAIL_BAK\" TEXT," + // 8: emailBak
                "\"CELL_PHONE\" TEXT," + // 9: cellPhone
                "\"PHONE\" TEXT," + // 10: phone
                "\"THUMBNAIL\" TEXT," + // 11: thumbnail
                "\"ADDRESS\" TEXT," + // 12: address
                "\"EMP_NO\" TEXT," + // 13: empNo
                "\"TYPE\" INTEGER NOT NULL ," + // 14: type
                "\"SORT\" INTEGER," + // 15: sort
                "\"CHAT_ID\" TEXT," + // 16: chatId
                "\"MANAGER_ID\" INTEGER," + // 17: managerId
                "\"DEPARTMENT_ID\" INTEGER," + // 18: departmentId
                "\"ACCOUNT_ID\" INTEGER);"); // 19: accountId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.g.a db, boolean ifExists) {
        // For example, ifExists true yields DROP TABLE IF EXISTS "Contact", which does not fail
        // when the table is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Contact\"";
        db.a(sql);
    }

    /**
     * Uses the same field order, the same position numbers and the same null-skipping as the
     * SQLiteStatement overload below, so the two overloads have to be changed together.
     */
    @Override
    protected final void bindValues(c_2 stmt, GDContact entity) {
        stmt.b();

        Long pkey = entity.getPkey();
        if (pkey != null) {
            stmt.a(1, pkey);
        }

        Long uid = entity.getUid();
        if (uid != null) {
            stmt.a(2, uid);
        }

        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.a(3, displayName);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.a(4, description);
        }

        String company = entity.getCompany();
        if (company != null) {
            stmt.a(5, company);
        }

        String job = entity.getJob();
        if (job != null) {
            stmt.a(6, job);
        }

        String departmentName = entity.getDepartmentName();
        if (departmentName != null) {
            stmt.a(7, departmentName);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.a(8, email);
        }

        String emailBak = entity.getEmailBak();
        if (emailBak != null) {
            stmt.a(9, emailBak);
        }

        String cellPhone = entity.getCellPhone();
        if (cellPhone != null) {
            stmt.a(10, cellPhone);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.a(11, phone);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.a(12, thumbnail);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.a(13, address);
        }

        String empNo = entity.getEmpNo();
        if (empNo != null) {
            stmt.a(14, empNo);
        }
        // Type is a primitive, so it is bound on every call at position 15 with no null check.
        stmt.a(15, entity.getType());

        Long sort = entity.getSort();
        if (sort != null) {
            stmt.a(16, sort);
        }

        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.a(17, chatId);
        }

        Long managerId = entity.getManagerId();
        if (managerId != null) {
            stmt.a(18, managerId);
        }

        Long departmentId = entity.getDepartmentId();
        if (departmentId != null) {
            stmt.a(19, departmentId);
        }

        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.a(20, accountId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GDContact entity) {
        // Clearing first is needed because null fields are skipped rather than bound; on a reused
        // statement, skipping a field after clearing leaves that position NULL instead of holding
        // the previous entity's value.
        stmt.clearBindings();

        // A new entity usually has a null pkey, so position 1 stays NULL and the AUTOINCREMENT _id
        // column gets a fresh row id, which updateKeyAfterInsert then stores back into the entity.
        Long pkey = entity.getPkey();
        if (pkey != null) {
            stmt.bindLong(1, pkey);
        }

        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(2, uid);
        }

        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(3, displayName);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }

        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(5, company);
        }

        String job = entity.getJob();
        if (job != null) {
            stmt.bindString(6, job);
        }

        String departmentName = entity.getDepartmentName();
        if (departmentName != null) {
            stmt.bindString(7, departmentName);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(8, email);
        }

        String emailBak = entity.getEmailBak();
        if (emailBak != null) {
            stmt.bindString(9, emailBak);
        }

        String cellPhone = entity.getCellPhone();
        if (cellPhone != null) {
            stmt.bindString(10, cellPhone);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(11, phone);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(12, thumbnail);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(13, address);
        }

        String empNo = entity.getEmpNo();
        if (empNo != null) {
            stmt.bindString(14, empNo);
        }
        // getType returns an int, which bindLong widens; this position is never left unbound.
        stmt.bindLong(15, entity.getType());

        Long sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(16, sort);
        }

        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindString(17, chatId);
        }

        Long managerId = entity.getManagerId();
        if (managerId != null) {
            stmt.bindLong(18, managerId);
        }

        Long departmentId = entity.getDepartmentId();
        if (departmentId != null) {
            stmt.bindLong(19, departmentId);
        }

        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindLong(20, accountId);
        }
    }

    /**
     * The key is the first column of a contact block, so it sits at the offset itself; a NULL key
     * comes back as null rather than a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public GDContact readEntity(Cursor cursor, int offset) {
        // Offset is the column where this contact's block starts in the cursor row, for example 0
        // for a plain query or 20 for the second contact block of a joined row, reading columns 20
        // to 39. Every nullable column is checked with isNull first so that SQL NULL becomes Java
        // null.
        GDContact entity = new GDContact(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pkey
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // uid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // displayName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // company
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // job
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // departmentName
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // email
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // emailBak
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // cellPhone
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // phone
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // thumbnail
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // address
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // empNo
                cursor.getInt(offset + 14), // type
                cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // sort
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // chatId
                cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // managerId
                cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // departmentId
                cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19) // accountId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, GDContact entity, int offset) {
        // Overwrites every field of an existing instance in place, in the same column order as the
        // constructor path above, so the caller keeps the same object instead of getting a new
        // one.
        entity.setPkey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDisplayName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCompany(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setJob(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDepartmentName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEmail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmailBak(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCellPhone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPhone(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setThumbnail(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAddress(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEmpNo(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setType(cursor.getInt(offset + 14));
        entity.setSort(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setChatId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setManagerId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setDepartmentId(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setAccountId(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(GDContact entity, long rowId) {
        // Writing the new row id into pkey means a later hasKey on this entity returns true and
        // getKey returns that id.
        entity.setPkey(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(GDContact entity) {
        // Accepts a null entity and returns null; hasKey below has no such check and needs a
        // non-null entity.
        if (entity != null) {
            return entity.getPkey();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(GDContact entity) {
        return entity.getPkey() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final void attachEntity(GDContact entity) {
        super.attachEntity(entity);
        // Hands the entity this DAO's stored session, which is null when the one-argument
        // constructor was used.
        entity.__setDaoSession(daoSession);
    }

    /**
     * Query for entity to-many relations (targetProperty = ACCOUNT_ID)
     */
    public List<GDContact> _queryGDAccount_Contacts(Long accountId) {
        // Only building the template is guarded by the lock on this DAO, so concurrent first calls
        // create it once; the lines after the block run unlocked on each call with the given
        // accountId passed at index 0.
        synchronized (this) {
            if (gDAccount_ContactsQuery == null) {
                g_2<GDContact> queryBuilder = queryBuilder();
                queryBuilder.a(Properties.AccountId.a((Object) null));
                gDAccount_ContactsQuery = queryBuilder.a();
            }
        }
        f_2<GDContact> query = gDAccount_ContactsQuery.b();
        query.a_6(0, accountId);
        return query.c();
    }

    /**
     * Null until the first _queryGDAccount_Contacts call builds it; it is then reused for every
     * account id.
     */
    private f_2<GDContact> gDAccount_ContactsQuery;

    /**
     * Query for entity to-many relations (targetProperty = DEPARTMENT_ID)
     */
    public List<GDContact> _queryGDDepartment_Employees(Long departmentId) {
        synchronized (this) {
            if (gDDepartment_EmployeesQuery == null) {
                g_2<GDContact> queryBuilder = queryBuilder();
                // Built the same way as the account query, with the department id supplied at
                // index 0 on each call.
                queryBuilder.a(Properties.DepartmentId.a((Object) null));
                // The ordering text names the table alias T, so results come back sorted by
                // DISPLAY_NAME ascending.
                queryBuilder.a("T.'DISPLAY_NAME' ASC");
                gDDepartment_EmployeesQuery = queryBuilder.a();
            }
        }
        f_2<GDContact> query = gDDepartment_EmployeesQuery.b();
        query.a_6(0, departmentId);
        return query.c();
    }

    /**
     * Null until the first _queryGDDepartment_Employees call, then shared by all later calls.
     */
    private f_2<GDContact> gDDepartment_EmployeesQuery;

    /**
     * Columns are listed in a fixed alias order, T for the contact, T0 for its manager, T1 for its
     * department, T2 for its account, and loadCurrentDeep reads the blocks in exactly that order.
     * LEFT JOIN keeps a contact whose MANAGER_ID, DEPARTMENT_ID or ACCOUNT_ID has no matching row;
     * that block's columns are then NULL. The result ends with a space so callers can append a
     * WHERE clause directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            d_2.a(builder, "T", getAllColumns());
            builder.append(',');
            // Contact is joined to itself, so the manager block T0 uses the column list from the
            // session's contact DAO.
            d_2.a(builder, "T0", daoSession.getGDContactDao().getAllColumns());
            builder.append(',');
            d_2.a(builder, "T1", daoSession.getGDDepartmentDao().getAllColumns());
            builder.append(',');
            d_2.a(builder, "T2", daoSession.getGDAccountDao().getAllColumns());
            builder.append(" FROM Contact T");
            builder.append(" LEFT JOIN Contact T0 ON T.\"MANAGER_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN Department T1 ON T.\"DEPARTMENT_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN Account T2 ON T.\"ACCOUNT_ID\"=T2.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    /**
     * The main contact block starts at column 0 and each joined block starts where the previous
     * one ends. With the 20 contact columns defined here, the manager block starts at 20, the
     * department block at 40, and the account block at 40 plus the department column count.
     * Changing the join order in getSelectDeep without changing these steps would read the wrong
     * columns.
     */
    protected GDContact loadCurrentDeep(Cursor cursor, boolean lock) {
        GDContact entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // The offset is advanced by the contact DAO's column count only after the manager block is
        // read, so each call sees its own block's start.
        entity.setManager(loadCurrentOther(daoSession.getGDContactDao(), cursor, offset));
        offset += daoSession.getGDContactDao().getAllColumns().length;

        entity.setDepartment(loadCurrentOther(daoSession.getGDDepartmentDao(), cursor, offset));
        offset += daoSession.getGDDepartmentDao().getAllColumns().length;

        entity.setAccount(loadCurrentOther(daoSession.getGDAccountDao(), cursor, offset));

        return entity;
    }

    /**
     * Returns null for a null key without running a query; otherwise it appends a WHERE on T's
     * primary-key columns to the deep SELECT and expects zero or one row.
     */
    public GDContact loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        d_2.b(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key is passed as its decimal string as the single selection argument, for example 42
        // becomes "42".
        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.a(sql, keyArray);

        try {
            // No row gives null. If the first row is not also the last, a second row exists, and
            // an IllegalStateException reports the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Runs on every path, including the early null return and the exception, so the cursor
            // is never left open.
            cursor.close();
        }
    }

    /**
     * Reads all available rows from the given cursor and returns a list of objects.
     */
    public List<GDContact> loadAllDeepFromCursor(Cursor cursor) {
        // The list is pre-sized to the row count; an empty cursor skips the whole block, including
        // the identityScope calls, and returns an empty list.
        int count = cursor.getCount();
        List<GDContact> list = new ArrayList<GDContact>(count);

        if (cursor.moveToFirst()) {
            // The identityScope calls happen only when rows exist, and the one in finally runs
            // even if reading a row throws.
            if (identityScope != null) {
                identityScope.b();
                identityScope.a(count);
            }
            try {
                do {
                    // Each row is read with lock false, whereas loadDeep passes true for its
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

    /**
     * Closes the cursor whether or not reading succeeds, so the caller must not use it afterwards.
     */
    protected List<GDContact> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * A raw-style query where you can pass any WHERE clause and arguments.
     */
    public List<GDContact> queryDeep(String where, String... selectionArg) {
        // The where text is appended directly after the cached SELECT, which ends with a space, so
        // it has to start with its own keyword and may refer to the aliases T, T0, T1 and T2. For
        // example, queryDeep("WHERE T.\"ACCOUNT_ID\"=?", "5") returns the contacts of account 5
        // with their joined objects.
        Cursor cursor = db.a(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
