/*
 * Clears flag bits on one message by uuid. With mask 4 bound in all three bit slots, flags 6
 * becomes 2, and a row whose bit is already clear is skipped.
 */
package mail.database.dao;

import androidx.room.SharedSQLiteStatement;

import com.sina.mail.ixnovik.database.IxnoVikDb;

public final class MessageFlagsClearBits extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE message SET flags = (flags & ~?) WHERE uuid = ? AND (flags & ?) = ?";
    }

    public MessageFlagsClearBits(IxnoVikDb db) {
        super(db);
    }
}
