/*
 * Adds or removes IMAP flags on a set of messages in one folder, addressed by UID. resume() builds
 * an operation that resolves the UIDs, applies the flags in a single call and posts an empty
 * result to the handler. Failures go to errorHandler instead, and the operation runs on the shared
 * executor.
 */
package com.sina.mail.model.asyncTransaction.imap;

import android.os.Message;

import com.sina.mail.core.transaction.ImapTransaction;
import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.dvo.SMIdentifier;

import javax.mail.Flags;
import javax.mail.MessagingException;

import org.greenrobot.greendao.DaoException;

public class RequestFlagIMAT extends ImapTransaction {
    /**
     * UIDs of the messages that get the flag change; the array is stored as it was passed in.
     */
    private final long[] mUidArr;
    private Flags mFlags;
    /**
     * Decides whether mFlags are set (true) or cleared (false) on every resolved message.
     */
    private boolean mAdd;

    public RequestFlagIMAT(SMIdentifier identifier
            , GDFolder folder
            , long[] U
            , Flags flag
            , boolean plus
            , TransactionListener listener
            , boolean isInner){
        super(identifier, folder, listener, 1, isInner, true);
        mUidArr = U;
        mFlags = flag;
        mAdd = plus;
    }


    @Override
    public void resume() {
        super.resume();
        operation = new TransactionOperation(){

            @Override
            public void run() {
                try {
                    // mAdd true sets mFlags and false clears them; flags not named in mFlags are
                    // left unchanged.
                    // UIDs no longer on the server come back as null and are skipped.
                    java.util.List<javax.mail.Message> found = new java.util.ArrayList<>();
                    for (javax.mail.Message m : getFolder().getMessagesByUID(mUidArr)) {
                        if (m != null) found.add(m);
                    }
                    // If none of the UIDs exist any more, an empty array is passed.
                    getFolder().setFlags(found.toArray(new javax.mail.Message[0]), mFlags, mAdd);

                    // No result object is attached; the message alone signals success.
                    handler.sendMessage(Message.obtain(handler, 16, null));
                } catch (IllegalStateException | MessagingException | SMException | DaoException se) {
                    errorHandler(se);
                }
            }
        };

        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }
}
