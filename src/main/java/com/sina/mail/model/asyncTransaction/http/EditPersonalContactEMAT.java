/*
 * Adds or updates a personal contact on the server and mirrors the change in the local database.
 * The contact's uid decides both steps. With no uid, resume sends an add request, and
 * completeHandler stores the uid the server assigned and inserts the row. With a uid, resume sends
 * an update carrying that uid, and completeHandler updates the existing row. The request runs
 * synchronously on the shared executor, and exceptions go to errorHandler.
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
import com.sina.mail.model.dvo.gson.EditPersonalContactResp;
import com.sina.mail.util.ApiHelper;

import retrofit2.Response;

/**
 *
 * 编辑通讯录（增加、修改）
 *
 */
public class EditPersonalContactEMAT extends MicroEMAT<EditPersonalContactResp> {

    private GDContact contact;

    public EditPersonalContactEMAT(SMIdentifier id, GDAccount account, TransactionListener listener, GDContact contact) {
        super(id, account, listener, 1, true, true);
        this.contact = contact;
    }

    @Override
    protected void completeHandler(Object completionData) {

        // The completion data is parsed into the typed response to read the new uid. The base
        // handler still receives the raw completion data afterwards.
        EditPersonalContactResp   response = super.parseCompletionData(completionData);
        // A null uid marks a contact not yet on the server, so the returned uid is set on it
        // before the insert. The update branch never reads the response.
        if (contact.getUid() == null) {
            Long uid = response.getUid();
            contact.setUid(uid);
            MailApp.getInstance().getDaoSession().getGDContactDao().insert(contact);
        } else {
            MailApp.getInstance().getDaoSession().getGDContactDao().update(contact);
        }
        super.completeHandler(completionData);
    }

    @Override
    public void resume() {
        super.resume();

        operation = new TransactionOperation() {
            @Override
            public void run() {
                try {
                    String token = enterpriseToken();

                    Response<ENTResponse<EditPersonalContactResp>> response;
                    Long uid = contact.getUid();
                    // Both requests send the same five contact fields. The update also sends the
                    // uid as a string, so uid 42 is sent as "42".
                    if (uid == null) {
                        response = ApiHelper.getInstance().getApiService().requestAddContact(token, contact.getDisplayName(),
                                contact.getEmail(), contact.getEmailBak(), contact.getCellPhone(), contact.getDescription()).execute();
                    } else {
                        response = ApiHelper.getInstance().getApiService().requestUpdateContact(token, contact.getDisplayName(),
                                contact.getEmail(), contact.getEmailBak(), contact.getCellPhone(), contact.getDescription(), String.valueOf(uid)).execute();
                    }
                    doReport(response);
                } catch (Exception e) {
                    errorHandler(e);
                }
            }
        };
        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }

}
