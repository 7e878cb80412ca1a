/*
 * Sends one stored mail message over SMTP as an asynchronous transaction. The constructor records
 * the message's primary key and its sending account's SMTP settings. resume() builds an operation
 * that, on the shared transaction executor, loads the message row, turns it into a MIME message,
 * connects, sends to all recipients and closes the transport. Success is reported by posting a
 * message to the inherited handler, and each failure path shown goes through errorHandler. The
 * built MIME message is kept in a field, so a later resume() reuses it instead of loading the row
 * again.
 */
package com.sina.mail.model.asyncTransaction.smtp;

import android.os.Message;

import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.AsyncTransaction2;
import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDMessage;
import com.sina.mail.model.dao.SmtpConfig;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.proxy.HtmlProxy;
import com.sina.mail.util.ImapStoreProvider;
import com.sina.mail.util.Logger;

import java.io.UnsupportedEncodingException;

import javax.mail.MessagingException;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

public class SendMailSMAT extends AsyncTransaction2 {
    public final Long messagePkey;
    /**
     * Read from the sending account once, at construction; later changes to that account's SMTP
     * settings are not seen by this transaction.
     */
    private SmtpConfig config;
    /**
     * Null until the first run builds it. It stays set after a failed send, so later runs skip the
     * database load and the rebuild.
     */
    private MimeMessage mSmtpMessage;

    public SendMailSMAT(SMIdentifier id, GDMessage m, TransactionListener l, boolean showWaitingDialog) {
        super(id, m.getSendByAccount(), l, 32, true, showWaitingDialog);
        this.messagePkey = m.getPkey();
        this.config = m.getSendByAccount().getSmtpConfig();
    }

    @Override
    public void resume() {
        super.resume();
        operation = new TransactionOperation() {
            @Override
            public void run() {
                    try {
                        Logger.getInstance().log("SendMail","start messagePkey: " + messagePkey);

                        if(mSmtpMessage == null) {
                            GDMessage message = MailApp.getInstance().getDaoSession().getGDMessageDao().load(messagePkey);
                            // A row that is gone by the time the operation runs ends here: the
                            // error goes to errorHandler and nothing is sent.
                            if (message == null) {
                                SMException me = SMException.generateException(902001);
                                Logger.getInstance().log("SendMail","fail GDMessage: null");
                                errorHandler(me);
                                return;
                            }

                            Logger.getInstance().log("SendMail","start subject: " + message.getSubject()+"\n"+config);
                            mSmtpMessage = HtmlProxy.getInstance().createMimeMessage(message);
                        }

                        // get the Transport object
                        Transport transport = ImapStoreProvider.getInstance().getSession(config).getTransport();
                        // connect to the server
                        transport.connect(config.getEmail(), config.getPassword());

                        // Close sits in finally so the connection is released whether sendMessage
                        // succeeds or throws; a send exception still reaches the outer catch.
                        try {
                            // send the email
                            transport.sendMessage(mSmtpMessage,mSmtpMessage.getAllRecipients());
                        } finally {
                            // close the transport
                            transport.close();
                        }

                        // Posted only after both send and close return without throwing, so the
                        // handler never gets this message for a send that failed.
                        Message msg = Message.obtain(handler, 16, null);
                        handler.sendMessage(msg);
                        Logger.getInstance().log("SendMail","success");


                    } catch (RuntimeException | MessagingException | UnsupportedEncodingException e) {
                        Logger.getInstance().logException("SendMail",e);
                        errorHandler(e);
                    }

            }
        };
        // The operation is queued, not run here, so resume() returns before any network work
        // happens.
        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }


}
