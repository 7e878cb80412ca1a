package mail.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity2.Signature;
import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class SignatureUpdateAdapter extends EntityDeletionOrUpdateAdapter<Signature> {
  public SignatureUpdateAdapter(IxnoVikDb __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    return "UPDATE OR ABORT `signature` SET `_id` = ?,`uuid` = ?,`sid` = ?,`title` = ?,`content` = ?,`type` = ?,`account` = ?,`sort` = ? WHERE `_id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, Signature value) {
    if (value.pkey == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.pkey);
    }
    if (value.uuid == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.uuid);
    }
    if (value.sid == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.sid);
    }
    if (value.title == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.title);
    }
    if (value.content == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.content);
    }
    if (value.getType() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getType());
    }
    if (value.account == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.account);
    }
    stmt.bindLong(8, value.sort);
    if (value.pkey == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindLong(9, value.pkey);
    }
  }
}
