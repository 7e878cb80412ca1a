/*
 * Copies messages, chosen by UID, from the transaction's source folder to a destination folder on
 * the same account. Only the destination folder's key is kept, so resume reloads the destination
 * folder and the account from the DAO and opens the destination through ImapStoreProvider. It then
 * resolves each UID in the source folder and copies the messages it finds. Missing rows give error
 * 902001. Exceptions go to errorHandler.
 */
package com.sina.mail.model.asyncTransaction.imap;

import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.ImapTransaction;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.util.ImapStoreProvider;
import com.sun.mail.imap.IMAPFolder;

import javax.mail.MessagingException;

import org.greenrobot.greendao.DaoException;

public class CopyMailIMAT extends ImapTransaction
{
    public final long[] uidArr;

    /**
     * The destination folder is held by key and reloaded on each run, so a deleted folder shows up
     * as a null load.
     */
    private Long mDestFolderId;

    public CopyMailIMAT(SMIdentifier identr, long[] uids, GDFolder sourcePk, GDFolder destPk, TransactionListener lis, boolean reservable)
    {
        super(identr, sourcePk, lis, 2, reservable, true);
        mDestFolderId = destPk.getPkey();
        this.uidArr = uids;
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
                    // mAccountId is inherited from the base transaction. If either load returns
                    // null, the run ends with 902001 before any server call.
                    GDFolder destFolder = MailApp.getInstance().getDaoSession().getGDFolderDao().load(mDestFolderId);

                    GDAccount account = MailApp.getInstance().getDaoSession().getGDAccountDao().load(mAccountId);

                    if (destFolder == null || account == null)
                    {
                        errorHandler(SMException.generateException(902001));
                        return;
                    }

                    IMAPFolder mTargetFolder = ImapStoreProvider.getInstance().openFolder(destFolder.getPath(), account);
                    IMAPFolder folder = getFolder();

                    // UIDs no longer in the source folder come back as null and are left out. For
                    // example, with uids {5, 9, 12} and 9 gone, two messages are copied.
                    java.util.List<javax.mail.Message> imapMessageList = new java.util.ArrayList<>(uidArr.length);
                    for (int i = 0; i < uidArr.length; i++)
                    {
                        javax.mail.Message imapMessage = folder.getMessageByUID(uidArr[i]);
                        if (imapMessage != null)
                        {
                            imapMessageList.add(imapMessage);
                        }
                    }
                    javax.mail.Message[] imapMessageArr = imapMessageList.toArray(new javax.mail.Message[0]);
                    // With an empty array, copyMessages is still called, just with nothing to
                    // copy.
                    folder.copyMessages(imapMessageArr, mTargetFolder);

                    handler.sendMessage(android.os.Message.obtain(handler, 16, null));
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
