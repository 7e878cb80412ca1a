/*
 * Deletes one address row by primary key; Room compiles createQuery once and calls bind to fill
 * its single placeholder for each entity.
 */
package download.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity.AddressEntity;

import com.sina.mail.core.database.SMCommonCoreDb;

public final class AddressDeleteAdapter extends EntityDeletionOrUpdateAdapter<AddressEntity> {
    @Override // androidx.room.EntityDeletionOrUpdateAdapter, androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "DELETE FROM `address` WHERE `_id` = ?";
    }

    public AddressDeleteAdapter(SMCommonCoreDb db) {
        super(db);
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public void bind(SupportSQLiteStatement stmt, AddressEntity value) {
        // A null key binds NULL, and `_id = NULL` is never true in SQL, so that entity deletes
        // nothing.
        if (value.getPkey() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindLong(1, value.getPkey().longValue());
        }
    }
}
