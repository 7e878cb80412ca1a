package mail.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity2.ContactEntity;
import com.sina.mail.ixnovik.database.IxnoVikDb;

/**
 * Rewrites every column of the contact row whose `_id` equals pkey. Under OR ABORT, a constraint
 * conflict fails the update.
 */
public final class ContactUpdateAdapter extends EntityDeletionOrUpdateAdapter<ContactEntity> {
    @Override
    public final String createQuery() {
        // Positions 1 to 23 follow the SET list, and 24 is the WHERE key. The column order matches
        // ContactInsertAdapter, so keep the two in step when adding a column.
        return "UPDATE OR ABORT `contact` SET `_id` = ?,`uuid` = ?,`cid` = ?,`account` = ?,`name` = ?,`email` = ?,`email2` = ?,`description` = ?,`mobile` = ?,`company` = ?,`job` = ?,`thumbnail` = ?,`address` = ?,`dept_id` = ?,`dept_name` = ?,`nav_id` = ?,`nav_name` = ?,`tel` = ?,`user` = ?,`staff_no` = ?,`chat_id` = ?,`type` = ?,`sort` = ? WHERE `_id` = ?";
    }

    public ContactUpdateAdapter(IxnoVikDb db) {
        super(db);
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, ContactEntity contactEntity) {
        // pkey is bound here and again at 24. If it is null, the WHERE clause `_id` = NULL matches
        // no row and nothing is updated.
        if (contactEntity.pkey == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindLong(1, contactEntity.pkey.longValue());
        }
        if (contactEntity.uuid == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, contactEntity.uuid);
        }
        if (contactEntity.cid == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, contactEntity.cid);
        }
        if (contactEntity.account == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, contactEntity.account);
        }
        if (contactEntity.name == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, contactEntity.name);
        }
        if (contactEntity.email == null) {
            supportSQLiteStatement.bindNull(6);
        } else {
            supportSQLiteStatement.bindString(6, contactEntity.email);
        }
        if (contactEntity.email2 == null) {
            supportSQLiteStatement.bindNull(7);
        } else {
            supportSQLiteStatement.bindString(7, contactEntity.email2);
        }
        if (contactEntity.description == null) {
            supportSQLiteStatement.bindNull(8);
        } else {
            supportSQLiteStatement.bindString(8, contactEntity.description);
        }
        if (contactEntity.mobile == null) {
            supportSQLiteStatement.bindNull(9);
        } else {
            supportSQLiteStatement.bindString(9, contactEntity.mobile);
        }
        if (contactEntity.company == null) {
            supportSQLiteStatement.bindNull(10);
        } else {
            supportSQLiteStatement.bindString(10, contactEntity.company);
        }
        if (contactEntity.job == null) {
            supportSQLiteStatement.bindNull(11);
        } else {
            supportSQLiteStatement.bindString(11, contactEntity.job);
        }
        if (contactEntity.thumbnail == null) {
            supportSQLiteStatement.bindNull(12);
        } else {
            supportSQLiteStatement.bindString(12, contactEntity.thumbnail);
        }
        if (contactEntity.address == null) {
            supportSQLiteStatement.bindNull(13);
        } else {
            supportSQLiteStatement.bindString(13, contactEntity.address);
        }
        if (contactEntity.deptId == null) {
            supportSQLiteStatement.bindNull(14);
        } else {
            supportSQLiteStatement.bindString(14, contactEntity.deptId);
        }
        if (contactEntity.deptName == null) {
            supportSQLiteStatement.bindNull(15);
        } else {
            supportSQLiteStatement.bindString(15, contactEntity.deptName);
        }
        if (contactEntity.navId == null) {
            supportSQLiteStatement.bindNull(16);
        } else {
            supportSQLiteStatement.bindString(16, contactEntity.navId);
        }
        if (contactEntity.navName == null) {
            supportSQLiteStatement.bindNull(17);
        } else {
            supportSQLiteStatement.bindString(17, contactEntity.navName);
        }
        if (contactEntity.telephone == null) {
            supportSQLiteStatement.bindNull(18);
        } else {
            supportSQLiteStatement.bindString(18, contactEntity.telephone);
        }
        if (contactEntity.user == null) {
            supportSQLiteStatement.bindNull(19);
        } else {
            supportSQLiteStatement.bindString(19, contactEntity.user);
        }
        if (contactEntity.staffNo == null) {
            supportSQLiteStatement.bindNull(20);
        } else {
            supportSQLiteStatement.bindString(20, contactEntity.staffNo);
        }
        if (contactEntity.chatId == null) {
            supportSQLiteStatement.bindNull(21);
        } else {
            supportSQLiteStatement.bindString(21, contactEntity.chatId);
        }
        // type is read through getType(). Like sort, it is always bound as a number.
        supportSQLiteStatement.bindLong(22, contactEntity.getType());
        supportSQLiteStatement.bindLong(23, contactEntity.sort);
        // This must be the same value bound at 1, so the key written equals the key matched.
        if (contactEntity.pkey == null) {
            supportSQLiteStatement.bindNull(24);
        } else {
            supportSQLiteStatement.bindLong(24, contactEntity.pkey.longValue());
        }
    }
}
