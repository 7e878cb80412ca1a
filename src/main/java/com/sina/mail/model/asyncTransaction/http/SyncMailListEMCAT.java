/*
 * Synchronises a folder's message list through sub-transactions. It starts with a MailUidsEMAT;
 * each time a uid batch completes, it filters out uids already cached, queues the rest, and either
 * requests the next uid range or, once the server's max uid is reached, requests envelopes for up
 * to 20 uncached uids. Completed envelope batches are handed to mListDelegate. setListDelegate
 * must be called before any sub-transaction completes, since both completion branches call
 * mListDelegate directly.
 */
package com.sina.mail.model.asyncTransaction.http;

import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.AsyncTransaction;
import com.sina.mail.core.transaction.CompositeTransaction;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.model.asyncTransaction.http.delegate.ENTMailListDelegate;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.gson.ENTMailUidList;
import com.sina.mail.model.dvo.gson.ENTSegmentalMails;

import java.util.ArrayList;
import java.util.List;

/**
 * EMail CompositeAT
 * {@link MailUidsEMAT}和{@link MessagesEMAT}的使用.
 * 不断拉取Uid列表同时缓存新Uid到本地，然后加载没有缓存的邮件信封.直到所有邮件拉取完毕
 **/
public class SyncMailListEMCAT extends CompositeTransaction {

    private int mFid;
    /**
     * Upper and lower bounds on the size of each follow-up uid range, so every follow-up request
     * spans 1000 to 10000 uids.
     */
    private static final int MAX_REQUEST_COUNT = 10000;
    private static final int MIN_REQUEST_COUNT = 1000;

    /**
     * Both are overwritten from each uid response and drive the decision in tryToRequestMoreUid.
     */
    private int mMaxUid = 0;
    private int mResponseToUid = 0;
    //还没有被缓存的uid
    private List<Long> mUncachedUidList = new ArrayList<>();

    public ENTMailListDelegate mListDelegate;


    public SyncMailListEMCAT(SMIdentifier identifier, GDFolder gFolder,
                             TransactionListener listener) {
        super(identifier, gFolder, listener, 1, true, true);
        this.mFid = gFolder.getFid();

        // The first uid request has no explicit range; delegate_reportComplete treats a negative
        // fromUid or toUid as unset.
        addSubAt(new MailUidsEMAT(null, gFolder, this));
    }



    /**
     * 一批邮件拉取结束. 去筛选已经缓存过的邮件uid
     * @param uidList 新消息ID
     */
    private void dealResponsedUids(ENTMailUidList uidList, Long requestFromUid, Long requestToUid) {
        // The delegate receives the requested range as well as the returned mids, so it can filter
        // against what is cached in that range.
        List<Long> uids = mListDelegate.delegate_filterCachedUids(getFolderId(), uidList.getMids(), requestFromUid, requestToUid);
        // Prepending puts the most recent batch first, and requestBatchOfMessages scans from the
        // start of the list.
        mUncachedUidList.addAll(0, uids);
    }


    /**
     * 请求未被拉取的邮件
     */
    private void requestBatchOfMessages(GDFolder gdFolder) {
        // Only uids above the local maximum are requested; for example localMax 500 and a list
        // [510, 505, 498] yields [510, 505].
        Long localMax = mListDelegate.delegate_fetchMailsGTUid(getFolderId());
        int reqMaxCount = 20;
        List<Long> requestList = new ArrayList<>();
        // Stops after 20 qualifying uids; scanned uids are not removed from mUncachedUidList.
        for (int i = 0; i < mUncachedUidList.size() && requestList.size() < reqMaxCount; i++) {
            Long uid = mUncachedUidList.get(i);
            if (uid > localMax) {
                requestList.add(uid);
            }
        }

        // Nothing qualifies, so no envelope sub-transaction is added.
        if (requestList.size() == 0) {
            return;
        }

        addSubAt(new MessagesEMAT(null, gdFolder,requestList , MessagesEMAT.TYPE_ENVELOPE, this,false));
    }


    /**
     * 条件允许的话继续拉uid，否则开始getmessage
     */
    private boolean tryToRequestMoreUid(GDFolder gdFolder, ENTMailUidList uidResponse) {
        // A missing toUid becomes 0, which fails the check below and ends uid paging.
        mResponseToUid = uidResponse.getToUid() == null ? 0 : uidResponse.getToUid().intValue();
        mMaxUid = uidResponse.getMaxUid();

        // Example: toUid 2000 and max 2500 give reqMax 500, raised to 1000, so uids 2001 to 3000
        // are requested; toUid 1000 and max 50000 give 49000, capped to 10000, so 1001 to 11000.
        if (mResponseToUid > 0 && mResponseToUid < mMaxUid) {
            int reqMax = mMaxUid - mResponseToUid;
            int fromUID = mResponseToUid + 1;
            if (reqMax > MAX_REQUEST_COUNT) {
                reqMax = MAX_REQUEST_COUNT;
            }
            if (reqMax < MIN_REQUEST_COUNT) {
                reqMax = MIN_REQUEST_COUNT;
            }
            //这里拉取1000到10000个uid
            int toUID = mResponseToUid + reqMax;
            addSubAt(new MailUidsEMAT(null,gdFolder, this,fromUID,toUID,reqMax));
            // False tells the caller to wait for the next uid batch; true means paging is done and
            // envelopes can be requested.
            return false;
        }

        return true;
    }


    @Override
    public void delegate_reportComplete(AsyncTransaction subEAT) {
        SMIdentifier identifier = subEAT.identifier;
        // The folder is reloaded on every completion; if it is gone, error 902001 is raised and
        // the base completion is not called.
        GDFolder gdFolder = MailApp.getInstance().getDaoSession().getGDFolderDao().load(getFolderId());
        if (gdFolder == null) {
            errorHandler(SMException.generateException(902001));
            return;
        }

        // Dispatch is by the sub-transaction's category string; other categories go straight to
        // the base handling.
        switch (identifier.category) {
            case "MailUidsEMAT": {
                MailUidsEMAT uidsEMAT = (MailUidsEMAT) subEAT;
                ENTMailUidList uidList = (ENTMailUidList) uidsEMAT.getResult();
                Long requestFromUid;
                if(uidsEMAT.fromUid>=0){
                    requestFromUid = Long.valueOf(uidsEMAT.fromUid);
                }else{
                    // With no explicit range, the start of the range comes from the server
                    // response, narrowed to int and widened back to long.
                    requestFromUid = (long) uidList.getFromUid().intValue();
                }


                Long requestToUid ;
                if(uidsEMAT.toUid>=0){
                    requestToUid=Long.valueOf(uidsEMAT.toUid);
                }else{
                    // Null toUid tells the delegate the range has no fixed upper end.
                    requestToUid = null;
                }
                dealResponsedUids(uidsEMAT.getResult(), requestFromUid, requestToUid);
                if (tryToRequestMoreUid(gdFolder, uidsEMAT.getResult())) {
                    requestBatchOfMessages(gdFolder);
                }
                break;
            }
            case "MessagesEMAT": {
                MessagesEMAT messagesEMAT = (MessagesEMAT) subEAT;
                ENTSegmentalMails segmentalMails = (ENTSegmentalMails) messagesEMAT.getResult();
                mListDelegate.delegate_newMessagesResponse(segmentalMails, getFolderId());
                break;
            }
        }

        // Base handling runs after any follow-up sub-transaction has already been added.
        super.delegate_reportComplete(subEAT);
    }

    @Override
    public boolean delegate_reportFault(AsyncTransaction subEAT, Exception exception) {

        return super.delegate_reportFault(subEAT, exception);
    }

    /**
     * Only the first call that finds the field null takes effect; later calls are ignored.
     */
    public void setListDelegate(ENTMailListDelegate listDelegate) {
        if (mListDelegate == null) {
            mListDelegate = listDelegate;
        }
    }


}
