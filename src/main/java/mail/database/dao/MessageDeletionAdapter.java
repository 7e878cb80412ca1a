/*
 * Deletes message rows by primary key. createQuery gives a one-parameter DELETE on _id, and bind
 * fills that parameter from each entity's pkey.
 */
package mail.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity2.MessageEntity;
import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class MessageDeletionAdapter extends EntityDeletionOrUpdateAdapter<MessageEntity> {
  public MessageDeletionAdapter(IxnoVikDb __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `message` WHERE `_id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, MessageEntity value) {
    // A null pkey binds NULL, and _id = NULL matches no row, so such an entity deletes nothing.
    if (value.getPkey() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getPkey());
    }
  }
}
