package mail.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity.AddressBundleEntity;
import app.database.entity2.MessageEntity;
import com.sina.mail.core.database.entity.SimpleAddressDbConverter;
import com.sina.mail.ixnovik.database.IxnoVikDb;

/**
 * Binds a whole MessageEntity into one UPDATE of the `message` row with the same `_id`. Every
 * column is rewritten, not just the ones that changed.
 */
public final class MessageUpdateAdapter extends EntityDeletionOrUpdateAdapter<MessageEntity> {
    public final MessageDaoImpl converters;

    public MessageUpdateAdapter(MessageDaoImpl messageDaoImpl, IxnoVikDb db) {
        super(db);
        this.converters = messageDaoImpl;
    }

    @Override
    public final String createQuery() {
        // Parameters 1 to 24 follow the SET list in order, and 25 is the WHERE key. Adding or
        // moving a column means renumbering every bind below.
        return "UPDATE OR ABORT `message` SET `_id` = ?,`uuid` = ?,`mid` = ?,`subject` = ?,`sketch` = ?,`date` = ?,`flags` = ?,`separately` = ?,`reply_to` = ?,`detail_loaded` = ?,`account` = ?,`folder_uuid` = ?,`folder_standard_type` = ?,`fid` = ?,`imap_folder_path` = ?,`imap_uid` = ?,`tags` = ?,`notification` = ?,`sendTime` = ?,`sender` = ?,`sm_from` = ?,`sm_to` = ?,`cc` = ?,`bcc` = ? WHERE `_id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, MessageEntity value) {
        // pkey is bound here and again at 25. A null pkey makes the WHERE clause `_id` = NULL,
        // which matches no row, so nothing is updated.
        if (value.pkey == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindLong(1, value.pkey.longValue());
        }
        if (value.uuid == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, value.uuid);
        }
        if (value.messageId == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, value.messageId);
        }
        if (value.subject == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, value.subject);
        }
        if (value.sketch == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, value.sketch);
        }
        supportSQLiteStatement.bindLong(6, value.date);
        supportSQLiteStatement.bindLong(7, value.flags);
        // Booleans are stored as 1 or 0, here and at 10 and 18.
        supportSQLiteStatement.bindLong(8, value.separately ? 1L : 0L);
        // replyTo goes through the address converter held by the DAO, as do the bundle's lists.
        supportSQLiteStatement.bindString(9, this.converters.addressConverter.fromAddressList(value.replyTo));
        supportSQLiteStatement.bindLong(10, value.detailLoaded ? 1L : 0L);
        if (value.account == null) {
            supportSQLiteStatement.bindNull(11);
        } else {
            supportSQLiteStatement.bindString(11, value.account);
        }
        if (value.folderUuid == null) {
            supportSQLiteStatement.bindNull(12);
        } else {
            supportSQLiteStatement.bindString(12, value.folderUuid);
        }
        if (value.folderStandardType == null) {
            supportSQLiteStatement.bindNull(13);
        } else {
            supportSQLiteStatement.bindString(13, value.folderStandardType);
        }
        supportSQLiteStatement.bindLong(14, value.folderId);
        if (value.imapFolderPath == null) {
            supportSQLiteStatement.bindNull(15);
        } else {
            supportSQLiteStatement.bindString(15, value.imapFolderPath);
        }
        supportSQLiteStatement.bindLong(16, value.imapUid);
        if (value.tags == null) {
            supportSQLiteStatement.bindNull(17);
        } else {
            supportSQLiteStatement.bindString(17, value.tags);
        }
        supportSQLiteStatement.bindLong(18, value.notification ? 1L : 0L);
        supportSQLiteStatement.bindLong(19, value.sendTime);
        AddressBundleEntity addressBundle = value.addressBundle;
        // Without an address bundle all address columns are stored as NULL
        if (addressBundle != null) {
            SimpleAddressDbConverter simpleAddressDbConverter = this.converters.addressConverter;
            // sender is a single address, so it uses the static single-address form. The other
            // four are lists.
            supportSQLiteStatement.bindString(20, SimpleAddressDbConverter.fromAddress(addressBundle.sender));
            supportSQLiteStatement.bindString(21, simpleAddressDbConverter.fromAddressList(addressBundle.from));
            supportSQLiteStatement.bindString(22, simpleAddressDbConverter.fromAddressList(addressBundle.to));
            supportSQLiteStatement.bindString(23, simpleAddressDbConverter.fromAddressList(addressBundle.cc));
            supportSQLiteStatement.bindString(24, simpleAddressDbConverter.fromAddressList(addressBundle.bcc));
        } else {
            supportSQLiteStatement.bindNull(20);
            supportSQLiteStatement.bindNull(21);
            supportSQLiteStatement.bindNull(22);
            supportSQLiteStatement.bindNull(23);
            supportSQLiteStatement.bindNull(24);
        }
        // This must be the same value bound at 1, or the row written is not the row matched.
        if (value.pkey == null) {
            supportSQLiteStatement.bindNull(25);
        } else {
            supportSQLiteStatement.bindLong(25, value.pkey.longValue());
        }
    }
}
