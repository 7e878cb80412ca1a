/*
 * Sets file_length on the local_draft_att row with the given uuid; this class supplies only the
 * SQL, so callers bind both placeholders.
 */
package download.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.core.database.SMCommonCoreDb;

public final class LocalDraftAttFileLengthUpdate extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "UPDATE local_draft_att set file_length = ? WHERE uuid = ?";
    }

    public LocalDraftAttFileLengthUpdate(SMCommonCoreDb db) {
        super(db);
    }
}
