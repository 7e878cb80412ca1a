/*
 * Shared statement that sets state on the local_draft row with a given uuid; bind the new state
 * first, then the uuid. An unmatched uuid changes nothing.
 */
package download.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.core.database.SMCommonCoreDb;

public final class LocalDraftStateUpdate extends SharedSQLiteStatement {

    public LocalDraftStateUpdate(SMCommonCoreDb database) {
        super(database);
    }

    @Override
    public String createQuery() {
        final String query = "UPDATE local_draft SET state = ? WHERE uuid = ?";
        return query;
    }
}
