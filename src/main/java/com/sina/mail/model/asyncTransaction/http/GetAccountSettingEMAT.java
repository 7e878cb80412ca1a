/*
 * Loads the enterprise account setting for one account in an operation that resume() queues on the
 * shared executor. The retry flag is passed through from the caller. After a successful response,
 * the nickname from the setting is copied onto the locally stored account, and that row is written
 * back through the DAO session.
 */
package com.sina.mail.model.asyncTransaction.http;

import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.gson.ENTAccountSetting;
import com.sina.mail.model.dvo.gson.ENTResponse;
import com.sina.mail.model.proxy.AccountManager;
import com.sina.mail.util.ApiHelper;

import h.l;

public class GetAccountSettingEMAT extends MicroEMAT<ENTAccountSetting> {

    private boolean syncMainSignature;

    public GetAccountSettingEMAT(SMIdentifier identifier, GDAccount account, boolean sync, TransactionListener listener, boolean retry) {
        super(identifier, account, listener, 1, retry, true);
        syncMainSignature = sync;
    }

    @Override
    protected void afterResponseSuccess(Object mResult) {

        ENTAccountSetting as = (ENTAccountSetting) mResult;
        String nickname = as.getNickname();
        as.getSignature();

        GDAccount updateAccount = AccountManager.getInstance().getAccount(getAccountId());

        updateAccount.setNickname(nickname);
        MailApp.getInstance().getDaoSession().getGDAccountDao().update(updateAccount);
    }


    @Override
    public void resume() {
        super.resume();
        operation = new TransactionOperation() {

            @Override
            public void run() {
                try {
                    String token = enterpriseToken();
                    // The token from enterpriseToken() is the only argument of this request.
                    l<ENTResponse<ENTAccountSetting>> resp = ApiHelper.getInstance().getEnterpriseApi().requestAccountSetting(
                            token
                    ).S();
                    doReport(resp);
                } catch (Exception e) {
                    errorHandler(e);
                }
            }
        };
        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }
}
