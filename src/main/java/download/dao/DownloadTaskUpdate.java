/*
 * Binds a DownloadTaskEntity into a full-row UPDATE of download_task that rewrites all twelve
 * columns of the row whose _id matches the entity's key.
 */
package download.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity.DownloadTaskEntity;
import com.sina.mail.core.database.SMCommonCoreDb;

public final class DownloadTaskUpdate extends EntityDeletionOrUpdateAdapter {

    public DownloadTaskUpdate(SMCommonCoreDb database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // OR ABORT makes a constraint violation abort this statement with an error. _id also
        // appears in the SET list, so it is rewritten with the same key that the WHERE clause
        // matches.
        final String query = "UPDATE OR ABORT `download_task` SET `_id` = ?,`ref_id` = ?,`ref_type` = ?,`account` = ?,`target_file_path` = ?,`ext_info` = ?,`remote_file_length` = ?,`state` = ?,`create_time` = ?,`sort` = ?,`complete_time` = ?,`error_msg` = ? WHERE `_id` = ?";
        return query;
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        // Positions 1 to 12 follow the SET list in order and position 13 is the WHERE key; the
        // cast is unchecked, so another type throws ClassCastException.
        final DownloadTaskEntity castedEntity = (DownloadTaskEntity) entity;
        int argIndex = 1;
        if (castedEntity.getPrimaryKey() == null) {
            statement.bindNull(argIndex);
        } else {
            statement.bindLong(argIndex, castedEntity.getPrimaryKey());
        }
        argIndex = 2;
        if (castedEntity.getRefId() == null) {
            statement.bindNull(argIndex);
        } else {
            statement.bindString(argIndex, castedEntity.getRefId());
        }
        argIndex = 3;
        statement.bindLong(argIndex, castedEntity.getRefType());
        argIndex = 4;
        // The account column takes the entity's account email.
        if (castedEntity.getAccountEmail() == null) {
            statement.bindNull(argIndex);
        } else {
            statement.bindString(argIndex, castedEntity.getAccountEmail());
        }
        argIndex = 5;
        if (castedEntity.getTargetFilePath() == null) {
            statement.bindNull(argIndex);
        } else {
            statement.bindString(argIndex, castedEntity.getTargetFilePath());
        }
        argIndex = 6;
        if (castedEntity.getExtInfo() == null) {
            statement.bindNull(argIndex);
        } else {
            statement.bindString(argIndex, castedEntity.getExtInfo());
        }
        argIndex = 7;
        // The numeric fields at positions 7 to 11 are bound with bindLong directly, with no null
        // check.
        statement.bindLong(argIndex, castedEntity.getRemoteFileLength());
        argIndex = 8;
        statement.bindLong(argIndex, castedEntity.getState());
        argIndex = 9;
        statement.bindLong(argIndex, castedEntity.getCreateTime());
        argIndex = 10;
        statement.bindLong(argIndex, castedEntity.getSort());
        argIndex = 11;
        statement.bindLong(argIndex, castedEntity.getCompleteTime());
        argIndex = 12;
        if (castedEntity.getErrorMsg() == null) {
            statement.bindNull(argIndex);
        } else {
            statement.bindString(argIndex, castedEntity.getErrorMsg());
        }
        argIndex = 13;
        // The key is bound a second time for WHERE; when it is null the clause becomes _id = NULL,
        // which is never true, so no row is updated.
        if (castedEntity.getPrimaryKey() == null) {
            statement.bindNull(argIndex);
        } else {
            statement.bindLong(argIndex, castedEntity.getPrimaryKey());
        }
    }
}
