/*
 * Writes MessageEntity objects into the message table through Room's insertion adapter. bind fills
 * 24 positional placeholders in the order of the column list in createQuery and stores booleans as
 * 1 or 0. Address lists are turned into strings with the converter held by the owning
 * MessageDaoImpl, and the embedded address bundle maps to the five trailing columns.
 */
package mail.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity.AddressBundleEntity;
import app.database.entity2.MessageEntity;

import com.sina.mail.core.database.entity.SimpleAddressDbConverter;
import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class MessageInsertAdapter extends EntityInsertionAdapter<MessageEntity> {
  /**
   * Owning DAO, read only for its shared address converter.
   */
  public final MessageDaoImpl dao;

  public MessageInsertAdapter(MessageDaoImpl dao, IxnoVikDb database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, final MessageEntity entity) {
    // A null key binds NULL, so the insert supplies no _id value.
    if (entity.getPkey() == null) {
      statement.bindNull(1);
    } else {
      statement.bindLong(1, entity.getPkey());
    }
    if (entity.getUuid() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.getUuid());
    }
    if (entity.getMessageId() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.getMessageId());
    }
    if (entity.getSubject() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.getSubject());
    }
    if (entity.getSketch() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.getSketch());
    }
    statement.bindLong(6, entity.getDate());
    statement.bindLong(7, entity.getFlags());
    final int _tmp;
    // Booleans such as separately, detail_loaded and notification are stored as integers, 1 for
    // true and 0 for false.
    _tmp = entity.getSeparately() ? 1 : 0;
    statement.bindLong(8, _tmp);
    final String _tmp_1;
    // Reply-to addresses are serialized by the DAO's converter and bound with bindString, without
    // the null branch that the plain text columns have.
    final SimpleAddressDbConverter addressConverter = dao.__simpleAddressDbConverter;
    _tmp_1 = addressConverter.fromAddressList(entity.getReplyTo());
    statement.bindString(9, _tmp_1);
    final int _tmp_2;
    _tmp_2 = entity.getDetailLoaded() ? 1 : 0;
    statement.bindLong(10, _tmp_2);
    if (entity.getAccount() == null) {
      statement.bindNull(11);
    } else {
      statement.bindString(11, entity.getAccount());
    }
    if (entity.getFolderUuid() == null) {
      statement.bindNull(12);
    } else {
      statement.bindString(12, entity.getFolderUuid());
    }
    if (entity.getFolderStandardType() == null) {
      statement.bindNull(13);
    } else {
      statement.bindString(13, entity.getFolderStandardType());
    }
    statement.bindLong(14, entity.getFolderId());
    if (entity.getImapFolderPath() == null) {
      statement.bindNull(15);
    } else {
      statement.bindString(15, entity.getImapFolderPath());
    }
    statement.bindLong(16, entity.getImapUid());
    if (entity.getTags() == null) {
      statement.bindNull(17);
    } else {
      statement.bindString(17, entity.getTags());
    }
    final int _tmp_3;
    _tmp_3 = entity.getNotification() ? 1 : 0;
    statement.bindLong(18, _tmp_3);
    statement.bindLong(19, entity.getSendTime());
    // Indexes 20 to 24 hold the embedded address bundle. The single sender goes through the static
    // fromAddress, while the from, to, cc and bcc lists are serialized by the DAO's converter
    // instance.
    final AddressBundleEntity _tmpAddressBundle = entity.getAddressBundle();
    if (_tmpAddressBundle != null) {
      final SimpleAddressDbConverter addressConverter_1 = dao.__simpleAddressDbConverter;
      final String _tmp_4;
      _tmp_4 = SimpleAddressDbConverter.fromAddress(_tmpAddressBundle.getSender());
      statement.bindString(20, _tmp_4);
      final String _tmp_5;
      _tmp_5 = addressConverter_1.fromAddressList(_tmpAddressBundle.getFrom());
      statement.bindString(21, _tmp_5);
      final String _tmp_6;
      _tmp_6 = addressConverter_1.fromAddressList(_tmpAddressBundle.getTo());
      statement.bindString(22, _tmp_6);
      final String _tmp_7;
      _tmp_7 = addressConverter_1.fromAddressList(_tmpAddressBundle.getCc());
      statement.bindString(23, _tmp_7);
      final String _tmp_8;
      _tmp_8 = addressConverter_1.fromAddressList(_tmpAddressBundle.getBcc());
      statement.bindString(24, _tmp_8);
    } else {
      // No address bundle: all embedded address columns are stored as NULL
      statement.bindNull(20);
      statement.bindNull(21);
      statement.bindNull(22);
      statement.bindNull(23);
      statement.bindNull(24);
    }
  }

  @Override
  public final String createQuery() {
    // INSERT OR ABORT makes a conflict, for example a repeated _id, fail with an error rather than
    // overwrite the stored message. sm_from and sm_to are the column names for the from and to
    // lists, and this list must stay aligned with the bind indexes.
    return "INSERT OR ABORT INTO `message` (`_id`,`uuid`,`mid`,`subject`,`sketch`,`date`,`flags`,`separately`,`reply_to`,`detail_loaded`,`account`,`folder_uuid`,`folder_standard_type`,`fid`,`imap_folder_path`,`imap_uid`,`tags`,`notification`,`sendTime`,`sender`,`sm_from`,`sm_to`,`cc`,`bcc`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }
}
