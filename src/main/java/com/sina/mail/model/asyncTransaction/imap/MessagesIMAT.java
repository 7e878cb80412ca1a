/*
 * Fetches the envelope, flags and MIME structure of a list of messages by UID from one IMAP
 * folder, and turns each message into a MessageBean inside a MessageBeanContainer. The constructor
 * copies the UIDs into an array, and resume() builds a fresh operation and hands it to the shared
 * executor. That operation resolves the UIDs and prefetches header and structure data in one
 * fetch. It then fills each bean with dates, flags and addresses, and walks the part tree through
 * analysePart, analyseMultiPart and createAttachment to list the body parts. The finished
 * container is posted to the handler, and any caught exception goes to errorHandler instead.
 */
package com.sina.mail.model.asyncTransaction.imap;

import android.support.annotation.NonNull;

import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.ImapTransaction;
import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.imapbean.BodyPartBean;
import com.sina.mail.model.dvo.imapbean.MessageBean;
import com.sina.mail.model.dvo.imapbean.MessageBeanContainer;
import com.sina.mail.util.AddressIdentifier;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.mail.Address;
import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.MessagingException;
import javax.mail.UIDFolder;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimePart;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParameterList;

import org.greenrobot.greendao.DaoException;

public class MessagesIMAT extends ImapTransaction<MessageBeanContainer> {
    /**
     * UIDs to load, kept as a primitive array because IMAPFolder.getMessagesByUID takes long[].
     */
    private long[] mUids;

    public MessagesIMAT(SMIdentifier identifier
            , GDFolder folder
            , List<Long> mUids
            , TransactionListener listener
            , boolean isInner
    ) {
        super(identifier, folder, listener, 1, isInner, true);
        // Each element is unboxed here, so the list must not contain null; an empty list gives an
        // empty array.
        this.mUids = new long[mUids.size()];
        for(int i = 0; i < mUids.size(); i++)
            this.mUids[i] = mUids.get(i);
    }


    @Override
    public void resume() {
        super.resume();
        // A new operation is built on every resume, so nameUsed and attNameMark start empty for
        // each run and are shared by all messages in that run.
        operation = new TransactionOperation() {

            // region =================== 分析邮件  ===================
            private int attNameMark = 0;
            // Attachment names already handed out in this run, checked by createAttachment to keep
            // file names unique across the batch.
            private HashSet<String> nameUsed = new HashSet<>();

            // Packs the server flags into bits: SEEN is 1, FLAGGED is 2 and DELETED is 0x80, so a
            // read, starred message gives 3. Bit 4 is left to run(), which sets it from the
            // attachment count.
            private Long analyseFlag(Flags flags){
                // Because the value starts at zero, the clearing branches only restate that a bit
                // is off.
                Long flag = 0L;
                if (flags.contains(Flags.Flag.SEEN)){
                    flag = (flag | 1L) ;
                } else {
                    flag = (flag & ~1L) ;
                }
                if (flags.contains(Flags.Flag.DELETED)){
                    flag = (flag | 0x80L);
                } else {
                    flag = (flag & ~0x80L);
                }
                if (flags.contains(Flags.Flag.FLAGGED)){
                    flag = (flag | 2L);
                } else {
                    flag = (flag & ~2L);
                }

                return flag;
            }

            private void analyseMultiPart(MimeMultipart mp
                    , @NonNull String prefix
                    , @NonNull List<BodyPartBean> attachmentList) throws MessagingException, SMException, IOException{
                // Builds IMAP-style part ids: at the top level the prefix is empty, so the
                // children are "1" and "2"; under part "2" they become "2.1" and "2.2".
                prefix = (prefix.length() > 0) ? (prefix + ".") : prefix;
                for (int i=0; i<mp.getCount(); i++){
                    MimeBodyPart bp = (MimeBodyPart)mp.getBodyPart(i);
                    // Part numbers are one-based, hence i+1.
                    analysePart(bp, prefix + (i+1), attachmentList);
                }

            }

            private void analysePart(MimePart part
                    , @NonNull String prefix
                    , @NonNull List<BodyPartBean> attachmentList) throws MessagingException, SMException, IOException{
                // An attached message is kept as one part and is not descended into, so its inner
                // parts never reach the list.
                if (part.isMimeType("message/rfc822")){
                    BodyPartBean attachment = createAttachment(part, prefix);
                    attachmentList.add(attachment);
                } else if (part.isMimeType("multipart/*")) {
                    // A nested multipart recurses with this part's id as the new prefix.
                    MimeMultipart mp = (MimeMultipart)part.getContent();
                    analyseMultiPart(mp, prefix, attachmentList);
                } else {
                    BodyPartBean attachment = createAttachment(part, prefix);
                    attachmentList.add(attachment);
                }
            }

            // Describes one leaf part. text/plain and text/html get fixed names and types, and
            // every other type becomes an attachment with a unique file name; the names given to
            // text parts are not added to nameUsed.
            private BodyPartBean createAttachment(MimePart part, String prefix) throws MessagingException, UnsupportedEncodingException{
                String name;
                BodyPartBean attachment = new BodyPartBean();
                attachment.setContentId(part.getContentID());
                attachment.setEncoding(part.getEncoding());
                // getSize returns -1 when JavaMail cannot tell the size, and that value is stored
                // as is.
                attachment.setFileSize((long)part.getSize());
                attachment.setInline("inline".equalsIgnoreCase(part.getDisposition()));

                ContentType ct = new ContentType(part.getContentType());
                ParameterList pl = ct.getParameterList();

                if (pl != null)
                    attachment.setCharset(pl.get("charset"));
                attachment.setMimeType(ct.getBaseType());

                if (part.isMimeType("text/plain")){
                    attachment.setType("playTextBodyPart");
                    name = "plain.txt";
                } else if (part.isMimeType("text/html")) {
                    attachment.setType("htmlTextBodyPart");
                    name = "body.html";
                } else {
                    // The file name is MIME-decoded and every slash becomes an underscore. A
                    // missing name becomes empty here and then falls back to the placeholder on
                    // the next line.
                    name = MimeUtility.decodeText((part.getFileName() == null)?"":part.getFileName()).replace("/","_");
                    name = (name.length() > 0) ? name : "未命名.ukn";
                    if (nameUsed.contains(name)){
                        // Splits at the first dot only, so "a.tar.gz" keeps ".tar.gz"; a clash
                        // becomes "a_0.tar.gz", then "a_1.tar.gz", and so on until a free name is
                        // found.
                        String[] fnArray = name.split("\\.", 2);
                        String ext = (fnArray.length > 1) ? "." + fnArray[1] : "";
                        do {
                            name = fnArray[0] + "_" + attNameMark++ + ext;
                        } while (nameUsed.contains(name));
                    }
                    nameUsed.add(name);

                    attachment.setType("attachmentBodyPart");
                }
                attachment.setName(name);
                // A single-part message is analysed with an empty prefix, so its only part gets id
                // "1".
                attachment.setPartId(prefix.length() == 0 ? "1" : prefix);

                return attachment;
            }
            // endregion ============= 分析邮件  ===================



            @Override
            public void run() {
                try{
                    //1. 取所有邮件
                    IMAPFolder folder = getFolder();
                    MobclickAgent.onEvent(MailApp.getInstance(), "envelope", "加载信封");

                    // JavaMail returns a null entry for each UID no longer in the folder; those
                    // are dropped before the fetch.
                    javax.mail.Message[] messages = folder.getMessagesByUID(mUids);
                    List<javax.mail.Message> found = new ArrayList<>();
                    for (javax.mail.Message msg : messages)
                        if (msg != null)
                            found.add(msg);
                    messages = found.toArray(new javax.mail.Message[found.size()]);
                    //2. 获取邮件各个属性

                    FetchProfile fp = new FetchProfile();
                    // One fetch asks the server for the UID, envelope, flags and content info of
                    // every message, so the getters below can read prefetched data instead of
                    // making one request per message.
                    fp.add(UIDFolder.FetchProfileItem.UID);
                    fp.add(FetchProfile.Item.CONTENT_INFO);
                    fp.add(FetchProfile.Item.ENVELOPE);
                    fp.add(FetchProfile.Item.FLAGS);
                    folder.fetch(messages, fp);

                    // One container collects all beans, and its addressMap is passed to
                    // AddressIdentifier.identify for each address of every message in the batch.
                    MessageBeanContainer container = new MessageBeanContainer();

                    for(int i = 0; i < messages.length; i++) {
                        IMAPMessage message = (IMAPMessage) messages[i];
                        if (message == null)
                            continue;
                        MessageBean m = new MessageBean();

                        m.setDate(message.getReceivedDate());
                        m.setMessageId(message.getMessageID());
                        // The UID is also the key under which the bean is stored in messageMap.
                        Long uid = folder.getUID(message);
                        m.setUid(uid);
                        m.setSubject(message.getSubject());
                        m.setSequenceNumber((long)message.getMessageNumber());
                        m.setFlags(analyseFlag(message.getFlags()));

                        // The Sender header is optional, so a null result leaves the bean's sender
                        // unset.
                        InternetAddress testAddr = (InternetAddress)message.getSender();
                        if (testAddr != null)
                            m.setSender(AddressIdentifier.identify(container.addressMap, testAddr.getPersonal(), testAddr.getAddress()));

                        // Only the first From address is used, while Reply-To, Cc, Bcc and To
                        // below add every address in header order.
                        Address[] from = message.getFrom();
                        if (from != null && from.length >= 1){
                            InternetAddress addr = (InternetAddress)(from[0]);
                            m.setFrom(AddressIdentifier.identify(container.addressMap, addr.getPersonal(), addr.getAddress()));
                        }

                        Address[] replyTos = message.getReplyTo();
                        if (replyTos != null){
                            for (Address add : replyTos){
                                InternetAddress addr = (InternetAddress)add;
                                m.getReplyTo().add(AddressIdentifier.identify(container.addressMap, addr.getPersonal(), addr.getAddress()));
                            }
                        }

                        Address[] cc = message.getRecipients(javax.mail.Message.RecipientType.CC);
                        if (cc != null) {
                            for (Address add : cc){
                                InternetAddress addr = (InternetAddress)add;
                                m.getCc().add(AddressIdentifier.identify(container.addressMap, addr.getPersonal(), addr.getAddress()));
                            }
                        }

                        Address[] bcc = message.getRecipients(javax.mail.Message.RecipientType.BCC);
                        if (bcc != null){
                            for (Address add : bcc){
                                InternetAddress addr = (InternetAddress)add;
                                m.getBcc().add(AddressIdentifier.identify(container.addressMap, addr.getPersonal(), addr.getAddress()));
                            }
                        }

                        Address[] to = message.getRecipients(javax.mail.Message.RecipientType.TO);
                        if (to != null){
                            for (Address add : to){
                                InternetAddress addr = (InternetAddress)add;
                                m.getMailTo().add(AddressIdentifier.identify(container.addressMap, addr.getPersonal(), addr.getAddress()));
                            }
                        }

                        //附件
                        List<BodyPartBean> mList = new ArrayList<>();
                        if (message.getMessageNumber() == 2){
                            System.out.println("123");
                        }

                        // The walk starts at the message itself with an empty prefix, so the part
                        // ids line up with the server's part numbering.
                        analysePart(message, "", mList);
                        m.setAttachmentList(mList);
                        // Counts the parts typed as attachments. Inline images with a file name
                        // count too, because createAttachment ignores the inline flag when it
                        // chooses the type.
                        int count = 0;
                        for (BodyPartBean p : mList){
                            if (p.getsm_type().equals("attachmentBodyPart"))
                                count++;
                        }

                        Long flag = m.getsm_flags();
                        // Bit 4 marks a message that has at least one attachment, so flags 1 with
                        // two attachments become 5; with no attachments the bit is cleared.
                        m.setFlags((count > 0) ? (flag | 4L) : (flag & ~4L));

                        // A repeated UID would overwrite the earlier bean.
                        container.messageMap.put(uid, m);
                    }

                    // The container is handed back as the message object for the listener side.
                    handler.sendMessage(android.os.Message.obtain(handler, 16, container));

                } catch (IllegalStateException | IOException | MessagingException | SMException | DaoException se) {
                    // Any of these exceptions ends the whole batch, and the beans built so far are
                    // not sent.
                    errorHandler(se);
                }
            }
        };
        // The network work runs on the shared executor, off the calling thread.
        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }
}
