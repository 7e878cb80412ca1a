/*
 * Deletes a batch of messages in one folder through the enterprise HTTP API. The request carries
 * the folder id and the message id strings. The local primary keys are only kept for callers, who
 * read them through getMessagePkList. resume runs the request synchronously on the shared
 * executor, reports the response and sends any exception to errorHandler.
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

import retrofit2.Response;

import java.util.List;

/**
 * <p>
 *     短暂性的访问server的线程。
 * </p>
 */

public class DeleteMailEMAT extends MicroEMAT implements IMultiOpreation {

    /**
     * Local primary keys of the messages being deleted. They are never sent to the server.
     */
    public final List<Long> messagePkList;
    private final List<String> mMidList;
    private int mFid;

    /**
     * @param srcFolder 基于哪个文件夹去操作
     * @param listener  状态监听器
     * @param messagePkList 要删除的邮件的messagePK
     */
    public DeleteMailEMAT(SMIdentifier id, GDFolder srcFolder, List<String> midList, List<Long> messagePkList, TransactionListener listener, boolean signal) {
        super(id, srcFolder, listener, 1, signal, true);
        this.mMidList = midList;
        this.messagePkList = messagePkList;
        this.mFid = srcFolder.getFid();
    }

    @Override
    public void resume() {
        super.resume();
        operation = new TransactionOperation() {
            @Override
            public void run() {
                try{
                    String token = enterpriseToken();
                    Response<ENTResponse<List>> response = ApiHelper.getInstance().getApiService().requestDeleteMails(token, mFid, mMidList).execute();
                    doReport(response);
                }catch (Exception e){
                    errorHandler(e);
                }
            }
        };
        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }

    @Override
    public List<Long> getMessagePkList() {
        return messagePkList;
    }
}
