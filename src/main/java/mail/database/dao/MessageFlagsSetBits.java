/*
 * Sets flag bits on one message by uuid. With mask 4 bound in each bit slot, flags 2 becomes 6,
 * and a row already carrying all those bits is skipped.
 */
package mail.database.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class MessageFlagsSetBits extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE message SET flags = (flags | ?) WHERE uuid = ? AND (flags & ?) != ?";
    }

    public MessageFlagsSetBits(IxnoVikDb db) {
        super(db);
    }
}
