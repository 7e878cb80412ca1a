/*
 * Fetches the enterprise address book and tags each contact with its department name. resume runs
 * the contacts request on the shared executor and passes the response to doReport. When completion
 * data arrives, parseCompletionData flattens the department tree into an id-to-name map. It then
 * writes the matching name onto each user before handing the same object to the base parse.
 */
package com.sina.mail.model.asyncTransaction.http;

import android.util.Log;

import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.gson.ENTContact;
import com.sina.mail.model.dvo.gson.ENTDepContactResponseBody;
import com.sina.mail.model.dvo.gson.ENTDepartment;
import com.sina.mail.model.dvo.gson.ENTResponse;
import com.sina.mail.util.ApiHelper;

import retrofit2.Response;

import java.util.Collection;
import java.util.HashMap;

/**
 * <p>
 *     短暂性的访问server的线程。
 * </p>
 */

public class ContactEMAT extends MicroEMAT<ENTDepContactResponseBody> {

    public ContactEMAT(SMIdentifier id, GDAccount account, TransactionListener listener, boolean signal) {
        super(id, account, listener, 1, signal, true);
    }

    @Override
    public void resume() {
        super.resume();
        operation = new TransactionOperation() {
            @Override
            public void run() {
                try{
					String  token = enterpriseToken();
                    Response<ENTResponse<ENTDepContactResponseBody>> response = ApiHelper.getInstance().getApiService().requestEnterpriseContacts(token).execute();
					doReport(response);
                }catch (Exception e){
                    errorHandler(e);
                }
            }
        };
        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }

    @Override
    protected ENTDepContactResponseBody parseCompletionData(Object completionData){
        ENTDepContactResponseBody responseBody = (ENTDepContactResponseBody) completionData;
        Log.i("企业通讯录", "parseCompletionData: " + responseBody);
        HashMap<Long, String> deptMap = new HashMap<>();
        // Id 0 maps to the head office name. Contacts without a department id also land here, and
        // a department with id 0 in the response overwrites this entry.
        deptMap.put(0L, "总部");
        collectDeptInfo(responseBody.getDepts(), deptMap);

        for (ENTContact contact : responseBody.getUsers()) {
            // A null department id counts as 0, so that contact gets the head office name. An id
            // missing from the map leaves the contact's department name as it was.
            Long deptId = contact.getDeptId() == null ? 0L: contact.getDeptId();
            if (deptMap.containsKey(deptId)) {
                contact.setDepartmentName(deptMap.get(deptId));
            }
        }
        return super.parseCompletionData(completionData);
    }

    /**
     * Depth-first walk of the department tree: each department's id and name go into the map, then
     * its child items are visited. With duplicate ids, the department visited last wins.
     */
    private void collectDeptInfo(Collection<ENTDepartment> departments, HashMap<Long, String> deptMap) {
        for (ENTDepartment department : departments) {
            deptMap.put(department.getId(), department.getName());
            if (department.getItem() != null) {
                collectDeptInfo(department.getItem(), deptMap);
            }
        }
    }
}
