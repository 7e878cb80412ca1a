/*
 * Fetches the enterprise API token for an account as a standalone transaction. resume runs
 * enterpriseToken on the shared executor and, when the token is non-empty, posts it to the handler
 * as message 16, the same code doReport uses for success; no HTTP response is parsed here.
 */
package com.sina.mail.model.asyncTransaction.http;

import android.os.Message;
import android.text.TextUtils;

import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dvo.SMIdentifier;

public class TokenEMAT extends MicroEMAT<String> {

    public TokenEMAT(SMIdentifier identifier, GDAccount gContactAccount, TransactionListener listener) {
        super(identifier,gContactAccount, listener, 1,true,true);
    }

    public  String getEmail(){
         // Returns the email field inherited from the base transaction.
         return email;
    }

    @Override
    public void resume() {
        super.resume();
        operation = new TransactionOperation() {
            @Override
            public void run() {
                try {
                    String token = enterpriseToken();
                    // A null or empty token posts nothing and raises no error, so listeners get no
                    // completion.
                    if(!TextUtils.isEmpty(token)){
                        handler.sendMessage(Message.obtain(handler, 16, token));
                    }
                } catch (Exception e) {
                    errorHandler(e);
                }
            }
        };

        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }
}
