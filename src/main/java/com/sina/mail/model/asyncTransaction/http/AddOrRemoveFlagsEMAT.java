/*
 * Sets or clears one flag on a batch of messages in a folder through the enterprise HTTP API. The
 * constructor captures the folder id, the message ids, the flag and the add-or-remove choice.
 * resume builds an operation that chooses the read-flag request or the star-flag request from the
 * flag value. The operation runs that request synchronously on the shared executor and passes the
 * response to doReport; any exception goes to errorHandler.
 */
package com.sina.mail.model.asyncTransaction.http;

import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.gson.ENTResponse;
import com.sina.mail.util.ApiHelper;

import retrofit2.Response;

import java.util.List;

public class AddOrRemoveFlagsEMAT extends MicroEMAT<List> {

    private final List<String> mMidList;
    private long mFlags;
    private boolean mDoAdd;
    private int mFid;

    public AddOrRemoveFlagsEMAT(SMIdentifier id, GDFolder srcFolder, List<String> midList, long flags, boolean doAdd, TransactionListener listener, boolean signal) {
        super(id, srcFolder, listener, 1, signal, true);
        this.mMidList = midList;
        this.mFlags = flags;
        this.mDoAdd = doAdd;
        // The folder id is copied into an int here, so the request uses the value the folder had
        // at construction.
        this.mFid = srcFolder.getFid();
    }

    @Override
    public void resume() {
        super.resume();
        operation = new TransactionOperation() {
            @Override
            public void run() {
                try {
			        String token = enterpriseToken();
                    Response<ENTResponse<List>> response;
                    // 1 为已读标记，其余为星标
                    if (mFlags == 1L) {
                        // mDoAdd chooses between adding and removing the flag, and the whole mid
                        // list goes out in this one request.
                        response = ApiHelper.getInstance().getApiService().requestSetReadFlag(token, mFid, mDoAdd, mMidList).execute();
                    } else {
                        response = ApiHelper.getInstance().getApiService().requestSetStarFlag(token, mFid, mDoAdd, mMidList).execute();
                    }
                    doReport(response);
                } catch (Exception e)  {
                    errorHandler(e);
                }
            }
        };
        // The operation is rebuilt on every resume, replacing the previous one, and is then queued
        // on the shared executor.
        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }
}
