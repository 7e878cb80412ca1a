/*
 * Shared statement that moves every download_task row from one state to another; bind the new
 * state first, then the state to match, for example 3 then 1.
 */
package download.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.core.database.SMCommonCoreDb;

public final class DownloadTaskStateByStateUpdate extends SharedSQLiteStatement {

    public DownloadTaskStateByStateUpdate(SMCommonCoreDb database) {
        super(database);
    }

    @Override
    public String createQuery() {
        final String query = "UPDATE download_task SET state=? WHERE state=?";
        return query;
    }
}
