/*
 * Shared statement that sets stateText on the local_draft row with a given uuid; bind the new text
 * first, then the uuid. A uuid matching no row updates nothing.
 */
package download.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.core.database.SMCommonCoreDb;

public final class LocalDraftStateTextUpdate extends SharedSQLiteStatement {

    public LocalDraftStateTextUpdate(SMCommonCoreDb database) {
        super(database);
    }

    @Override
    public String createQuery() {
        final String query = "UPDATE local_draft SET stateText = ? WHERE uuid = ?";
        return query;
    }
}
