/*
 * Room update adapter that rewrites all eight signature columns of the row matched by primary key.
 * Parameters 1 to 8 follow the SET list, and parameter 9 is the WHERE key.
 */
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
    // OR ABORT turns a constraint conflict into an error that aborts only this statement.
    return "UPDATE OR ABORT `signature` SET `_id` = ?,`uuid` = ?,`sid` = ?,`title` = ?,`content` = ?,`type` = ?,`account` = ?,`sort` = ? WHERE `_id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, Signature value) {
    if (value.getPkey() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getPkey());
    }
    if (value.getUuid() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getUuid());
    }
    if (value.getSid() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getSid());
    }
    if (value.getTitle() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getTitle());
    }
    if (value.getContent() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getContent());
    }
    if (value.getType() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getType());
    }
    if (value.getAccount() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getAccount());
    }
    // sort is bound without a null check, unlike the key and text fields.
    stmt.bindLong(8, value.getSort());
    // Rebinds the primary key from parameter 1 as the WHERE key, so _id keeps its value; a null
    // key matches no row.
    if (value.getPkey() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindLong(9, value.getPkey());
    }
  }
}
