/*
 * Deletes messages from one IMAP folder by UID. It marks the found messages \Deleted, expunges the
 * folder, and posts code 16 to the handler. Failures go to errorHandler. The matching local
 * primary keys are kept only so callers can read them through the IMultiOpreation getter. The
 * operation itself never touches them.
 */
package com.sina.mail.model.asyncTransaction.imap;

import android.os.Message;

import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.ImapTransaction;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sun.mail.imap.IMAPFolder;

import java.util.List;

import javax.mail.Flags;
import javax.mail.MessagingException;

import org.greenrobot.greendao.DaoException;

public class DeleteMailIMAT extends ImapTransaction implements IMultiOpreation
{
    /**
     * These are the server UIDs acted on. They are private, unlike the key list.
     */
    private final long[] uidArr;

    /**
     * Local keys that match the UIDs. They are returned by getMessagePkList and not read during
     * resume.
     */
    public final List<Long> messagePkList;

    public DeleteMailIMAT(SMIdentifier identifier, long[] uidArr, List<Long> messagePkList, GDFolder folderPk, TransactionListener listener, boolean reservable)
    {
        super(identifier, folderPk, listener, 2, reservable, true);
        this.uidArr = uidArr;
        this.messagePkList = messagePkList;
    }

    @Override
    public List<Long> getMessagePkList()
    {
        return messagePkList;
    }

    @Override
    public void resume()
    {
        super.resume();

        operation = new TransactionOperation()
        {
            @Override
            public void run()
            {
                try
                {
                    IMAPFolder folder = getFolder();
                    Flags flags = new Flags(Flags.Flag.DELETED);
                    // Setting \Deleted alone only marks the messages. The expunge below removes
                    // them, and it removes every \Deleted message in the folder, not only these.
                    // UIDs no longer on the server come back as null and are skipped.
                    List<javax.mail.Message> found = new java.util.ArrayList<>();
                    for (javax.mail.Message m : getFolder().getMessagesByUID(uidArr))
                    {
                        if (m != null) found.add(m);
                    }
                    // The last argument true sets the \Deleted flag rather than clearing it.
                    folder.setFlags(found.toArray(new javax.mail.Message[0]), flags, true);
                    folder.expunge();

                    handler.sendMessage(Message.obtain(handler, 16, null));
                }
                catch (IllegalStateException | MessagingException | SMException | DaoException e)
                {
                    errorHandler(e);
                }
            }
        };
        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }
}
