/*
 * Room insertion adapter that records the default signature id for an account, binding account and
 * default signature id in column order.
 */
package mail.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity2.SignatureDef;
import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class SignatureDefInsertAdapter extends EntityInsertionAdapter<SignatureDef> {
  public SignatureDefInsertAdapter(IxnoVikDb __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    // OR REPLACE deletes any row that conflicts on a unique constraint before inserting, so a
    // conflicting row is overwritten rather than raising an error.
    return "INSERT OR REPLACE INTO `signature_def` (`account`,`def_sid`) VALUES (?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, SignatureDef value) {
    if (value.getAccount() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getAccount());
    }
    if (value.getDefSid() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getDefSid());
    }
  }
}
