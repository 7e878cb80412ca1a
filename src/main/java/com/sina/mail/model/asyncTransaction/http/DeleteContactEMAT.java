/*
 * Deletes a personal contact on the server and then from the local database. resume runs the
 * delete request for the contact's uid on the shared executor and reports the response.
 * completeHandler removes the local row and then lets the base class finish the completion
 * handling.
 */
package com.sina.mail.model.asyncTransaction.http;

import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dao.GDContact;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.gson.ENTResponse;
import com.sina.mail.util.ApiHelper;

import retrofit2.Response;

/**
 * <P>
 *     短暂性的访问server的线程。
 * </P>
 */

public class DeleteContactEMAT extends MicroEMAT<ENTResponse> {

    private GDContact contact;
    public DeleteContactEMAT(SMIdentifier id, GDAccount account, TransactionListener listener, GDContact contact) {
        super(id, account, listener, 1, true, true);
        this.contact = contact;
    }

    @Override
    protected void completeHandler(Object completionData) {
        // The local row is deleted only in the completion path, before the base completion
        // handling runs.
        MailApp.getInstance().getDaoSession().getGDContactDao().delete(contact);
        super.completeHandler(completionData);
    }

    @Override
    public void resume() {
        super.resume();
        operation = new TransactionOperation() {
            @Override
            public void run() {
                try{
					String token = enterpriseToken();
                    // The server identifies the contact only by its uid.
                    Response<ENTResponse> response = ApiHelper.getInstance().getApiService().requestDeleteContact(token, contact.getUid()).execute();
					doReport(response);
                }catch (Exception e){
                    errorHandler(e);
                }
            }
        };
        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }

}
