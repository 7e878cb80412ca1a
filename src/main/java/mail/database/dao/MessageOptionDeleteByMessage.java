/*
 * Provides a pooled DELETE that removes all option rows recorded for one message, matched by the
 * message_uuid bound as the only parameter.
 */
package mail.database.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class MessageOptionDeleteByMessage extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM message_option WHERE message_uuid = ?";
    }

    public MessageOptionDeleteByMessage(IxnoVikDb db) {
        super(db);
    }
}
