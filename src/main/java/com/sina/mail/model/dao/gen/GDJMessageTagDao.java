/*
 * Maps rows of the JMessageTag table, which links MESSAGE_ID to TAG_ID, to and from GDJMessageTag
 * entities. Its structure is identical to the reference-attachment DAO, except for the table name
 * and the third column. Column positions 0..2 tie together Properties, the schema, binding and
 * cursor reads. Insertion leaves pkey unbound when it is null and writes the generated row id back
 * through updateKeyAfterInsert.
 */
package com.sina.mail.model.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sina.mail.model.dao.GDJMessageTag;

import org.greenrobot.greendao.a;
import org.greenrobot.greendao.f_2;
import org.greenrobot.greendao.g.c_2;

/**
 * DAO for table "JMessageTag".
*/
public class GDJMessageTagDao extends a<GDJMessageTag, Long>{


    /**
     * The same name is hard-coded in the SQL below and in both index names.
     */
    public static final String TABLENAME = "JMessageTag";

    /**
     * Properties of entity GDJMessageTag, usable for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinal, schema column position and cursor offset must stay equal for each of
         * the three columns.
         */
        public static final f_2 Pkey = new f_2(0, Long.class, "pkey", true, "_id");
        public static final f_2 MessageId = new f_2(1, Long.class, "messageId", false, "MESSAGE_ID");
        public static final f_2 TagId = new f_2(2, Long.class, "tagId", false, "TAG_ID");
    }

    public GDJMessageTagDao(org.greenrobot.greendao.h.a config) {
        super(config);
    }

    public GDJMessageTagDao(org.greenrobot.greendao.h.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
	public static void createTable(org.greenrobot.greendao.g.a db, boolean ifNotExists) {
        // With ifNotExists false, calling this a second time fails on the existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.a("CREATE TABLE " + constraint + "\"JMessageTag\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: pkey
                "\"MESSAGE_ID\" INTEGER," + // 1: messageId
                "\"TAG_ID\" INTEGER);"); // 2: tagId
        db.a("CREATE INDEX " + constraint + "IDX_JMessageTag_MESSAGE_ID ON \"JMessageTag\"" +
                " (\"MESSAGE_ID\" ASC);");
        // TAG_ID gets its own index, as MESSAGE_ID does, so queries filtering on either column
        // avoid a full scan.
        db.a("CREATE INDEX " + constraint + "IDX_JMessageTag_TAG_ID ON \"JMessageTag\"" +
                " (\"TAG_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
	public static void dropTable(org.greenrobot.greendao.g.a db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JMessageTag\"";
        db.a(sql);
    }

    @Override
	protected final void bindValues(c_2 stmt, GDJMessageTag entity) {
        // Mirrors the SQLiteStatement overload, including the skip-on-null rule and the 1-based
        // indices.
        stmt.b();
 
        Long pkey = entity.getPkey();
        if (pkey != null) {
            stmt.a(1, pkey);
        }
 
        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.a(2, messageId);
        }
 
        Long tagId = entity.getTagId();
        if (tagId != null) {
            stmt.a(3, tagId);
        }
    }

	@Override
	protected final void bindValues(SQLiteStatement stmt, GDJMessageTag entity) {
		// A tag with a null tagId is stored with TAG_ID as NULL, because clearing first leaves
		// every skipped parameter unbound.
		stmt.clearBindings();
 
		Long pkey = entity.getPkey();
		if (pkey != null) {
			stmt.bindLong(1, pkey);
		}
 
		Long messageId = entity.getMessageId();
		if (messageId != null) {
			stmt.bindLong(2, messageId);
		}
 
		Long tagId = entity.getTagId();
		if (tagId != null) {
			stmt.bindLong(3, tagId);
		}
	}

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is always the first of this entity's three columns, counted from offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDJMessageTag readEntity(Cursor cursor, int offset) {
        // For offset 0 and the row (7, 42, NULL), this yields pkey 7, messageId 42 and tagId null.
        GDJMessageTag entity = new GDJMessageTag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pkey
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // tagId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDJMessageTag entity, int offset) {
        entity.setPkey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTagId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GDJMessageTag entity, long rowId) {
        // Called with the new row id after an insert, so the caller's entity now carries the
        // database key.
        entity.setPkey(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDJMessageTag entity) {
        if (entity != null) {
            return entity.getPkey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GDJMessageTag entity) {
        // Only a null pkey counts as having no key; the value 0 counts as a key.
        return entity.getPkey() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
