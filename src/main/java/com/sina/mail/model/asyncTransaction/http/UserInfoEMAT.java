/*
 * Fetches the enterprise user's profile over HTTP, using the email and password held in an
 * HttpConfig. The request runs on the shared transaction executor, and its outcome goes to
 * doReport, or to errorHandler if anything is thrown.
 */
package com.sina.mail.model.asyncTransaction.http;

import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.HttpConfig;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.gson.ENTResponse;
import com.sina.mail.model.dvo.gson.ENTUserInfo;
import com.sina.mail.util.ApiHelper;

import h.l;

public class UserInfoEMAT extends MicroEMAT<ENTUserInfo>
{
    public final HttpConfig httpConfig;

    public UserInfoEMAT(SMIdentifier identifier, HttpConfig httpConfig, TransactionListener listener, boolean reservable)
    {
        super(identifier, listener, 1, reservable, true);
        this.httpConfig = httpConfig;
    }

    @Override
    public void resume()
    {
        super.resume();

        // The operation is stored in the inherited field before it is handed to the executor, so
        // the base transaction holds the running task.
        operation = new TransactionOperation()
        {
            @Override
            public void run()
            {
                try
                {
                    // The credentials are read from httpConfig when the task runs, not when the
                    // transaction is built.
                    l<ENTResponse<ENTUserInfo>> response = ApiHelper.getInstance().getEntApi().requestUserInfo(httpConfig.getEmail(), httpConfig.getPassword()).S();
                    doReport(response);
                }
                catch (final Exception e)
                {
                    errorHandler(e);
                }
            }
        };
        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }
}
