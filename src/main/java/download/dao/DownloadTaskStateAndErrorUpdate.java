/*
 * Shared statement that sets state and error_msg on download_task rows with a given ref_id. Bind
 * state, error, ref_id, then state and error again, so rows already holding both are skipped; a
 * NULL on either side of error_msg!=? makes that test not true.
 */
package download.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.core.database.SMCommonCoreDb;

public final class DownloadTaskStateAndErrorUpdate extends SharedSQLiteStatement {

    public DownloadTaskStateAndErrorUpdate(SMCommonCoreDb database) {
        super(database);
    }

    @Override
    public String createQuery() {
        final String query = "UPDATE download_task SET state=?, error_msg=? WHERE ref_id=? AND (state!=? OR error_msg!=?)";
        return query;
    }
}
