/*
 * Checks an IMAP configuration by obtaining a store for it and connecting, without opening any
 * folder. Success posts an empty result to the handler, and a failure to get or connect the store
 * goes to errorHandler.
 */
package com.sina.mail.model.asyncTransaction.imap;

import android.os.Message;

import com.sina.mail.core.transaction.ImapTransaction;
import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.ImapConfig;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.util.ImapStoreProvider;
import com.sun.mail.imap.IMAPStore;

import javax.mail.MessagingException;

public class VerifyIMAT extends ImapTransaction {
    public final ImapConfig imapConfig;

    public VerifyIMAT(SMIdentifier identifier
            , ImapConfig config
            , TransactionListener listener
            , boolean isInner
    ) {
        // Built without a folder, since only the connection is being tested.
        super(identifier, listener, 1, isInner, true);
        imapConfig = config;
    }

    /**
     * Replaces the base store lookup with one driven by imapConfig, and connects the store when it
     * is not yet connected. The store is also kept in mStore.
     */
    @Override
    protected IMAPStore getStore() throws SMException, MessagingException {
        //带上了验证之后的store 返回

        mStore = ImapStoreProvider.getInstance().getStore(imapConfig);

        if (!mStore.isConnected()){
            ImapStoreProvider.getInstance().connect(imapConfig, mStore);
        }
        return mStore;
    }


    @Override
    public void resume() {
        super.resume();
        operation = new TransactionOperation(){
            @Override
            public void run() {
                try{
                    //确认可以成功获取store,和imap连接并验证。
                    getStore();

                    handler.sendMessage(Message.obtain(handler, 16, null));
                } catch (IllegalStateException | MessagingException | SMException se) {
                    errorHandler(se);
                }
            }
        };

        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }

}
