/*
 * Supplies Room's update adapter that writes only the flags column of a message row, identified by
 * the id in an IdFlags.
 */
package mail.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity.IdFlags;
import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class MessageFlagsUpdateAdapter extends EntityDeletionOrUpdateAdapter<IdFlags> {
    @Override
    public final String createQuery() {
        return "UPDATE OR ABORT `message` SET `_id` = ?,`flags` = ? WHERE `_id` = ?";
    }

    public MessageFlagsUpdateAdapter(IxnoVikDb db) {
        super(db);
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, IdFlags idFlags) {
        if (idFlags.getId() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindLong(1, idFlags.getId().longValue());
        }
        // Flags are a primitive long, so every update overwrites the stored value, even with zero.
        supportSQLiteStatement.bindLong(2, idFlags.getFlags());
        // Placeholder 3 is the WHERE key and must equal placeholder 1 so the row keeps its _id. A
        // null id binds NULL and matches no row.
        if (idFlags.getId() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindLong(3, idFlags.getId().longValue());
        }
    }
}
