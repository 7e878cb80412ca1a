/*
 * Supplies a reusable compiled statement that sets the ref_count of an address row; bind the new
 * count first, then the _id.
 */
package download.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.core.database.SMCommonCoreDb;

public final class UpdateAddressRefCountStatement extends SharedSQLiteStatement {
  public UpdateAddressRefCountStatement(final SMCommonCoreDb database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String _query = "UPDATE address SET ref_count = ? WHERE _id = ?";
    return _query;
  }
}
