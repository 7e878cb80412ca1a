/*
 * Shared statement that sets state on download_task rows with a given ref_id; bind the new state,
 * the ref_id, then the state again so rows already in it are skipped.
 */
package download.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.core.database.SMCommonCoreDb;

public final class DownloadTaskStateByRefUpdate extends SharedSQLiteStatement {

    public DownloadTaskStateByRefUpdate(SMCommonCoreDb database) {
        super(database);
    }

    @Override
    public String createQuery() {
        final String query = "UPDATE download_task SET state=? WHERE ref_id=? AND state!=?";
        return query;
    }
}
