/*
 * Appends one locally stored message to an IMAP folder. The transaction keeps only the message's
 * primary key and reloads the row each time it runs. It builds a MIME message from the row through
 * HtmlProxy, appends it to the transaction's folder, and then posts code 16 to the handler. A
 * missing row yields error 902001. Messaging, encoding, runtime and SMException failures are
 * logged and passed to errorHandler.
 */
package com.sina.mail.model.asyncTransaction.imap;

import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.ImapTransaction;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dao.GDMessage;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.proxy.HtmlProxy;
import com.sina.mail.util.Logger;
import com.sun.mail.imap.IMAPFolder;

import java.io.UnsupportedEncodingException;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * 将一封 mail 添加到指定文件夹
 */
public class AppendMailIMAT extends ImapTransaction
{
    /**
     * Only the key is kept, so each run reloads the current row instead of using a copy taken at
     * construction.
     */
    public final Long messagePkey;

    /**
     * Stays null until an append succeeds. resume checks it to decide whether any work is left.
     */
    private MimeMessage mMimeMessage;

    public AppendMailIMAT(SMIdentifier identifier, GDFolder folder, GDMessage message, TransactionListener listener, boolean reservable)
    {
        // Unlike the sibling IMAP transactions, the flag passed third from last here is the
        // literal true and reservable is passed last.
        super(identifier, folder, listener, 8, true, reservable);
        messagePkey = message.getPkey();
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
                    // Once the MIME message has been appended, a later run skips building and
                    // appending and reports success at once.
                    if (mMimeMessage == null)
                    {
                        Logger.getInstance().log("AppendMail","start messagePkey: " + messagePkey);

                        // The row is loaded from the DAO on the worker thread. If it has been
                        // deleted since construction, the branch below ends the run with an error
                        // before anything is sent.
                        GDMessage msg = MailApp.getInstance().getDaoSession().getGDMessageDao().load(messagePkey);
                        if (msg == null)
                        {
                            Logger.getInstance().log("AppendMail","fail GDMessage: null");
                            SMException e = SMException.generateException(902001);
                            errorHandler(e);
                            return;
                        }
                        Logger.getInstance().log("AppendMail","start subject: " + msg.getSubject());

                        // The field is set only after appendMessages returns, so a failed append
                        // is built and appended again on the next run.
                        MimeMessage mimeMessage = HtmlProxy.getInstance().buildMimeMessage(msg);
                        Message[] message = {mimeMessage};

                        // getFolder comes from the base transaction and can throw SMException or
                        // MessagingException. Both are caught below.
                        IMAPFolder folder = getFolder();
                        folder.appendMessages(message);
                        mMimeMessage = mimeMessage;
                    }

                    Logger.getInstance().log("AppendMail","success");
                    // The message code 16 carries no payload here.
                    handler.sendMessage(android.os.Message.obtain(handler, 16, null));
                }
                catch (SMException | MessagingException | RuntimeException | UnsupportedEncodingException e)
                {
                    // Each failure is logged under the AppendMail tag before it is reported.
                    Logger.getInstance().logException("AppendMail",e);
                    errorHandler(e);
                }
            }
        };
        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }

}
