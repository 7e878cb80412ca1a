/*
 * Synchronises a folder's message list in up to three chained steps. It first reads the folder
 * info; when the folder holds messages it fetches UIDs, then filters them through the list
 * delegate and loads up to ten new messages through MessagesSegmentalIMCAT. Each step is queued
 * from delegate_reportComplete when the step before it finishes, so the order is fixed, and a
 * folder with no messages stops after the first step. The list delegate must be set through
 * setListDelegate before the UID step completes.
 */
package com.sina.mail.model.asyncTransaction.imap;

import android.support.annotation.NonNull;

import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.AsyncTransaction;
import com.sina.mail.core.transaction.CompositeTransaction;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.model.asyncTransaction.imap.delegate.ImapMailListDelegate;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.imapbean.FolderInfoBean;
import com.sina.mail.model.proxy.MailFolderProxy;
import com.sina.mail.model.proxy.PreferenceProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步邮件列表时使用。
 */
public class SyncMailListIMCAT extends CompositeTransaction{
    /**
     * Supplies the cache filter and the highest known UID, and it is used without a null check
     * once the UIDs arrive.
     */
    public ImapMailListDelegate mListDelegate;

    public SyncMailListIMCAT(SMIdentifier identifier
            , @NonNull GDFolder folder
            , TransactionListener listener){
        super(identifier, folder, listener, 1, true, true);

        AsyncTransaction at = new FolderInfoIMAT(null, folder, SyncMailListIMCAT.this, false);
        addSubAt(at);
    }

    @Override
    public void delegate_reportComplete(AsyncTransaction at) {
        SMIdentifier identifier = at.identifier;
        // The folder is reloaded for each finished step. If it no longer exists, the sync ends
        // with an error and the step is not reported to super.
        GDFolder folder = MailApp.getInstance()
                .getDaoSession()
                .getGDFolderDao()
                .load(getFolderId());

        if (folder == null){
            errorHandler(SMException.generateException(902001));
            return;
        }

        switch (identifier.category){
            case "FolderInfoIMAT":{
                FolderInfoBean f = ((FolderInfoIMAT)at).getResult();

                // The folder info is stored through MailFolderProxy before the code decides
                // whether to continue.
                MailFolderProxy.getInstance().delegate_folderInfoFetched(folder, f);

                //没有邮件时，不再获取uid
                if (f.getsm_messageCount() > 0){
                    // The UID fetch starts from a per-account setting keyed by the account's
                    // email.
                    int startIndex = PreferenceProxy.getInstance().getFetchStartIndex(folder.getAccount().getEmail());
                    AsyncTransaction nextAt = new MailUidsIMAT(
                            null
                            , folder
                            , f.getsm_messageCount()
                            , startIndex
                            , SyncMailListIMCAT.this
                            , false);
                    addSubAt(nextAt);
                }
                break;
            }
            case "MailUidsIMAT":{
                List<Long> uids = (List<Long>) ((MailUidsIMAT)at).getResult();

                // Drops the UIDs that are already in the local cache.
                List<Long> mUids = mListDelegate.delegate_filterCachedUids(
                        getFolderId()
                        , uids
                        , null, null);
                // Only UIDs above this value count as new. The comparison below unboxes it, so the
                // delegate must not return null.
                Long mRecentUid = mListDelegate.delegate_fetchMailsGTUid(getFolderId());

                List<Long> fetchUids = new ArrayList<>();
                int count = 0;
                // Takes at most ten new UIDs, in the order the delegate returned them; with [120,
                // 118, 90] and a recent UID of 100, only 120 and 118 are fetched.
                for(int i = 0; i < mUids.size(); i++){
                    Long uid = mUids.get(i);
                    if (uid > mRecentUid){
                        fetchUids.add(uid);
                        count ++;
                        if (count == 10)
                            break;
                    }
                }

                // The segment step is queued even when fetchUids is empty.
                MessagesSegmentalIMCAT at2 = new MessagesSegmentalIMCAT(fetchUids
                        , null
                        , folder
                        , SyncMailListIMCAT.this
                        , false);
                at2.setListDelegate(mListDelegate);
                addSubAt(at2);

                break;
            }
        }

        super.delegate_reportComplete(at);
    }

    @Override
    public boolean delegate_reportFault(AsyncTransaction at, Exception exception) {
        return super.delegate_reportFault(at, exception);
    }

    /**
     * Only the first delegate that is set is kept, and later calls are ignored.
     */
    public void setListDelegate(ImapMailListDelegate listDelegate) {
        if (mListDelegate == null){
            mListDelegate = listDelegate;
        }
    }
}
