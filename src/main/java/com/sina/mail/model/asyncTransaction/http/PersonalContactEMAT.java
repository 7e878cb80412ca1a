/*
 * Downloads the account's contact list from the enterprise API. When it completes, the nickname of
 * the account is updated from the contact whose email matches the account's email. resume runs the
 * request on the shared executor and hands the response to doReport; parseCompletionData does the
 * nickname sync and then defers to the base parsing with the same data.
 */
package com.sina.mail.model.asyncTransaction.http;

import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.gson.ENTContactResponseBody;
import com.sina.mail.model.dvo.gson.ENTResponse;
import com.sina.mail.model.dvo.gson.SMContact;
import com.sina.mail.model.proxy.AccountProxy;
import com.sina.mail.util.ApiHelper;

import retrofit2.Call;
import retrofit2.Response;

import java.util.List;

public class PersonalContactEMAT extends MicroEMAT<ENTContactResponseBody> {
    public PersonalContactEMAT(SMIdentifier identifier, GDAccount gContactAccount, TransactionListener listener, boolean repeatable) {
        // The caller's repeatable argument fills the base constructor's silent parameter, while
        // the base repeatable flag is fixed to true.
        super(identifier,gContactAccount, listener, 1,repeatable,true);
    }

    @Override
    public void resume() {
        super.resume();
        operation = new TransactionOperation() {
            @Override
            public void run() {
                try {
                    String token = enterpriseToken();
                    Call<ENTResponse<ENTContactResponseBody>> call = ApiHelper.getInstance().getEnterpriseApi().requestContacts(token);
                    Response<ENTResponse<ENTContactResponseBody>> httpResponse = call.execute();
                    doReport(httpResponse);
                } catch (Exception e) {
                    errorHandler(e);
                }
            }
        };

        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }


    @Override
    protected ENTContactResponseBody parseCompletionData(Object data) {
        ENTContactResponseBody etcontactBean = (ENTContactResponseBody) data;
        List<SMContact> contact = etcontactBean.getContact();

        // A null or empty contact list skips the account lookup entirely.
        if(contact!=null&&contact.size()>0){
            GDAccount ga = AccountProxy.getInstance().getAccount(getAccountId());
            //修改账户的联系人
            for(SMContact c:contact){
                // Every matching contact triggers an update, so if several contacts share the
                // account's email, the last one's name is the one left.
                if(ga.getEmail().equals(c.getEmail())){
                    AccountProxy.getInstance().updateNickname(ga.getEmail(),c.getName());
                }
            }
        }

        // The nickname sync is a side effect; the returned value is whatever the base parse
        // produces from the same data.
        return super.parseCompletionData(data);
    }
}
