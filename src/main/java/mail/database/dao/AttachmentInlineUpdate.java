/*
 * Provides a shared UPDATE that sets an attachment's inline value by uuid. The third placeholder
 * repeats the new value, so unchanged rows are skipped.
 */
package mail.database.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class AttachmentInlineUpdate extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE attachment SET inline=? WHERE uuid=? AND inline!=?";
    }

    public AttachmentInlineUpdate(IxnoVikDb db) {
        super(db);
    }
}
