/*
 * Loads the next page of older messages for an IMAP folder in two chained steps. The constructor
 * queues a uid-listing step that starts from lastUncachedUid. When it completes, the delegate
 * drops the cached uids, the first ten that remain are picked, and a segmental fetch step for them
 * is queued. The list delegate must be set before the uid step completes, because it is called
 * with no null check.
 */
package com.sina.mail.model.asyncTransaction.imap;

import android.support.annotation.NonNull;

import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.AsyncTransaction;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.CompositeTransaction;
import com.sina.mail.model.asyncTransaction.imap.delegate.ImapMailListDelegate;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.dvo.SMIdentifier;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于 IMAP 邮箱“加载更多”
 */
public class LoadMoreMessageIMCAT extends CompositeTransaction
{
    public final Long lastUncachedUid;

    /**
     * It is public, yet setListDelegate assigns it only while it is still null. A second call to
     * the setter is ignored.
     */
    public ImapMailListDelegate mListDelegate;

    public LoadMoreMessageIMCAT(SMIdentifier id, @NonNull GDFolder folder, Long lastUncachedUid, TransactionListener lis)
    {
        super(id, folder, lis, 1, true, true);
        this.lastUncachedUid = lastUncachedUid;
        
        addSubAt(new MailUidsIMAT(null, folder, lastUncachedUid, this, false));
    }

    @Override
    public void delegate_reportComplete(AsyncTransaction at)
    {
        SMIdentifier succID = at.identifier;

        // The folder is reloaded on every sub-step completion. If it is gone, the error is
        // reported and the parent's completion handling is skipped.
        GDFolder folder = MailApp.getInstance().getDaoSession().getGDFolderDao().load(getFolderId());
        if (folder == null)
        {
            errorHandler(SMException.generateException(902001));
            return;
        }

        switch (succID.category)
        {
            case "MailUidsIMAT":
            {
                MailUidsIMAT start = (MailUidsIMAT) at;
                List<Long> allUids = start.getResult();

                // Null bounds are passed, so the delegate filters the whole uid list without a
                // range.
                List<Long> filteredUids = mListDelegate.delegate_filterCachedUids(getFolderId(), allUids, null, null);

                // 每次最多取 10 封
                List<Long> removedUids = new ArrayList<>();
                // This keeps the first ten uids in delegate order. For example, 23 uncached uids
                // give a segment of 10, 4 uids give all 4, and an empty list still queues a
                // segment with no uids.
                int count = 0;
                for (int i = 0; i < filteredUids.size(); i++)
                {
                    removedUids.add(filteredUids.get(i));
                    count++;
                    if (count == 10)
                    {
                        break;
                    }
                }
                // The segment step gets the same delegate, so it can report fetched messages
                // through it.
                MessagesSegmentalIMCAT imcat = new MessagesSegmentalIMCAT(removedUids, null, folder, this, false);
                imcat.setListDelegate(mListDelegate);
                addSubAt(imcat);
                break;
            }
        }
        // Completions of any other category, including the segment step, go straight to the
        // parent. The new segment step is added before this call is made.
        super.delegate_reportComplete(at);
    }

    @Override
    public boolean delegate_reportFault(AsyncTransaction at, Exception error)
    {
        // Faults get no extra handling and are passed straight to the parent.
        return super.delegate_reportFault(at, error);
    }

    public void setListDelegate(ImapMailListDelegate delegate)
    {
        if (mListDelegate == null)
        {
            mListDelegate = delegate;
        }
    }
}
