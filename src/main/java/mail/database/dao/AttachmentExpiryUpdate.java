/*
 * Holds a reusable UPDATE that sets an attachment's expire time and pick-code flag by content id.
 * The last two placeholders repeat the new values, so rows already holding both values are
 * skipped.
 */
package mail.database.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class AttachmentExpiryUpdate extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE attachment SET expire_time=?, need_pick_code=? WHERE content_id=? AND (expire_time!=? OR need_pick_code!=?)";
    }

    public AttachmentExpiryUpdate(IxnoVikDb db) {
        super(db);
    }
}
