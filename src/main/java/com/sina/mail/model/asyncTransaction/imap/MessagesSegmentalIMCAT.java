package com.sina.mail.model.asyncTransaction.imap;

import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.AsyncTransaction;
import com.sina.mail.core.transaction.CompositeTransaction;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.model.asyncTransaction.imap.delegate.ImapMailListDelegate;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.imapbean.MessageBean;
import com.sina.mail.model.dvo.imapbean.MessageBeanContainer;
import com.sina.mail.model.proxy.MailActionProxy;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fetches new messages in batches of at most SEGMENTAL UIDs, one MessagesIMAT per batch, skipping
 * UIDs already stored for the folder.
 */
public class MessagesSegmentalIMCAT extends CompositeTransaction {
    static private final int SEGMENTAL = 5;

    private List<Long> mUidList;
    private List<Long> mSegmentalList;
    private ImapMailListDelegate listDelegate;
    private Date mAfterDate;

    public MessagesSegmentalIMCAT(List<Long> mUidList
            , SMIdentifier identifier
            , GDFolder folder
            , TransactionListener listener
            , boolean isInner){
        super(identifier, folder, listener, 1, isInner, true);
        this.mUidList = mUidList;
        mSegmentalList = new ArrayList<>();
    }

    private GDFolder loadFolder(){
        GDFolder folder = MailApp.getInstance()
                .getDaoSession()
                .getGDFolderDao()
                .load(mFolderId);

        return folder;
    }

    @Override
    public void delegate_reportComplete(AsyncTransaction at) {
        GDFolder folder = loadFolder();

        if (folder == null){
            errorHandler(SMException.generateException(902001));
            return;
        }

        MessageBeanContainer c = (MessageBeanContainer) at.getResult();
        // With an after-date set, messages older than it are dropped from the result, and messages
        // with no date are kept.
        if (mAfterDate != null) {
            boolean deleted = false;
            Iterator<Map.Entry<Long, MessageBean>> iter = c.messageMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Long, MessageBean> entry = iter.next();
                Date date = entry.getValue().getsm_date();
                if (date != null && mAfterDate.compareTo(date) > 0) {
                    iter.remove();
                    deleted = true;
                }
            }
            if (deleted){
                // Emptying the UID list makes the next prepareSubAt return null, so no further
                // batches run once an older message is seen. The subList view is cleared before
                // its parent, since touching it after the parent changes throws
                // ConcurrentModificationException.
                mSegmentalList.clear();
                mUidList.clear();
            }
        }

        listDelegate.delegate_newMessagesResponse(c, mFolderId);

        super.delegate_reportComplete(at);
    }

    @Override
    protected AsyncTransaction prepareSubAt(){
        //加载 对应文件夹， 分配subAt对应的文件夹
        GDFolder folder = loadFolder();

        if (folder == null){
            return null;
        }

        // mSegmentalList is a view of mUidList, so clearing it removes the previous batch's UIDs.
        // This is how finished UIDs leave the list; for example, 12 UIDs run as 5, 5, 2.
        mSegmentalList.clear();

        List<Long> existUidList = MailActionProxy.getInstance().findExistingUids(mFolderId, mUidList, false);
        mUidList.removeAll(existUidList);

        // Null ends the composite when nothing is left to fetch or the folder is gone.
        if (mUidList.size() == 0){
            return null;
        }

        int remainSize =  MessagesSegmentalIMCAT.SEGMENTAL <= mUidList.size()
                ? MessagesSegmentalIMCAT.SEGMENTAL
                : mUidList.size();
        mSegmentalList = mUidList.subList(0, remainSize);

        return new MessagesIMAT(null, folder, mSegmentalList, this, false);
    }

    /**
     * 设置一个日期，邮件日期早于这个日期的，将被删除
     * @param afterDate
     */
    public void setAfterDate(Date afterDate){
        mAfterDate = afterDate;
    }

    public void setListDelegate(ImapMailListDelegate l){
        listDelegate = l;
    }



}
