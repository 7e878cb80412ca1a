/*
 * Deletes local drafts by uuid: bind places each entity's uuid into the single placeholder of the
 * DELETE query.
 */
package download.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity.LocalDraftEntity;

import com.sina.mail.core.database.SMCommonCoreDb;

public final class DraftDeletionAdapter extends EntityDeletionOrUpdateAdapter<LocalDraftEntity> {
   public DraftDeletionAdapter(SMCommonCoreDb __db) {
      super(__db);
   }

   @Override
   public final void bind(SupportSQLiteStatement stmt, LocalDraftEntity value) {
      String uuid = value.getUuid();
      // A null uuid is bound as SQL NULL, which uuid = ? never matches, so no row is deleted.
      if (uuid == null) {
         stmt.bindNull(1);
      } else {
         stmt.bindString(1, uuid);
      }

   }

   @Override
   public final String createQuery() {
      return "DELETE FROM `local_draft` WHERE `uuid` = ?";
   }
}
