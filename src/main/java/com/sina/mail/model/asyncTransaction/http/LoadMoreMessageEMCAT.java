/*
 * Loads the next page of older messages in a folder as a composite of sub-transactions. The
 * constructor queues a MailUidsEMAT whose UID window ends at the local total count. Each finished
 * window is filtered by the list delegate to drop cached UIDs, and the remaining UIDs collect in
 * mUncachedUidList. Once enough are collected, or no window is left, a MessagesEMAT fetches them
 * and the delegate receives the messages. setListDelegate has to be called before the first
 * sub-transaction finishes, because both branches call mListDelegate.
 */
package com.sina.mail.model.asyncTransaction.http;

import android.support.annotation.NonNull;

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

public class LoadMoreMessageEMCAT extends CompositeTransaction {

    private static final int MIN_REQUEST_COUNT = 1000;
    private static final int MAX_REQUEST_COUNT = 10000;

    /**
     * This list is handed to MessagesEMAT as the same object.
     */
    private List<Long> mUncachedUidList = new ArrayList<>();

    public ENTMailListDelegate mListDelegate;

    public LoadMoreMessageEMCAT(SMIdentifier identifier, @NonNull GDFolder folder, long localTotalCount, TransactionListener listener) {

        super(identifier, folder, listener, 1, true, true);

        tryToRequestMoreUid(folder, (int) localTotalCount);
    }

    /**
     * 接收到一批mid
     *
     * @param resUids    返回的uid数组
     * @param fromUid    服务器获取最小uid
     * @param toUid      服务器获取最大uid
     * @return 是否收集满 10 条消息
     */
    private boolean dealResponsedUids(ENTMailUidList resUids, Long fromUid, Long toUid) {

        //fromUid到toUid之间的uid，都是服务器存在的
        List<Long> allUidLong = mListDelegate.delegate_filterCachedUids(getFolderId(), resUids.getMids(), fromUid, toUid);

        // true is returned only when another candidate arrives while 10 are already held. With 9
        // held and candidates [a, b], a is added and b triggers true. With 9 held and only [a], 10
        // are held but false is returned, so one more window is requested, and its first candidate
        // then returns true. Candidates after the tenth are not kept.
        for (int i = 0; i < allUidLong.size(); i++) {

            // 已筛选满10条，则请求邮件内容，并停止筛选
            if (mUncachedUidList.size() >= 10) {
                return  true;
            }

            mUncachedUidList.add(allUidLong.get(i));
        }
        return false;
    }

    private void requestBatchOfMessages(GDFolder folder) {
        // This transaction is passed as the listener, so the MessagesEMAT result returns through
        // delegate_reportComplete.
        MessagesEMAT messageAT = new MessagesEMAT(null, folder, mUncachedUidList, 1, this, false);
        addSubAt(messageAT);
    }

    /**
     * 继续向后请求新的一批mid
     * 返回false，便于break
     */
    private boolean tryToRequestMoreUid(GDFolder folder, int lastMaxUid) {
        // The window length is lastMaxUid clamped to the range 1000 to 10000, and the start is
        // lastMaxUid minus that length, floored at 0. For example, 25000 asks for 15000 to 25000
        // with length 10000, while 300 asks for 0 to 300 with length 1000. The method returns true
        // only when lastMaxUid is 0 or less, meaning no window is left. The constructor ignores
        // the return value, so a local count of 0 queues nothing.
        if (lastMaxUid > 0) {

            int requestMidLength = lastMaxUid > MAX_REQUEST_COUNT ? MAX_REQUEST_COUNT : lastMaxUid;

            requestMidLength = requestMidLength < MIN_REQUEST_COUNT ? MIN_REQUEST_COUNT : requestMidLength;

            int requestStartFrom = lastMaxUid - requestMidLength;
            requestStartFrom = requestStartFrom < 0 ? 0 : requestStartFrom;
            MailUidsEMAT mailUidsEMAT = new MailUidsEMAT(null, folder, this, requestStartFrom, lastMaxUid, requestMidLength);
            addSubAt(mailUidsEMAT);
        } else {
            // 没有uid可以请求，直接使用结果
            return true;
        }


        return false;
    }

    @Override
    public void delegate_reportComplete(AsyncTransaction source) {
        SMIdentifier sourceIdt = source.identifier;

        // The folder is reloaded by id for every completed sub-transaction. If it is missing,
        // error 902001 is reported and super is not called.
        GDFolder parentFolder = MailApp.getInstance().getDaoSession().getGDFolderDao().load(getFolderId());


        if (parentFolder == null) {
            errorHandler(SMException.generateException(902001));
            return;
        } else {

            switch (sourceIdt.category) {
                case "MailUidsEMAT": {
                    MailUidsEMAT mailUidProcess = (MailUidsEMAT) source;
                    ENTMailUidList result = mailUidProcess.getResult();
                    // The next window ends at fromUid - 1, so the window just seen is not
                    // requested again. When fromUid is 0 the value is -1, so no window is left.
                    // Then the collected UIDs are fetched if there are any; if there are none,
                    // nothing more is queued.
                    int finishUid = mailUidProcess.fromUid;
                    if (dealResponsedUids(result, Long.valueOf(finishUid), Long.valueOf(mailUidProcess.toUid))) {
                        // 完成请求，筛选到10条，请求邮件内容
                        requestBatchOfMessages(parentFolder);
                        break;
                    } else {
                        // 继续请求更多的uid
                        if (tryToRequestMoreUid(parentFolder, finishUid - 1) && mUncachedUidList.size() > 0) {
                            // 本是没找齐10条，但发现没有更多的uid可以请求，那么请求当前能请求到的邮件内容
                            requestBatchOfMessages(parentFolder);
                        }
                    }
                    break;
                }
                case "MessagesEMAT":

                    MessagesEMAT msgAT = (MessagesEMAT) source;
                    ENTSegmentalMails msgs = (ENTSegmentalMails) msgAT.getResult();
                    // The messages go to the delegate with the folder id. No further window is
                    // requested after this.
                    mListDelegate.delegate_newMessagesResponse(msgs, getFolderId());

                    break;
                default:
                    break;
            }
        }

        // The base class is told of every completion after the switch, including completions that
        // just added new sub-transactions.
        super.delegate_reportComplete(source);
    }

    @Override
    public boolean delegate_reportFault(AsyncTransaction source, Exception e) {
        return super.delegate_reportFault(source, e);
    }

    /**
     * Only a call made while the field is null takes effect, so passing null leaves it open for a
     * later call.
     */
    public void setListDelegate(ENTMailListDelegate d) {
        if (mListDelegate == null) {
            mListDelegate = d;
        }
    }
}
