/*
 * Moves messages, identified by mid strings, from one folder to another through the enterprise
 * API. The constructor captures both folders' server fids and the destination folder's local
 * primary key; resume runs the move request on the shared executor and passes the response to
 * doReport. messagePkList is not sent to the server; it is only exposed through getMessagePkList
 * for IMultiOpreation users.
 */
package com.sina.mail.model.asyncTransaction.http;

import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.asyncTransaction.imap.IMultiOpreation;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.gson.ENTResponse;
import com.sina.mail.util.ApiHelper;

import retrofit2.Call;
import retrofit2.Response;

import java.util.List;

public class MoveMailEMAT extends MicroEMAT implements IMultiOpreation {

    /**
     * Local primary key of the destination folder, unlike mToFid, which is its server-side fid.
     */
    public final Long destFolderId;
    public final List<Long> messagePkList;
    private final List<String> mMidList;
    private int mFid;
    private int mToFid;

    public MoveMailEMAT(SMIdentifier identifier, GDFolder gdFolder, GDFolder toFolder, List<String> midList ,
                        List<Long> messagePkList, TransactionListener listener) {
        // Always silent and repeatable, with priority 1.
        super(identifier,gdFolder, listener, 1,true,true);
        this.destFolderId = toFolder.getPkey();
        this.messagePkList = messagePkList;
        this.mMidList = midList;
        this.mFid = gdFolder.getFid();
        this.mToFid = toFolder.getFid();
    }


    @Override
    public List<Long> getMessagePkList() {
        return  messagePkList;
    }

    @Override
    public void resume() {
        super.resume();
        operation = new TransactionOperation() {
            @Override
            public void run() {
                try {
                    String token = enterpriseToken();
                    Call<ENTResponse<List>> call = ApiHelper.getInstance().getEnterpriseApi().requestMoveMailsTo(token,
                            mFid, mToFid, mMidList);
                    Response<ENTResponse<List>> httpResponse = call.execute();
                    doReport(httpResponse);
                } catch (Exception e) {
                    errorHandler(e);
                }
            }
        };

        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }
}
