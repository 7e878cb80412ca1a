/*
 * Reads a snapshot of one IMAP folder's state: the next UID, the UID validity and the message
 * count. It posts them in a FolderInfoBean to the handler with code 16. Opening the folder comes
 * first, and a cancel noticed after that reports 900101 instead of a result.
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
import com.sina.mail.model.dvo.imapbean.FolderInfoBean;
import com.sun.mail.imap.IMAPFolder;

import javax.mail.MessagingException;

import org.greenrobot.greendao.DaoException;

public class FolderInfoIMAT extends ImapTransaction<FolderInfoBean>
{
    public FolderInfoIMAT(SMIdentifier identifier, GDFolder folderPk, TransactionListener listener, boolean reservable)
    {
        super(identifier, folderPk, listener, 1, reservable, true);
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
                    // Cancellation is checked only after getFolder returns, so a cancel that comes
                    // while the folder is opening is seen here.
                    if (isCanceled())
                    {
                        errorHandler(SMException.generateException(900101));
                        return;
                    }

                    // The three values come from three separate calls on the open folder.
                    FolderInfoBean bean = new FolderInfoBean();
                    bean.setUidNext(folder.getUIDNext());
                    bean.setUidValidity(folder.getUIDValidity());
                    bean.setMessageCount(folder.getMessageCount());
                    handler.sendMessage(Message.obtain(handler, 16, bean));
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
