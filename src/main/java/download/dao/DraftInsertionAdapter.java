/*
 * Writes a LocalDraftEntity as a new local_draft row. bind fills the 17 placeholders of the INSERT
 * query in the same order as its column list, binding SQL NULL where nullable text or the send
 * time is absent. The address fields are turned into strings through the owning dao's converter
 * before they are bound.
 */
package download.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity.LocalDraftEntity;

import com.sina.mail.core.database.SMCommonCoreDb;
import com.sina.mail.core.database.entity.SimpleAddressDbConverter;

public final class DraftInsertionAdapter extends EntityInsertionAdapter<LocalDraftEntity> {
   /**
    * The owning dao, read on every bind for its address converter.
    */
   public final LocalDraftDao2 draftDao;

   public DraftInsertionAdapter(LocalDraftDao2 draftDao, SMCommonCoreDb __db) {
      super(__db);
      this.draftDao = draftDao;
   }

   @Override
   public final void bind(SupportSQLiteStatement stmt, LocalDraftEntity value) {
      String text = value.getUuid();
      if (text == null) {
         stmt.bindNull(1);
      } else {
         stmt.bindString(1, text);
      }

      text = value.getSubject();
      if (text == null) {
         stmt.bindNull(2);
      } else {
         stmt.bindString(2, text);
      }

      text = value.getSketch();
      if (text == null) {
         stmt.bindNull(3);
      } else {
         stmt.bindString(3, text);
      }

      // date is a primitive, so it is always bound as a number and never as NULL.
      stmt.bindLong(4, value.getDate());
      text = value.getAccountEmail();
      if (text == null) {
         stmt.bindNull(5);
      } else {
         stmt.bindString(5, text);
      }

      SimpleAddressDbConverter converter = this.draftDao.converter;
      // The sender goes through the static converter method, while to, cc and bcc use the dao's
      // converter instance; each of them ends up as one text column.
      String converted = SimpleAddressDbConverter.fromAddress(value.getFromAddress());
      stmt.bindString(6, converted);
      converted = converter.fromAddressList(value.getToAddresses());
      stmt.bindString(7, converted);
      converted = converter.fromAddressList(value.getCcAddresses());
      stmt.bindString(8, converted);
      converted = converter.fromAddressList(value.getBccAddresses());
      stmt.bindString(9, converted);
      // Stored as an integer, with true written as 1 and false as 0.
      stmt.bindLong(10, (long)(value.getSeparately() ? 1 : 0));
      stmt.bindLong(11, value.getForWhat());
      stmt.bindLong(12, value.getState());
      text = value.getStateText();
      if (text == null) {
         stmt.bindNull(13);
      } else {
         stmt.bindString(13, text);
      }

      // A missing send time is stored as NULL, not as 0.
      Long sendTime = value.getSendTime();
      if (sendTime == null) {
         stmt.bindNull(14);
      } else {
         stmt.bindLong(14, sendTime);
      }

      text = value.getRemoteDraftUuid();
      if (text == null) {
         stmt.bindNull(15);
      } else {
         stmt.bindString(15, text);
      }

      stmt.bindLong(16, value.getLink());
      text = value.getLinkedMessageUuid();
      if (text == null) {
         stmt.bindNull(17);
      } else {
         stmt.bindString(17, text);
      }

   }

   @Override
   public final String createQuery() {
      // With OR ABORT, a constraint conflict aborts this statement and raises an error, while
      // earlier statements in the same transaction stay in place.
      return "INSERT OR ABORT INTO `local_draft` (`uuid`,`subject`,`sketch`,`date`,`account`,`from`,`to`,`cc`,`bcc`,`separately`,`for_what`,`state`,`stateText`,`sendTime`,`remote_draft_uuid`,`link`,`linked_message_uuid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
   }
}
