/*
 * Shared statement that sets remote_file_length on download_task rows with a given ref_id; bind
 * the new length, the ref_id, then the length again so rows already holding it are skipped.
 */
package download.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.core.database.SMCommonCoreDb;

public final class DownloadTaskFileLengthUpdate extends SharedSQLiteStatement {

    public DownloadTaskFileLengthUpdate(SMCommonCoreDb database) {
        super(database);
    }

    @Override
    public String createQuery() {
        final String query = "UPDATE download_task SET remote_file_length=? WHERE ref_id=? AND remote_file_length!=?";
        return query;
    }
}
