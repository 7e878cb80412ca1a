/*
 * Maps a MessageOption onto a six-column INSERT OR ABORT into message_option. Values are bound in
 * the column order of createQuery: key, account email, message uuid, option code, target folder
 * uuid and force-delete flag.
 */
package mail.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity2.MessageOption;
import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class MessageOptionInsertAdapter extends EntityInsertionAdapter<MessageOption> {
    @Override
    public final String createQuery() {
        return "INSERT OR ABORT INTO `message_option` (`_id`,`account`,`message_uuid`,`option`,`target_folder_uuid`,`force_delete`) VALUES (?,?,?,?,?,?)";
    }

    public MessageOptionInsertAdapter(IxnoVikDb db) {
        super(db);
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, MessageOption messageOption) {
        // A null pkey is bound as SQL NULL in the _id column, just like the other nullable fields.
        if (messageOption.getPkey() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindLong(1, messageOption.getPkey().longValue());
        }
        if (messageOption.getAccountEmail() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, messageOption.getAccountEmail());
        }
        if (messageOption.getMessageUuid() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, messageOption.getMessageUuid());
        }
        // option is a primitive number bound directly. The target folder uuid that follows is
        // nullable and stored as NULL when absent.
        supportSQLiteStatement.bindLong(4, messageOption.getOption());
        if (messageOption.getTargetFolderUuid() == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, messageOption.getTargetFolderUuid());
        }
        // SQLite has no boolean type, so forceDelete is stored as 1 for true and 0 for false.
        supportSQLiteStatement.bindLong(6, messageOption.getForceDelete() ? 1L : 0L);
    }
}
