/*
 * Shared statement with no arguments that sets state to 2 on every download_task row whose state
 * is below 2, whatever its ref_id.
 */
package download.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.core.database.SMCommonCoreDb;

public final class DownloadTaskStateResetAll extends SharedSQLiteStatement {

    public DownloadTaskStateResetAll(SMCommonCoreDb database) {
        super(database);
    }

    @Override
    public String createQuery() {
        final String query = "UPDATE download_task SET state=2 WHERE state<2";
        return query;
    }
}
