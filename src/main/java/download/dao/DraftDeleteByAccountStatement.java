/*
 * Supplies the SQL for a shared, reusable statement that deletes every local draft whose account
 * equals the bound value.
 */
package download.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.core.database.SMCommonCoreDb;

public final class DraftDeleteByAccountStatement extends SharedSQLiteStatement {
   public DraftDeleteByAccountStatement(SMCommonCoreDb __db) {
      super(__db);
   }

   @Override
   public final String createQuery() {
      return "DELETE FROM local_draft WHERE account = ?";
   }
}
