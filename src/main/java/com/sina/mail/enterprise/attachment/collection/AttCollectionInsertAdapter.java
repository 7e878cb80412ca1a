/*
 * Binds a TAttCollection into an INSERT OR IGNORE on att_collection, so a row that violates a
 * table constraint is skipped rather than failing the whole batch.
 */
package com.sina.mail.enterprise.attachment.collection;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sina.mail.enterprise.common.ENTAppDb;

public final class AttCollectionInsertAdapter extends EntityInsertionAdapter<TAttCollection> {
    public AttCollectionInsertAdapter(ENTAppDb db) {
        super(db);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR IGNORE INTO `att_collection` (`_id`,`account`,`att_uuid`) VALUES (?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, TAttCollection value) {
        // Indexes 1 to 3 follow the column order in createQuery, and each null field binds SQL
        // NULL.
        Long tmpPKey = value.getPkey();
        if (tmpPKey == null) stmt.bindNull(1); else stmt.bindLong(1, tmpPKey);

        if (value.getAccount() == null) stmt.bindNull(2); else stmt.bindString(2, value.getAccount());

        if (value.getAttUuid() == null) stmt.bindNull(3); else stmt.bindString(3, value.getAttUuid());
    }
}
