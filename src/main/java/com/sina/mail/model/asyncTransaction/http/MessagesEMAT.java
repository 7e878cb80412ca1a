/*
 * Fetches either message envelopes or flag data for a list of message ids in one folder from the
 * enterprise HTTP API, with requestType choosing which. resume() builds a TransactionOperation
 * that gets a token, picks the matching call, runs it synchronously on the shared executor and
 * hands the response to doReport; any exception goes to errorHandler. On success,
 * parseCompletionData casts the payload and, only for envelope requests, caches sender and
 * recipient addresses into the response's addressMap before returning it.
 */
package com.sina.mail.model.asyncTransaction.http;

import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.gson.ENTMail;
import com.sina.mail.model.dvo.gson.ENTResponse;
import com.sina.mail.model.dvo.gson.ENTSegmentalMails;
import com.sina.mail.model.dvo.imapbean.AddressBean;
import com.sina.mail.util.AddressIdentifier;
import com.sina.mail.util.ApiHelper;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Call;
import retrofit2.Response;

import java.util.List;

/**
 * 消息事务.
 */
public class  MessagesEMAT extends MicroEMAT<ENTSegmentalMails> {
    /**
     * Server-side folder id, copied from the folder at construction and sent with every request.
     */
    private int mFid;
    private List<Long> mUidList;
    public Long lastRequestMessageId;
    public static final int TYPE_ENVELOPE = 1;//信封
    public static final int TYPE_FLAGS = 2;//标记
    /**
     * Any value other than TYPE_ENVELOPE falls into the else branch in run(), so it requests
     * flags.
     */
    public int requestType = TYPE_ENVELOPE;

    public MessagesEMAT(SMIdentifier identifier, GDFolder folder,
                        List<Long> uidList, int type, TransactionListener listener,boolean silent) {
        // Fixed priority 1 and repeatable true; only the silent flag comes from the caller.
        super(identifier,folder, listener, 1,silent,true);
        requestType = type;
        mFid = folder.getFid();
        this.mUidList = uidList;
    }


    @Override
    public void resume() {
        super.resume();
        // The operation is rebuilt on every resume, after super.resume(), and only then handed to
        // the executor.
        operation = new TransactionOperation() {
            @Override
            public void run() {
                try {
                    String token = enterpriseToken();
                    Call<ENTResponse<ENTSegmentalMails>> call = null;

                    if(requestType ==TYPE_ENVELOPE){
                        MobclickAgent.onEvent(MailApp.getInstance(),"envelope","加载信封");
                        call = ApiHelper.getInstance().getEnterpriseApi().requestMessagesByMid(token, mFid, mUidList,true);
                    }else{
                        call = ApiHelper.getInstance().getEnterpriseApi().requestFlagsByMid(token, mFid, mUidList,true);
                    }
                    // execute() blocks, which is why the whole request runs inside the executor's
                    // operation rather than on the caller's thread.
                    Response<ENTResponse<ENTSegmentalMails>> httpResponse = call.execute();
                    doReport(httpResponse);

                } catch (Exception e) {
                    errorHandler(e);
                }
            }
        };

        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }

    @Override
    protected ENTSegmentalMails parseCompletionData(Object data) {
        ENTSegmentalMails segmentalMails = (ENTSegmentalMails) data;
        // Flag responses are returned unchanged, with no address caching.
        if(requestType ==TYPE_ENVELOPE){
            //缓存邮件的联系人
            for (ENTMail mail : segmentalMails.getMails()) {
                // Only the From address and each To address are cached; no other recipient fields
                // are read here.
                AddressIdentifier.cacheAddress(segmentalMails.addressMap, mail.getFrom());
                for (AddressBean addressBean : mail.getTo()) {
                    AddressIdentifier.cacheAddress(segmentalMails.addressMap, addressBean);
                }
            }
        }
        return segmentalMails;
    }

}
