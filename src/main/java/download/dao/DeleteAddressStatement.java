/*
 * Supplies Room with a reusable compiled statement that deletes the address row whose _id equals
 * its single bound argument.
 */
package download.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.core.database.SMCommonCoreDb;

public final class DeleteAddressStatement extends SharedSQLiteStatement {
  public DeleteAddressStatement(final SMCommonCoreDb database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String _query = "DELETE FROM address WHERE _id = ?";
    return _query;
  }
}
