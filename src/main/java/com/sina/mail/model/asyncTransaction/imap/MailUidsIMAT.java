/*
 * Lists the UIDs of the messages in one IMAP folder over a range of message sequence numbers. The
 * first constructor fixes the range as the last maxCount numbers ending at end. The second
 * computes it when the operation runs, as 1 up to the sequence number of the message with toUid.
 * resume() runs a raw UID SEARCH over that range on the shared executor and sends the UIDs to the
 * handler, the last one in the reply first.
 */
package com.sina.mail.model.asyncTransaction.imap;

import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.ImapTransaction;
import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sun.mail.iap.Response;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.protocol.IMAPProtocol;
import com.sun.mail.imap.protocol.IMAPResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;

public class MailUidsIMAT extends ImapTransaction<List<Long>> {
    /**
     * Set only by the second constructor; when non-null, the range is replaced when the operation
     * runs.
     */
    private Long mToUid;
    private int mStart;
    private int mEnd;

    public MailUidsIMAT(SMIdentifier identifier, GDFolder folder, int end, int maxCount, TransactionListener listener, boolean cacheable) {
        super(identifier, folder, listener, 1, cacheable, true);
        // The start is end minus the smaller of maxCount and end, plus one: end 100 with maxCount
        // 20 gives 81..100, while end 5 with maxCount 20 gives 1..5.
        mStart = end - ((maxCount > end) ? end : maxCount) + 1;
        mEnd = end;
    }

    public MailUidsIMAT(SMIdentifier identifier, GDFolder folder, Long toUid, TransactionListener listener, boolean cacheable) {
        super(identifier, folder, listener, 1, cacheable, true);
        mToUid = toUid;
    }

    /**
     * With the second constructor, this and getStart return zero until the operation has run.
     */
    public int getEnd() {
        return mEnd;
    }

    public int getStart() {
        return mStart;
    }

    @Override
    public void resume() {
        super.resume();
        operation = new TransactionOperation() {

            public void run() {
                try {
                    final IMAPFolder f = getFolder();
                    List<Long> uidList = new ArrayList<Long>();

                    if (mToUid != null) {
                        // The message's current sequence number becomes the upper end, so the
                        // search covers every message up to and including it.
                        Message message = f.getMessageByUID(mToUid);
                        mEnd = message.getMessageNumber();
                        mStart = 1;
                    }
                    // Analytics only; the event name depends on the account's provider.
                    if (!MailApp.getInstance().isEnterpriseBuild()) {
                        GDAccount account = MailApp.getInstance().getDaoSession().getGDAccountDao().load(mAccountId);
                        if (account.isQQMailAccount()) {
                            MobclickAgent.onEvent(MailApp.getInstance(), "sync_qq", "加载UID列表-腾讯");
                        } else if (GDAccount.isNeteaseAccount(account.getEmail())) {
                            MobclickAgent.onEvent(MailApp.getInstance(), "sync_netease", "加载UID列表-网易");
                        } else {
                            MobclickAgent.onEvent(MailApp.getInstance(), "sync_other", "加载UID列表-其他");
                        }
                    }

                    String[] uids = (String[]) f.doCommand(new IMAPFolder.ProtocolCommand() {
                        public Object doCommand(IMAPProtocol p) {
                            String[] uids = null;
                            // UID SEARCH with a plain sequence set matches by sequence number and
                            // replies with UIDs, so mStart and mEnd are positions in the folder,
                            // not UIDs.
                            Response[] responses = p.command(String.format("UID SEARCH %d:%d", mStart, mEnd), null);
                            for (Response r : responses) {
                                // Only the last untagged SEARCH reply's remainder is kept, split on
                                // single spaces.
                                if (r.isUnTagged() && r instanceof IMAPResponse && ((IMAPResponse) r).keyCmp("SEARCH")) {
                                    uids = r.getRest().split(" ");
                                }
                            }
                            return uids;
                        }
                    });

                    if (uids != null) {
                        // Walking from the end reverses the reply order in uidList, and empty
                        // tokens from extra spaces are skipped. With no SEARCH reply the list
                        // stays empty. A token that is not a number throws NumberFormatException,
                        // which the RuntimeException catch passes to errorHandler.
                        for (int k = uids.length - 1; k >= 0; k--) {
                            if (uids[k].length() == 0) {
                                continue;
                            }
                            Long uid = Long.valueOf(uids[k]);
                            uidList.add(uid);
                        }
                    }

                    // The list goes to the handler under the same code that MailPartIMAT uses for
                    // its file.
                    handler.sendMessage(android.os.Message.obtain(handler, 16, uidList));
                } catch (RuntimeException e) {
                    errorHandler(e);
                } catch (MessagingException e) {
                    errorHandler(e);
                } catch (SMException e) {
                    errorHandler(e);
                }
            }
        };

        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }

}
