/*
 * Binds a ContactEntity's fields onto a 23-column INSERT OR ABORT into the contact table, which
 * Room's insertion adapter then executes. createQuery supplies the SQL, and bind fills
 * placeholders 1 to 23 in the same order as the column list, so the two must always change
 * together. Each nullable property binds NULL when absent. type and sort are primitives and always
 * bound as longs.
 */
package mail.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity2.ContactEntity;
import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class ContactInsertAdapter extends EntityInsertionAdapter<ContactEntity> {
    @Override
    public final String createQuery() {
        // OR ABORT means a constraint clash, for example a duplicate _id, stops the statement with
        // an error instead of replacing the existing row.
        return "INSERT OR ABORT INTO `contact` (`_id`,`uuid`,`cid`,`account`,`name`,`email`,`email2`,`description`,`mobile`,`company`,`job`,`thumbnail`,`address`,`dept_id`,`dept_name`,`nav_id`,`nav_name`,`tel`,`user`,`staff_no`,`chat_id`,`type`,`sort`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    public ContactInsertAdapter(IxnoVikDb db) {
        super(db);
    }

    /**
     * Runs once for each entity passed to an insert call. Placeholder indexes start at 1, as
     * SQLite requires.
     */
    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, ContactEntity contactEntity) {
        if (contactEntity.getPkey() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindLong(1, contactEntity.getPkey().longValue());
        }
        // Placeholders 2 to 21 follow one pattern: a null string becomes SQL NULL, otherwise the
        // text is bound unchanged.
        if (contactEntity.getUuid() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, contactEntity.getUuid());
        }
        if (contactEntity.getCid() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, contactEntity.getCid());
        }
        if (contactEntity.getAccount() == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, contactEntity.getAccount());
        }
        if (contactEntity.getName() == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, contactEntity.getName());
        }
        if (contactEntity.getEmail() == null) {
            supportSQLiteStatement.bindNull(6);
        } else {
            supportSQLiteStatement.bindString(6, contactEntity.getEmail());
        }
        if (contactEntity.getEmail2() == null) {
            supportSQLiteStatement.bindNull(7);
        } else {
            supportSQLiteStatement.bindString(7, contactEntity.getEmail2());
        }
        if (contactEntity.getDescription() == null) {
            supportSQLiteStatement.bindNull(8);
        } else {
            supportSQLiteStatement.bindString(8, contactEntity.getDescription());
        }
        if (contactEntity.getMobile() == null) {
            supportSQLiteStatement.bindNull(9);
        } else {
            supportSQLiteStatement.bindString(9, contactEntity.getMobile());
        }
        if (contactEntity.getCompany() == null) {
            supportSQLiteStatement.bindNull(10);
        } else {
            supportSQLiteStatement.bindString(10, contactEntity.getCompany());
        }
        if (contactEntity.getJob() == null) {
            supportSQLiteStatement.bindNull(11);
        } else {
            supportSQLiteStatement.bindString(11, contactEntity.getJob());
        }
        if (contactEntity.getThumbnail() == null) {
            supportSQLiteStatement.bindNull(12);
        } else {
            supportSQLiteStatement.bindString(12, contactEntity.getThumbnail());
        }
        if (contactEntity.getAddress() == null) {
            supportSQLiteStatement.bindNull(13);
        } else {
            supportSQLiteStatement.bindString(13, contactEntity.getAddress());
        }
        if (contactEntity.getDeptId() == null) {
            supportSQLiteStatement.bindNull(14);
        } else {
            supportSQLiteStatement.bindString(14, contactEntity.getDeptId());
        }
        if (contactEntity.getDeptName() == null) {
            supportSQLiteStatement.bindNull(15);
        } else {
            supportSQLiteStatement.bindString(15, contactEntity.getDeptName());
        }
        if (contactEntity.getNavId() == null) {
            supportSQLiteStatement.bindNull(16);
        } else {
            supportSQLiteStatement.bindString(16, contactEntity.getNavId());
        }
        if (contactEntity.getNavName() == null) {
            supportSQLiteStatement.bindNull(17);
        } else {
            supportSQLiteStatement.bindString(17, contactEntity.getNavName());
        }
        // The telephone property is stored in the column named tel, so the property and column
        // names differ here. The index must stay at 18 to match the column list.
        if (contactEntity.getTelephone() == null) {
            supportSQLiteStatement.bindNull(18);
        } else {
            supportSQLiteStatement.bindString(18, contactEntity.getTelephone());
        }
        if (contactEntity.getUser() == null) {
            supportSQLiteStatement.bindNull(19);
        } else {
            supportSQLiteStatement.bindString(19, contactEntity.getUser());
        }
        if (contactEntity.getStaffNo() == null) {
            supportSQLiteStatement.bindNull(20);
        } else {
            supportSQLiteStatement.bindString(20, contactEntity.getStaffNo());
        }
        if (contactEntity.getChatId() == null) {
            supportSQLiteStatement.bindNull(21);
        } else {
            supportSQLiteStatement.bindString(21, contactEntity.getChatId());
        }
        // type and sort are read without null checks and bound as 64-bit integers at positions 22
        // and 23, the last two columns of the INSERT.
        supportSQLiteStatement.bindLong(22, contactEntity.getType());
        supportSQLiteStatement.bindLong(23, contactEntity.getSort());
    }
}
