/*
 * Inserts an address row from an AddressEntity, binding its key, email, name and reference count
 * to the four placeholders in column order.
 */
package download.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity.AddressEntity;

import com.sina.mail.core.database.SMCommonCoreDb;

public final class AddressInsertAdapter extends EntityInsertionAdapter<AddressEntity> {
    @Override // androidx.room.EntityInsertionAdapter, androidx.room.SharedSQLiteStatement
    public String createQuery() {
        // OR ABORT makes a constraint conflict, such as a duplicate `_id`, fail the statement with
        // an error instead of replacing the row.
        return "INSERT OR ABORT INTO `address` (`_id`,`email`,`name`,`ref_count`) VALUES (?,?,?,?)";
    }

    public AddressInsertAdapter(SMCommonCoreDb db) {
        super(db);
    }

    @Override // androidx.room.EntityInsertionAdapter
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
        // The reference count is always bound as a number, with no null branch like the other
        // columns.
        stmt.bindLong(4, value.getRefCount());
    }
}
