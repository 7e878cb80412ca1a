/*
 * Binds a Signature onto an eight-column INSERT OR ABORT into the signature table for Room's
 * insertion adapter. bind fills placeholders 1 to 8 in the column order given by createQuery,
 * binding NULL for any absent string, so the SQL and the binding order must change together.
 */
package mail.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity2.Signature;
import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class SignatureInsertAdapter extends EntityInsertionAdapter<Signature> {
    @Override
    public final String createQuery() {
        // OR ABORT makes a conflicting row, such as a repeated _id, fail the insert with an error
        // rather than overwrite the stored signature.
        return "INSERT OR ABORT INTO `signature` (`_id`,`uuid`,`sid`,`title`,`content`,`type`,`account`,`sort`) VALUES (?,?,?,?,?,?,?,?)";
    }

    public SignatureInsertAdapter(IxnoVikDb db) {
        super(db);
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Signature signature) {
        // From pkey through account, every nullable property follows one rule: null binds SQL
        // NULL, otherwise the value is bound as is.
        if (signature.getPkey() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindLong(1, signature.getPkey().longValue());
        }
        if (signature.getUuid() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, signature.getUuid());
        }
        if (signature.getSid() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, signature.getSid());
        }
        if (signature.getTitle() == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, signature.getTitle());
        }
        if (signature.getContent() == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, signature.getContent());
        }
        // type is a string for signatures, bound with bindString, unlike the numeric type column
        // of contacts.
        if (signature.getType() == null) {
            supportSQLiteStatement.bindNull(6);
        } else {
            supportSQLiteStatement.bindString(6, signature.getType());
        }
        if (signature.getAccount() == null) {
            supportSQLiteStatement.bindNull(7);
        } else {
            supportSQLiteStatement.bindString(7, signature.getAccount());
        }
        // sort is a primitive bound as a long with no null case, so every inserted signature gets
        // a numeric sort value.
        supportSQLiteStatement.bindLong(8, signature.getSort());
    }
}
