/*
 * Room deletion adapter for folder rows that binds the entity's primary key into the WHERE clause.
 * A null key binds NULL, which matches no row because = NULL is never true in SQL.
 */
package mail.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity2.FolderEntity;
import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class FolderDeleteAdapter extends EntityDeletionOrUpdateAdapter<FolderEntity> {
  public FolderDeleteAdapter(IxnoVikDb __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `folder` WHERE `_id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, FolderEntity value) {
    if (value.getPkey() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getPkey());
    }
  }
}
