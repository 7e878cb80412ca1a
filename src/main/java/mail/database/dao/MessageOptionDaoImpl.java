/*
 * Implements the message-option DAO over Room. Inserts go through an insertion adapter, and
 * deletes by message uuid go through a pooled shared statement, each wrapped in its own
 * transaction. Both helpers share the one database handle. Every write calls endTransaction inside
 * finally, so a thrown exception rolls the work back instead of leaving it half applied.
 */
package mail.database.dao;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity2.MessageOption;
import com.sina.mail.core.MessageAction;
import com.sina.mail.ixnovik.database.IxnoVikDb;

import java.util.List;

public final class MessageOptionDaoImpl implements MessageOptionDao {
    /**
     * Pooled DELETE statement. It must be released after each use so it can be reused.
     */
    public final MessageOptionDeleteByMessage __deleteAdapterOfMessageOptionDeleteByMessage;
    public final MessageOptionInsertAdapter __insertAdapterOfMessageOption;
    public final RoomDatabase __db;

    public MessageOptionDaoImpl(IxnoVikDb db) {
        this.__db = db;
        this.__insertAdapterOfMessageOption = new MessageOptionInsertAdapter(db);
        this.__deleteAdapterOfMessageOptionDeleteByMessage = new MessageOptionDeleteByMessage(db);
    }

    @Override // mail.database.dao.MessageOptionDao
    public void insert(MessageOption messageOption) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertAdapterOfMessageOption.insert(messageOption);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // mail.database.dao.MessageOptionDao
    public void insert(List<MessageOption> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The whole list is inserted inside one transaction, so a failure on any item, such as
            // an abort on a duplicate key, discards the entire batch.
            this.__insertAdapterOfMessageOption.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // mail.database.dao.MessageOptionDao
    public void delete(String str) {
        this.__db.assertNotSuspendingTransaction();
        // The statement is borrowed from the shared pool and handed back in finally, after
        // endTransaction, even when the delete throws.
        SupportSQLiteStatement acquire = this.__deleteAdapterOfMessageOptionDeleteByMessage.acquire();
        // The uuid is bound before the transaction opens. A null uuid binds NULL, which matches no
        // row under `=`.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__deleteAdapterOfMessageOptionDeleteByMessage.release(acquire);
        }
    }

    /**
     * Runs the interface's per-key deletes in one transaction.
     */
    @Override
    public void deleteByKeys(List<MessageAction.ActionKey> keys) {
        this.__db.beginTransaction();
        try {
            // Any exception from the inherited delete loop skips setTransactionSuccessful, so
            // endTransaction rolls back every delete made so far.
            MessageOptionDao.super.deleteByKeys(keys);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
