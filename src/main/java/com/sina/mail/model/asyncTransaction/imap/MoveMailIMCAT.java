/*
 * Moves messages between folders in two IMAP steps: a copy to the destination folder, and then a
 * delete from the source folder. The copy is queued in the constructor. The delete is queued only
 * when the copy reports completion, so the source messages are removed only after the copy has
 * finished.
 */
package com.sina.mail.model.asyncTransaction.imap;

import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.AsyncTransaction;
import com.sina.mail.core.transaction.CompositeTransaction;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.dvo.SMIdentifier;

import java.util.List;

public class MoveMailIMCAT extends CompositeTransaction implements IMultiOpreation {
    /**
     * Database key of the destination folder, kept so that callers can read it after the move.
     */
    public final Long destFolderId;
    private long[] mUidArr;
    public final List<Long> messagePkList;

    public MoveMailIMCAT(SMIdentifier identifier
            , long[] uids
            , List<Long> mpks
            , GDFolder srcFolder
            , GDFolder destFolder
            , TransactionListener listener) {
        super(identifier, srcFolder, listener, 1, true, true);
        destFolderId = destFolder.getPkey();
        mUidArr = uids;
        // Local primary keys of the moved messages, passed on to the delete step and exposed
        // through getMessagePkList.
        messagePkList = mpks;

        AsyncTransaction at = new CopyMailIMAT(null, uids, srcFolder, destFolder, this, false);
        addSubAt(at);
    }

    @Override
    public void delegate_reportComplete(AsyncTransaction at) {
        SMIdentifier identifier = at.identifier;
        // The source folder is reloaded from the database. If it was removed in the meantime, the
        // move stops with an error and the finished step is not reported to super.
        GDFolder folder = MailApp.getInstance()
                .getDaoSession()
                .getGDFolderDao()
                .load(getFolderId());

        if (folder == null){
            errorHandler(SMException.generateException(902001));
            return;
        }

        switch (identifier.category){
            case "CopyMailIMAT": {
                // The delete reuses the same UIDs and message keys on the reloaded source folder,
                // so it removes exactly the messages that were copied.
                AsyncTransaction nextAt = new DeleteMailIMAT(null
                            , mUidArr
                            , messagePkList
                            , folder
                            , MoveMailIMCAT.this
                            , false);
                addSubAt(nextAt);
                break;
            }
        }

        // Every finished sub-transaction, the delete included, is still reported to the base class
        // after any follow-up step is queued.
        super.delegate_reportComplete(at);
    }

    @Override
    public List<Long> getMessagePkList() {
        return messagePkList;
    }

    @Override
    public boolean delegate_reportFault(AsyncTransaction at, Exception exception) {
        return super.delegate_reportFault(at, exception);
    }
}
