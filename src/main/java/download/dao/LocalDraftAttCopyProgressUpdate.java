/*
 * Sets copy_progress on the local_draft_att row with the given uuid, skipping a row whose progress
 * already equals the third placeholder; callers bind all three.
 */
package download.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.core.database.SMCommonCoreDb;

public final class LocalDraftAttCopyProgressUpdate extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "UPDATE local_draft_att set copy_progress = ? WHERE uuid = ? AND copy_progress != ?";
    }

    public LocalDraftAttCopyProgressUpdate(SMCommonCoreDb db) {
        super(db);
    }
}
