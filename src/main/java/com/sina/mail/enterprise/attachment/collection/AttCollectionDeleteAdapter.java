/*
 * Deletes att_collection rows by primary key only, ignoring account and att_uuid. A null _id binds
 * NULL, which matches no row, so that entity removes nothing.
 */
package com.sina.mail.enterprise.attachment.collection;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sina.mail.enterprise.common.ENTAppDb;

public final class AttCollectionDeleteAdapter extends EntityDeletionOrUpdateAdapter<TAttCollection> {
    public AttCollectionDeleteAdapter(ENTAppDb db) {
        super(db);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `att_collection` WHERE `_id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, TAttCollection value) {
        Long tmpPKey = value.getPkey();
        if (tmpPKey == null) stmt.bindNull(1); else stmt.bindLong(1, tmpPKey);
    }
}
