/*
 * Deletes one download_task row by its _id, taking the key from the entity Room passes to bind.
 */
package download.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity.DownloadTaskEntity;
import com.sina.mail.core.database.SMCommonCoreDb;

public final class DownloadTaskDelete extends EntityDeletionOrUpdateAdapter {

    public DownloadTaskDelete(SMCommonCoreDb database) {
        super(database);
    }

    @Override
    public String createQuery() {
        final String query = "DELETE FROM `download_task` WHERE `_id` = ?";
        return query;
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        // The cast is unchecked, so an entity of another type throws ClassCastException. A null
        // primary key binds NULL, and _id = NULL matches no row, so nothing is deleted.
        final DownloadTaskEntity castedEntity = (DownloadTaskEntity) entity;
        final int argIndex = 1;
        if (castedEntity.getPrimaryKey() == null) {
            statement.bindNull(argIndex);
        } else {
            statement.bindLong(argIndex, castedEntity.getPrimaryKey());
        }
    }
}
