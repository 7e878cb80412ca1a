/*
 * Supplies the SQL for a shared, reusable statement that deletes every calendar row whose
 * message_uuid equals the single bound argument.
 */
package download.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.core.database.SMCommonCoreDb;

public final class CalendarDeleteByMessageUuidStatement extends SharedSQLiteStatement {
   public CalendarDeleteByMessageUuidStatement(SMCommonCoreDb __db) {
      super(__db);
   }

   @Override
   public final String createQuery() {
      return "DELETE FROM calendar WHERE message_uuid = ?";
   }
}
