/*
 * Supplies Room's delete adapter for contacts, removing one contact row by its _id primary key.
 */
package mail.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity2.ContactEntity;
import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class ContactDeleteAdapter extends EntityDeletionOrUpdateAdapter<ContactEntity> {
    @Override
    public final String createQuery() {
        return "DELETE FROM `contact` WHERE `_id` = ?";
    }

    public ContactDeleteAdapter(IxnoVikDb db) {
        super(db);
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, ContactEntity contactEntity) {
        // A null pkey binds NULL, and since `_id = NULL` is never true in SQL, such an entity
        // deletes no row.
        if (contactEntity.getPkey() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindLong(1, contactEntity.getPkey().longValue());
        }
    }
}
