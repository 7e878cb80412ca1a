/*
 * Lists the account's IMAP folders under the store's default folder and posts them, sorted, to the
 * handler with code 16. For each folder it records a special-use tag when one of the folder's
 * attributes matches, plus its name, full path and parent path. Cancellation is checked once,
 * after the store is obtained. Failures go to errorHandler.
 */
package com.sina.mail.model.asyncTransaction.imap;

import android.os.Message;

import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.ImapTransaction;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.imapbean.ImapFolderListItem;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import javax.mail.Folder;
import javax.mail.MessagingException;

public class ImapFolderlistAT extends ImapTransaction<ArrayList<ImapFolderListItem>>
{
    /**
     * Lowercase attribute names, without the backslash, that count as folder roles. A folder's
     * attributes are matched against this set.
     */
    private static final HashSet<String> idFlags = new HashSet<String>()
    {
        {
            add("inbox");
            add("drafts");
            add("junk");
            add("trash");
            add("sent");
        }
    };

    public ImapFolderlistAT(SMIdentifier identifer, GDAccount accountPk, TransactionListener lis, boolean reservable)
    {
        super(identifer, accountPk, lis, 1, reservable, true);
    }

    @Override
    public void resume()
    {
        super.resume();

        operation = new TransactionOperation()
        {
            @Override
            public void run()
            {
                ArrayList<ImapFolderListItem> list = new ArrayList<>();
                try
                {
                    IMAPStore store = getStore();
                    if (isCanceled())
                    {
                        errorHandler(SMException.generateException(900101));
                        return;
                    }

                    Folder def = store.getDefaultFolder();
                    // Folder.list() with no pattern lists the default folder's direct children, so
                    // deeper folders are not included.
                    IMAPFolder[] folder = (IMAPFolder[]) def.list();
                    for (IMAPFolder f : folder)
                    {
                        ImapFolderListItem item = new ImapFolderListItem();
                        // flags
                        String[] flags = f.getAttributes();
                        for (String flag : flags)
                        {
                            // An attribute such as \Drafts becomes drafts and matches. Only the
                            // first matching attribute is kept because of the break, and a folder
                            // with no match gets no flags value.
                            flag = flag.replace("\\", "").toLowerCase();
                            if (idFlags.contains(flag))
                            {
                                item.setFlags(flag);
                                break;
                            }
                        }
                        // display name
                        item.setDisplayName(f.getName());
                        // path
                        item.setPath(f.getFullName());

                        // parent path
                        Folder parent = f.getParent();
                        // When getParent returns null, the parent path stays unset on the item.
                        if (parent != null)
                        {
                            item.setParentPath(parent.getFullName());
                        }
                        list.add(item);
                    }
                    // The order comes from how ImapFolderListItem implements Comparable.
                    Collections.sort(list);
                    handler.sendMessage(Message.obtain(handler, 16, list));
                }
                catch (IllegalStateException | MessagingException | SMException e)
                {
                    errorHandler(e);
                }
            }
        };
        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }
}
