/*
 * Provides a shared UPDATE that sets share_status for attachments with a given content id. The
 * third placeholder repeats the new status, so unchanged rows are skipped.
 */
package mail.database.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class AttachmentShareStatusUpdate extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE attachment SET share_status=? WHERE content_id=? AND share_status!=?";
    }

    public AttachmentShareStatusUpdate(IxnoVikDb db) {
        super(db);
    }
}
