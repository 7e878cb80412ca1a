/*
 * Rewrites every column of one address row from an AddressEntity, finding the row by the entity's
 * own key.
 */
package download.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity.AddressEntity;

import com.sina.mail.core.database.SMCommonCoreDb;

public final class AddressUpdateAdapter extends EntityDeletionOrUpdateAdapter<AddressEntity> {
    @Override // androidx.room.EntityDeletionOrUpdateAdapter, androidx.room.SharedSQLiteStatement
    public String createQuery() {
        // Placeholders 1 to 4 hold the new values and placeholder 5 holds the key for the WHERE
        // clause; OR ABORT makes a constraint conflict fail the statement with an error.
        return "UPDATE OR ABORT `address` SET `_id` = ?,`email` = ?,`name` = ?,`ref_count` = ? WHERE `_id` = ?";
    }

    public AddressUpdateAdapter(SMCommonCoreDb db) {
        super(db);
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public void bind(SupportSQLiteStatement stmt, AddressEntity value) {
        if (value.getPkey() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindLong(1, value.getPkey().longValue());
        }
        if (value.getEmail() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.getEmail());
        }
        if (value.getName() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, value.getRefCount());
        // The fifth placeholder repeats the key, so the matched row keeps the same `_id`; with a
        // null key the test `_id = NULL` matches no row.
        if (value.getPkey() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindLong(5, value.getPkey().longValue());
        }
    }
}
