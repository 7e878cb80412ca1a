/*
 * Room insertion adapter that writes every column of a folder entity in one statement, binding
 * parameters in the column order of the query.
 */
package mail.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity2.FolderEntity;
import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class FolderInsertAdapter extends EntityInsertionAdapter<FolderEntity> {
  public FolderInsertAdapter(IxnoVikDb __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    // OR ABORT makes a constraint conflict abort this statement and raise an error instead of
    // replacing the existing row.
    return "INSERT OR ABORT INTO `folder` (`_id`,`uuid`,`account`,`fid`,`name`,`imap_path`,`standard_type`,`sort`,`msg_count`,`unread_count`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, FolderEntity value) {
    // Object fields bind NULL when absent, while folder id, sort and the two counts are bound
    // without a null check.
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
    if (value.getAccount() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getAccount());
    }
    stmt.bindLong(4, value.getFolderId());
    if (value.getName() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getName());
    }
    if (value.getImapPath() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getImapPath());
    }
    if (value.getStandardType() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getStandardType());
    }
    stmt.bindLong(8, value.getSort());
    stmt.bindLong(9, value.getMsgCount());
    stmt.bindLong(10, value.getUnreadCount());
  }
}
