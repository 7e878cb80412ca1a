/*
 * Shared statement that sets state to 2 on download_task rows with the bound ref_id whose state is
 * below 2; rows already at 2 or above stay untouched.
 */
package download.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.core.database.SMCommonCoreDb;

public final class DownloadTaskCancelByRef extends SharedSQLiteStatement {

    public DownloadTaskCancelByRef(SMCommonCoreDb database) {
        super(database);
    }

    @Override
    public String createQuery() {
        final String query = "UPDATE download_task SET state=2 WHERE ref_id=? AND state<2";
        return query;
    }
}
