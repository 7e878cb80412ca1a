/*
 * Maps rows of the JMessageTag table, which has an auto-increment "_id" key plus two nullable,
 * indexed integer columns (MESSAGE_ID, TAG_ID), to and from GDJMessageTag entities. The column
 * order 0..2 is shared by every part of the class: Properties ordinals, the CREATE TABLE column
 * list, the 1-based statement bind indices and the cursor offsets read back. On insert, a null
 * pkey is left unbound so SQLite assigns the row id, and updateKeyAfterInsert copies that id back
 * into the entity. createTable and dropTable are static and need no DAO instance.
 */
package com.sina.mail.model.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sina.mail.model.dao.GDJMessageReferenceAtt;

import org.greenrobot.greendao.a;
import org.greenrobot.greendao.f_2;
import org.greenrobot.greendao.g.c_2;

/**
 * DAO for table "JMessageReferenceAtt".
*/
public class GDJMessageReferenceAttDao extends a<GDJMessageReferenceAtt, Long>{


    /**
     * This literal is repeated inside the SQL strings of createTable, dropTable and the index
     * names, so renaming the table means changing all of them.
     */
    public static final String TABLENAME = "JMessageReferenceAtt";

    /**
     * Properties of entity GDJMessageReferenceAtt, usable for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position, which must match its place in CREATE TABLE
         * and its cursor offset in readEntity; pkey is the one property flagged true and is stored
         * in the "_id" column.
         */
        public static final f_2 Pkey = new f_2(0, Long.class, "pkey", true, "_id");
        public static final f_2 MessageId = new f_2(1, Long.class, "messageId", false, "MESSAGE_ID");
        public static final f_2 ReferenceAttId = new f_2(2, Long.class, "referenceAttId", false, "REFERENCE_ATT_ID");
    }

    public GDJMessageReferenceAttDao(org.greenrobot.greendao.h.a config) {
        super(config);
    }

    public GDJMessageReferenceAttDao(org.greenrobot.greendao.h.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
	public static void createTable(org.greenrobot.greendao.g.a db, boolean ifNotExists) {
        // The same prefix goes into the CREATE TABLE and both CREATE INDEX statements, so with
        // ifNotExists true a repeated call on an existing schema skips all three instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.a("CREATE TABLE " + constraint + "\"JMessageReferenceAtt\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: pkey
                "\"MESSAGE_ID\" INTEGER," + // 1: messageId
                "\"REFERENCE_ATT_ID\" INTEGER);"); // 2: referenceAttId
        // Ascending indexes on MESSAGE_ID and REFERENCE_ATT_ID speed up lookups that filter on
        // either column.
        db.a("CREATE INDEX " + constraint + "IDX_JMessageReferenceAtt_MESSAGE_ID ON \"JMessageReferenceAtt\"" +
                " (\"MESSAGE_ID\" ASC);");
        db.a("CREATE INDEX " + constraint + "IDX_JMessageReferenceAtt_REFERENCE_ATT_ID ON \"JMessageReferenceAtt\"" +
                " (\"REFERENCE_ATT_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
	public static void dropTable(org.greenrobot.greendao.g.a db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JMessageReferenceAtt\"";
        db.a(sql);
    }

    @Override
	protected final void bindValues(c_2 stmt, GDJMessageReferenceAtt entity) {
        // Follows the SQLiteStatement overload below with the same indices and null checks, so a
        // column change must be made in both.
        stmt.b();
 
        Long pkey = entity.getPkey();
        if (pkey != null) {
            stmt.a(1, pkey);
        }
 
        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.a(2, messageId);
        }
 
        Long referenceAttId = entity.getReferenceAttId();
        if (referenceAttId != null) {
            stmt.a(3, referenceAttId);
        }
    }

	@Override
	protected final void bindValues(SQLiteStatement stmt, GDJMessageReferenceAtt entity) {
		// Bind indices are 1-based while property ordinals are 0-based, so messageId (ordinal 1)
		// binds at index 2. Null fields are skipped, and after clearBindings an unbound parameter
		// is NULL, so a null pkey lets SQLite pick the row id.
		stmt.clearBindings();
 
		Long pkey = entity.getPkey();
		if (pkey != null) {
			stmt.bindLong(1, pkey);
		}
 
		Long messageId = entity.getMessageId();
		if (messageId != null) {
			stmt.bindLong(2, messageId);
		}
 
		Long referenceAttId = entity.getReferenceAttId();
		if (referenceAttId != null) {
			stmt.bindLong(3, referenceAttId);
		}
	}

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Columns are read relative to offset, so with offset 3 the key comes from column 3,
        // messageId from 4 and referenceAttId from 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDJMessageReferenceAtt readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps a SQL NULL as a null Long instead of turning it into 0.
        GDJMessageReferenceAtt entity = new GDJMessageReferenceAtt( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pkey
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // referenceAttId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDJMessageReferenceAtt entity, int offset) {
        // Overwrites all three fields of an existing instance in place, using the same offsets as
        // the constructing overload.
        entity.setPkey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setReferenceAttId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GDJMessageReferenceAtt entity, long rowId) {
        // The row id returned by the insert becomes the entity's pkey, so hasKey returns true
        // afterwards.
        entity.setPkey(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDJMessageReferenceAtt entity) {
        // getKey returns null for a null entity, whereas hasKey below calls getPkey directly and
        // needs a non-null entity.
        if (entity != null) {
            return entity.getPkey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GDJMessageReferenceAtt entity) {
        return entity.getPkey() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
