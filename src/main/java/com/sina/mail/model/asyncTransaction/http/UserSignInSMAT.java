/*
 * Uploads the signed-in user's info to the free-mail service. The constructor fixes the email and
 * token and works out an IMAP flag from the address. resume then builds a small JSON payload on
 * the shared executor, sends it with the device id and app id, and passes the response to
 * doReport, or any exception to errorHandler.
 */
package com.sina.mail.model.asyncTransaction.http;

import com.google.gson.Gson;
import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.ResponseTransaction;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.gson.FreeMailResponse;
import com.sina.mail.model.dvo.gson.SinaMailDeviceID;
import com.sina.mail.util.UpdateApiHelper;

import h.l;

import java.util.HashMap;

public class UserSignInSMAT extends ResponseTransaction
{
    private String mToken;
    private String mEmail;
    /**
     * Holds 1 when GDAccount.isSinaEmailAccount accepts the email and 0 otherwise. It is fixed at
     * construction and sent as the enable_imap value.
     */
    private int mEnableImapService;

    public UserSignInSMAT(SMIdentifier identifier, String email, String token, TransactionListener listener, boolean reservable)
    {
        super(identifier, listener, 1, reservable, true);
        mEmail = email;
        mEnableImapService = GDAccount.isSinaEmailAccount(email) ? 1 : 0;
        mToken = token;
    }

    public String getEmail()
    {
        return mEmail;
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
                    // The device id is fetched on the worker thread each time resume runs.
                    SinaMailDeviceID id = UpdateApiHelper.getInstance().getSinaMailDeviceId();

                    // A map of three string entries is serialized by Gson. For a Sina address the
                    // map holds type = minfo, userid = the email and enable_imap = "1". The key
                    // order in the JSON follows the HashMap and is not fixed.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "minfo");
                    map.put("userid", mEmail);
                    map.put("enable_imap", String.valueOf(mEnableImapService));
                    String jsonStr = new Gson().toJson(map);
                    String appId = MailApp.getInstance().getAppId();
                    // The token from the constructor, the device id, the JSON text and the app id
                    // make up the upload arguments.
                    l<FreeMailResponse<Object>> response = UpdateApiHelper.getInstance().getFreeMailApi().uploadUserInfo(mToken, id.getDeviceId(), jsonStr, appId).S();
                    doReport(response);
                }
                catch (Exception e)
                {
                    errorHandler(e);
                }
            }
        };
        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }
}
