/*
 * Sets copy_state on the local_draft_att row with the given uuid, skipping a row whose state
 * already equals the third placeholder; callers bind all three.
 */
package download.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.core.database.SMCommonCoreDb;

public final class LocalDraftAttCopyStateUpdate extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "UPDATE local_draft_att set copy_state = ? WHERE uuid = ? AND copy_state != ?";
    }

    public LocalDraftAttCopyStateUpdate(SMCommonCoreDb db) {
        super(db);
    }
}
