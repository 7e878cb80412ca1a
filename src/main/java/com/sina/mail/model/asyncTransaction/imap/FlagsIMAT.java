/*
 * Reads the current server flags for a list of UIDs in one folder and turns each into a bit mask.
 * resume looks up the UIDs, clears cached headers on the messages it finds, and fetches UID and
 * FLAGS for them in one batch. It then builds a FlagBean of uid and mask for each message that is
 * not expunged and posts the list to the handler with code 16. Failures go to errorHandler.
 */
package com.sina.mail.model.asyncTransaction.imap;

import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.ImapTransaction;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.imapbean.FlagBean;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import java.util.ArrayList;
import java.util.List;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.UIDFolder;

import org.greenrobot.greendao.DaoException;

public class FlagsIMAT extends ImapTransaction<List<FlagBean>>
{
    /**
     * Copied from the constructor's list into a primitive array, because getMessagesByUID takes
     * long[]. A null element in the list would throw during this unboxing.
     */
    private long[] mUids;

    /**
     * Public and never set or read within this file.
     */
    public Long lastRequestMessageId;

    public FlagsIMAT(SMIdentifier identifier, GDFolder folder, List<Long> uids, TransactionListener listener, boolean reservable)
    {
        super(identifier, folder, listener, 1, reservable, true);
        mUids = new long[uids.size()];
        for (int i = 0; i < uids.size(); i++)
        {
            mUids[i] = uids.get(i);
        }
    }

    @Override
    protected IMAPFolder getFolder() throws SMException, MessagingException
    {
        return super.getFolder();
    }

    @Override
    public void resume()
    {
        super.resume();

        operation = new TransactionOperation()
        {
            // 将IMAP服务器上的flags解析为Bitmap flags
            private Long analyseFlag(Flags flags)
            {
                // The mask starts at 0 and gains bit 1 for \Seen, 0x80 for \Deleted and 2 for
                // \Flagged. For example, a message marked \Seen and \Flagged gives 3, and one
                // marked \Seen and \Deleted gives 0x81, which is 129.
                Long flagsL = 0L;
                if (flags.contains(Flags.Flag.SEEN))
                {
                    flagsL |= 1L;
                }
                else
                {
                    flagsL &= ~(1L);
                }
                if (flags.contains(Flags.Flag.DELETED))
                {
                    flagsL |= 0x80L;
                }
                else
                {
                    flagsL &= ~(0x80L);
                }
                if (flags.contains(Flags.Flag.FLAGGED))
                {
                    flagsL |= 2L;
                }
                else
                {
                    flagsL &= ~(2L);
                }
                return flagsL;
            }

            @Override
            public void run()
            {
                try
                {
                    IMAPFolder folder = getFolder();
                    // The result holds one entry per requested UID, with null where the server has
                    // no such message.
                    Message[] imapMessages = folder.getMessagesByUID(mUids);

                    List<Message> mList = new ArrayList<>(imapMessages.length);
                    for (javax.mail.Message message : imapMessages)
                    {
                        // Nulls are dropped here so that the fetch and the loop below only see
                        // messages that exist. Cached headers are cleared on each message before
                        // the fetch.
                        if (message != null)
                        {
                            ((IMAPMessage) message).invalidateHeaders();
                            mList.add(message);
                        }
                    }

                    Message[] msgArry = mList.toArray(new Message[mList.size()]);
                    FetchProfile fetchProfile = new FetchProfile();
                    fetchProfile.add(UIDFolder.FetchProfileItem.UID);
                    fetchProfile.add(FetchProfile.Item.FLAGS);
                    // A single fetch loads UID and FLAGS for all the messages, so the getUID and
                    // getFlags calls below work on fetched data.
                    folder.fetch(msgArry, fetchProfile);

                    List<FlagBean> flagBeanList = new ArrayList<>();
                    for (javax.mail.Message message : msgArry)
                    {
                        IMAPMessage imapMessage = (IMAPMessage) message;
                        // Messages expunged after the lookup are skipped, so the list can be
                        // shorter than the request.
                        if (imapMessage != null && !imapMessage.isExpunged())
                        {
                            FlagBean bean = new FlagBean();
                            bean.setUid(folder.getUID(imapMessage));
                            bean.setFlags(analyseFlag(imapMessage.getFlags()));
                            flagBeanList.add(bean);
                        }
                    }
                    handler.sendMessage(android.os.Message.obtain(handler, 16, flagBeanList));
                }
                catch (IllegalStateException | MessagingException | SMException | DaoException e)
                {
                    errorHandler(e);
                }
            }
        };
        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }
}
