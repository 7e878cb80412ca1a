/*
 * Sets share status, expiry and pick-code together on attachments matched by content id.
 * Placeholders five to seven repeat the three new values, so rows already matching all of them are
 * left untouched.
 */
package mail.database.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class AttachmentShareAndExpiryUpdate extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE attachment SET share_status=?, expire_time=?, need_pick_code=? WHERE content_id=? AND (share_status!=? OR expire_time!=? OR need_pick_code!=?)";
    }

    public AttachmentShareAndExpiryUpdate(IxnoVikDb db) {
        super(db);
    }
}
