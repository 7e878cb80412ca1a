/*
 * Deletes one local_draft_att row chosen by its text uuid; Room compiles createQuery once and
 * calls bind for each entity passed to the adapter.
 */
package download.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity.LocalDraftAtt;

import com.sina.mail.core.database.SMCommonCoreDb;

public final class LocalDraftAttDeleteAdapter extends EntityDeletionOrUpdateAdapter<LocalDraftAtt> {
    @Override // androidx.room.EntityDeletionOrUpdateAdapter, androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "DELETE FROM `local_draft_att` WHERE `uuid` = ?";
    }

    public LocalDraftAttDeleteAdapter(SMCommonCoreDb db) {
        super(db);
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public void bind(SupportSQLiteStatement stmt, LocalDraftAtt value) {
        // A null uuid binds NULL, and `uuid = NULL` is never true, so nothing is deleted.
        if (value.getUuid() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.getUuid());
        }
    }
}
