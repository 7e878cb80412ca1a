/*
 * Writes every column of a message row from a MessageEntity through Room's update adapter,
 * matching on _id. Scalar fields are bound directly and booleans as 1 or 0. Address data is turned
 * into strings by the SimpleAddressDbConverter held by the owning MessageDaoImpl. bind must fill
 * placeholders 1 to 25 in the SET order of createQuery, with pkey repeated last for the WHERE
 * clause.
 */
package mail.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity.AddressBundleEntity;
import app.database.entity2.MessageEntity;
import com.sina.mail.core.database.entity.SimpleAddressDbConverter;
import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class MessageUpdateAdapter extends EntityDeletionOrUpdateAdapter<MessageEntity> {
    /**
     * Only its __simpleAddressDbConverter field is read, on each bind call, to turn reply-to and
     * bundle addresses into column strings.
     */
    public final MessageDaoImpl converters;

    public MessageUpdateAdapter(MessageDaoImpl messageDaoImpl, IxnoVikDb db) {
        super(db);
        this.converters = messageDaoImpl;
    }

    @Override
    public final String createQuery() {
        // Columns 20 to 24 (sender, sm_from, sm_to, cc, bcc) come from the nested address bundle
        // rather than from top-level properties of the entity.
        return "UPDATE OR ABORT `message` SET `_id` = ?,`uuid` = ?,`mid` = ?,`subject` = ?,`sketch` = ?,`date` = ?,`flags` = ?,`separately` = ?,`reply_to` = ?,`detail_loaded` = ?,`account` = ?,`folder_uuid` = ?,`folder_standard_type` = ?,`fid` = ?,`imap_folder_path` = ?,`imap_uid` = ?,`tags` = ?,`notification` = ?,`sendTime` = ?,`sender` = ?,`sm_from` = ?,`sm_to` = ?,`cc` = ?,`bcc` = ? WHERE `_id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, MessageEntity value) {
        // Placeholder 1 sets _id to the entity's own pkey. The same value goes to placeholder 25,
        // so the row keeps its key.
        if (value.getPkey() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindLong(1, value.getPkey().longValue());
        }
        if (value.getUuid() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, value.getUuid());
        }
        if (value.getMessageId() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, value.getMessageId());
        }
        if (value.getSubject() == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, value.getSubject());
        }
        if (value.getSketch() == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, value.getSketch());
        }
        // date and flags are primitives bound as longs. separately, detailLoaded and notification
        // are stored as 1 for true and 0 for false.
        supportSQLiteStatement.bindLong(6, value.getDate());
        supportSQLiteStatement.bindLong(7, value.getFlags());
        supportSQLiteStatement.bindLong(8, value.getSeparately() ? 1L : 0L);
        // replyTo is converted with no null branch and bound with bindString, unlike the plain
        // string columns around it.
        supportSQLiteStatement.bindString(9, this.converters.__simpleAddressDbConverter.fromAddressList(value.getReplyTo()));
        supportSQLiteStatement.bindLong(10, value.getDetailLoaded() ? 1L : 0L);
        if (value.getAccount() == null) {
            supportSQLiteStatement.bindNull(11);
        } else {
            supportSQLiteStatement.bindString(11, value.getAccount());
        }
        if (value.getFolderUuid() == null) {
            supportSQLiteStatement.bindNull(12);
        } else {
            supportSQLiteStatement.bindString(12, value.getFolderUuid());
        }
        if (value.getFolderStandardType() == null) {
            supportSQLiteStatement.bindNull(13);
        } else {
            supportSQLiteStatement.bindString(13, value.getFolderStandardType());
        }
        // getFolderId fills the fid column, and getImapUid fills imap_uid at 16. Both are
        // primitives and always overwritten.
        supportSQLiteStatement.bindLong(14, value.getFolderId());
        if (value.getImapFolderPath() == null) {
            supportSQLiteStatement.bindNull(15);
        } else {
            supportSQLiteStatement.bindString(15, value.getImapFolderPath());
        }
        supportSQLiteStatement.bindLong(16, value.getImapUid());
        if (value.getTags() == null) {
            supportSQLiteStatement.bindNull(17);
        } else {
            supportSQLiteStatement.bindString(17, value.getTags());
        }
        supportSQLiteStatement.bindLong(18, value.getNotification() ? 1L : 0L);
        supportSQLiteStatement.bindLong(19, value.getSendTime());
        AddressBundleEntity addressBundle = value.getAddressBundle();
        // Without an address bundle all address columns are stored as NULL
        if (addressBundle != null) {
            SimpleAddressDbConverter simpleAddressDbConverter = this.converters.__simpleAddressDbConverter;
            // The sender is a single address converted through the static fromAddress. From, to,
            // cc and bcc are lists passed to the instance method fromAddressList.
            supportSQLiteStatement.bindString(20, SimpleAddressDbConverter.fromAddress(addressBundle.getSender()));
            supportSQLiteStatement.bindString(21, simpleAddressDbConverter.fromAddressList(addressBundle.getFrom()));
            supportSQLiteStatement.bindString(22, simpleAddressDbConverter.fromAddressList(addressBundle.getTo()));
            supportSQLiteStatement.bindString(23, simpleAddressDbConverter.fromAddressList(addressBundle.getCc()));
            supportSQLiteStatement.bindString(24, simpleAddressDbConverter.fromAddressList(addressBundle.getBcc()));
        } else {
            supportSQLiteStatement.bindNull(20);
            supportSQLiteStatement.bindNull(21);
            supportSQLiteStatement.bindNull(22);
            supportSQLiteStatement.bindNull(23);
            supportSQLiteStatement.bindNull(24);
        }
        // Placeholder 25 is the WHERE key. For pkey 17 the statement rewrites row 17, and a null
        // pkey matches no row.
        if (value.getPkey() == null) {
            supportSQLiteStatement.bindNull(25);
        } else {
            supportSQLiteStatement.bindLong(25, value.getPkey().longValue());
        }
    }
}
