/*
 * Supplies a reusable Room statement that deletes every attachment row whose message_uuid equals
 * the one bound argument.
 */
package mail.database.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class AttachmentDeleteStatement extends SharedSQLiteStatement {
  public AttachmentDeleteStatement(IxnoVikDb database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String _query = "DELETE FROM attachment WHERE message_uuid = ?";
    return _query;
  }
}
