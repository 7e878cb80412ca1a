/*
 * Supplies the SQL for a shared, reusable statement that deletes the local draft row whose uuid
 * equals the bound value.
 */
package download.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.core.database.SMCommonCoreDb;

public final class DraftDeleteByUuidStatement extends SharedSQLiteStatement {
   public DraftDeleteByUuidStatement(SMCommonCoreDb __db) {
      super(__db);
   }

   @Override
   public final String createQuery() {
      return "DELETE FROM local_draft WHERE uuid = ?";
   }
}
