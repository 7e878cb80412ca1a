/*
 * Binds a DownloadTaskEntity into an INSERT on download_task for Room's insertion adapter, one
 * value per column in the order the SQL lists them.
 */
package download.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity.DownloadTaskEntity;
import com.sina.mail.core.database.SMCommonCoreDb;

public final class DownloadTaskInsert extends EntityInsertionAdapter {

    public DownloadTaskInsert(SMCommonCoreDb database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // OR ABORT makes any constraint violation abort this statement and raise an error, undoing
        // only this statement's own changes.
        final String query = "INSERT OR ABORT INTO `download_task` (`_id`,`ref_id`,`ref_type`,`account`,`target_file_path`,`ext_info`,`remote_file_length`,`state`,`create_time`,`sort`,`complete_time`,`error_msg`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
        return query;
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        // The cast is unchecked; an entity of another type throws ClassCastException before
        // anything is bound.
        final DownloadTaskEntity castedEntity = (DownloadTaskEntity) entity;
        int argIndex = 1;
        // Each nullable field binds SQL NULL when its getter returns null; positions 1 to 12 must
        // stay aligned with the column list in createQuery.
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
        // refType here, and the numeric fields at positions 7 to 11, are bound with bindLong
        // directly, with no null check.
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
    }
}
