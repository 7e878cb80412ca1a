/*
 * Provides a shared UPDATE that sets an attachment's need_pick_code by uuid. The third placeholder
 * repeats the new value, so unchanged rows are skipped.
 */
package mail.database.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class AttachmentPickCodeUpdate extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE attachment SET need_pick_code=? WHERE uuid=? AND need_pick_code!=?";
    }

    public AttachmentPickCodeUpdate(IxnoVikDb db) {
        super(db);
    }
}
