/*
 * Writes Attachment entities into the attachment table through Room's insertion adapter. The
 * adapter prepares the INSERT from createQuery. For each entity it calls bind, which fills the 19
 * positional placeholders in the order of the column list. Nullable fields become NULL, booleans
 * become 1 or 0, and the optional cloud extension fills the four trailing columns.
 */
package mail.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity2.Attachment;

import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class AttachmentInsertAdapter extends EntityInsertionAdapter<Attachment> {
  public AttachmentInsertAdapter(IxnoVikDb database) {
    super(database);
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, final Attachment entity) {
    if (entity.getPrimaryKey() == null) {
      statement.bindNull(1);
    } else {
      statement.bindLong(1, entity.getPrimaryKey());
    }
    if (entity.getUuid() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.getUuid());
    }
    if (entity.getName() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.getName());
    }
    statement.bindLong(4, entity.getAttType());
    if (entity.getFilename() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.getFilename());
    }
    if (entity.getMimeType() == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, entity.getMimeType());
    }
    statement.bindLong(7, entity.getFileLength());
    final int _tmp;
    // Booleans are stored as integers: an inline attachment binds 1, any other binds 0.
    _tmp = entity.getInline() ? 1 : 0;
    statement.bindLong(8, _tmp);
    if (entity.getContentId() == null) {
      statement.bindNull(9);
    } else {
      statement.bindString(9, entity.getContentId());
    }
    if (entity.getDownloadUrl() == null) {
      statement.bindNull(10);
    } else {
      statement.bindString(10, entity.getDownloadUrl());
    }
    if (entity.getImapPartId() == null) {
      statement.bindNull(11);
    } else {
      statement.bindString(11, entity.getImapPartId());
    }
    if (entity.getMessageUuid() == null) {
      statement.bindNull(12);
    } else {
      statement.bindString(12, entity.getMessageUuid());
    }
    if (entity.getFolderUuid() == null) {
      statement.bindNull(13);
    } else {
      statement.bindString(13, entity.getFolderUuid());
    }
    if (entity.getAccount() == null) {
      statement.bindNull(14);
    } else {
      statement.bindString(14, entity.getAccount());
    }
    statement.bindLong(15, entity.getMessageDate());
    // Indexes 16 to 19 hold the embedded cloud extension. Its sharedStatus value goes to the
    // share_status column, and its need-pick-code flag is stored as 1 or 0.
    final Attachment.CloudAttExt _tmpCloudAttExt = entity.getCloudAttExt();
    if (_tmpCloudAttExt != null) {
      final int _tmp_1;
      _tmp_1 = _tmpCloudAttExt.getNeedPickCode() ? 1 : 0;
      statement.bindLong(16, _tmp_1);
      statement.bindLong(17, _tmpCloudAttExt.getExpireTime());
      statement.bindLong(18, _tmpCloudAttExt.getSharedStatus());
      if (_tmpCloudAttExt.getSha1() == null) {
        statement.bindNull(19);
      } else {
        statement.bindString(19, _tmpCloudAttExt.getSha1());
      }
    } else {
      // Without a cloud extension, all four of its columns are bound NULL, so a missing extension
      // reads back as NULL in every one of them.
      statement.bindNull(16);
      statement.bindNull(17);
      statement.bindNull(18);
      statement.bindNull(19);
    }
  }

  @Override
  public final String createQuery() {
    // INSERT OR ABORT makes a conflicting row, such as a duplicate key, fail the statement with an
    // error instead of replacing the stored row. The column order here must stay in step with the
    // indexes used in bind.
    return "INSERT OR ABORT INTO `attachment` (`_id`,`uuid`,`name`,`att_type`,`filename`,`mime_type`,`file_length`,`inline`,`content_id`,`download_url`,`imap_part_id`,`message_uuid`,`folder_uuid`,`account`,`message_date`,`need_pick_code`,`expire_time`,`share_status`,`sha1`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }
}
