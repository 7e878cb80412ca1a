/*
 * Fetches one message's detail by folder fid and mid with the enterprise token. An analytics event
 * is sent each time the detail is loaded. When the result is parsed, reply-to, cc and bcc
 * addresses are registered in the detail's addressMap and duplicate attachment names are renamed.
 * The detail then goes to the base class. The fid, the mid and the local key are taken from the
 * message at construction.
 */
package com.sina.mail.model.asyncTransaction.http;

import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDMessage;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.gson.ENTAttachment;
import com.sina.mail.model.dvo.gson.ENTMailDetail;
import com.sina.mail.model.dvo.gson.ENTResponse;
import com.sina.mail.model.dvo.imapbean.AddressBean;
import com.sina.mail.util.AddressIdentifier;
import com.sina.mail.util.ApiHelper;
import com.umeng.analytics.MobclickAgent;

import h.l;

import java.util.HashSet;
import java.util.List;

/**
 * Detail of mail
 */
public class MailDetailEMAT extends MicroEMAT<ENTMailDetail> {

    /**
     * messageId is the message's local pkey, kept public so callers can match the result to a
     * stored message.
     */
    public final Long messageId;
    private int mFid;
    private String mMid;


    public MailDetailEMAT(SMIdentifier identifier, GDMessage inMessage, TransactionListener listener, boolean rtr) {
        super(identifier, inMessage.getFolder(), listener, 1, rtr, true);
        mFid = inMessage.getFolder().getFid();
        messageId = inMessage.getPkey();
        mMid = inMessage.getMid();

    }

    @Override
    public void resume() {
        super.resume();
        operation = new TransactionOperation() {
            @Override
            public void run() {
                try {
                    String token = enterpriseToken();

                    // The event is sent before the request, so loads that later fail are counted
                    // too.
                    MobclickAgent.onEvent(MailApp.getInstance(), "mailbody", "加载邮件正文数");

                    l<ENTResponse<ENTMailDetail>> resp = ApiHelper.getInstance().getEnterpriseApi().requestMessageDetail(token, mFid, mMid).S();

                    doReport(resp);
                } catch (Exception e) {
                    errorHandler(e);
                }

            }
        };
        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }

    @Override
    protected ENTMailDetail parseCompletionData(Object mResult) {
        ENTMailDetail mailDetail = (ENTMailDetail) mResult;


        // Only the reply-to, cc and bcc lists are added to addressMap here. All three go through
        // AddressIdentifier.addAddress.
        List<AddressBean> ab = mailDetail.getReplyto();
        for (AddressBean bn : ab) {
            AddressIdentifier.addAddress(mailDetail.addressMap, bn);
        }

        List<AddressBean> ccBeans = mailDetail.getCc();

        for (AddressBean bn : ccBeans) {
            AddressIdentifier.addAddress(mailDetail.addressMap, bn);
        }


        List<AddressBean> bccBeans = mailDetail.getBcc();

        for (AddressBean bn : bccBeans) {
            AddressIdentifier.addAddress(mailDetail.addressMap, bn);
        }


        // Duplicate attachment names get a numbered suffix, with one counter shared across all
        // names. Example: a second "a.txt" becomes "a_1.txt" and a later second "b.png" becomes
        // "b_2.png"; the text from the last dot on is kept as the extension.
        HashSet<String> usedNames = new HashSet<>();

        List<ENTAttachment> attachments = mailDetail.getAtt();

        if (attachments != null) {
            int sufNumber = 1;

            for (ENTAttachment att : attachments) {
                String name = att.getName();
                if (usedNames.contains(name)) {
                    // Because the check is dot > 0, a name starting with a dot has no extension.
                    // For example, a second ".env" becomes ".env_1".
                    int dot = name.lastIndexOf('.');
                    String suffix = dot > 0 ? name.substring(dot) : "";
                    String base = name.substring(0, name.length() - suffix.length());
                    // The loop skips numbered names already taken. For attachments a.txt, a_1.txt
                    // and a.txt, the third one finds a_1.txt in use and becomes a_2.txt, and the
                    // counter moves on to 3.
                    while (usedNames.contains(String.format("%s_%d%s", base, sufNumber, suffix))) {
                        sufNumber ++;
                    }
                    name = String.format("%s_%d%s", base, sufNumber, suffix);
                    usedNames.add(name);
                    att.setName(name);
                    sufNumber ++;
                }
                usedNames.add(name);
            }
        }


        // mResult is the same object that was changed above, so the base class sees the new
        // addresses and names.
        return super.parseCompletionData(mResult);
    }

}
