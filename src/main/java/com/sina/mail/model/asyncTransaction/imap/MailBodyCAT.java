/*
 * Builds a short plain-text summary of one message's body in two chained steps. The first
 * prepareSubAt call loads the message, picks its text body part and returns a MailPartIMAT to
 * fetch it. When that completes, delegate_reportComplete reads the downloaded file in the part's
 * charset and adds an Html2TextAT over the content. That converter's result is kept in mSketch,
 * which parseCompletionData returns, so the result stays an empty string if either step does not
 * run.
 */
package com.sina.mail.model.asyncTransaction.imap;

import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.AsyncTransaction;
import com.sina.mail.core.transaction.CompositeTransaction;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.local.Html2TextAT;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dao.GDBodyPart;
import com.sina.mail.model.dao.GDMessage;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MailBodyCAT extends CompositeTransaction<String> {

    /**
     * Only the key is held; the message is loaded again from the database each time prepareSubAt
     * runs.
     */
    public final Long messageId;
    private String mSketch;                 //邮件摘要缓存
    /**
     * Set on the first prepare that finds the message, so the body part is fetched at most once
     * and later calls return null.
     */
    private boolean mBodypartFetched;
    /**
     * Starts as GBK and is replaced by the part's own charset before the part is fetched.
     */
    private String mBodyCharset;


    /**
     * Create a new CompositeTransaction
     *
     * @param identifier The SMIdentifier of this transaction
     * @param listener   An <code>TransactionListener</code> which will be notified
     */
    public MailBodyCAT(GDMessage message, SMIdentifier identifier, TransactionListener listener, boolean cacheable) {
        super(identifier, message.getFolder(), listener, 1, cacheable, true);
        messageId = message.getPkey();

        mSketch = "";                   //邮件摘要缓存
        mBodypartFetched = false;
        mBodyCharset = "GBK";
    }

    @Override
    public void delegate_reportComplete(AsyncTransaction subAt) {

        switch (subAt.identifier.category) {
            case "MailPartIMAT":
                // The part transaction's result is the file with the decoded part, read here as
                // text in the part's charset.
                String content = FileUtils.readFileToString(((MailPartIMAT) subAt).getResult(), mBodyCharset);
                // When this converter finishes, its completion comes back into this method under
                // the Html2TextAT case.
                Html2TextAT h2tAt = new Html2TextAT(content, 100, null, this, false);
                addSubAt(h2tAt);
                break;
            case "Html2TextAT":
                mSketch = ((Html2TextAT) subAt).getResult();
                break;
        }

        // Runs after addSubAt, so the converter is already added when the base class handles this
        // completion.
        super.delegate_reportComplete(subAt);
    }

    @Override
    protected String parseCompletionData(Object raw) {
        // raw is ignored; the result is the cached summary.
        return mSketch;
    }

    @Override
    protected AsyncTransaction prepareSubAt() throws Exception {

        // Analytics events are sent on every call, including the later ones that return null.
        MobclickAgent.onEvent(MailApp.getInstance(), "mailbody", "加载邮件正文数");

        if (!MailApp.getInstance().isEnterpriseBuild()) {
            GDAccount account = MailApp.getInstance().getDaoSession().getGDAccountDao().load(mAccountId);
            if (account.isQQMailAccount()) {
                MobclickAgent.onEvent(MailApp.getInstance(), "mailbody_qq", "加载邮件正文-腾讯");
            } else if (GDAccount.isNeteaseAccount(account.getEmail())) {
                MobclickAgent.onEvent(MailApp.getInstance(), "mailbody_netease", "加载邮件正文-网易");
            } else {
                MobclickAgent.onEvent(MailApp.getInstance(), "mailbody_other", "加载邮件正文-其他");
            }
        }

        GDMessage message = MailApp.getInstance().getDaoSession().getGDMessageDao().load(messageId);
        if (message == null) {
            return null;
        }
        if (!mBodypartFetched) {
            mBodypartFetched = true;
            GDBodyPart part = message.textBodyPart();
            // Without a text part, an empty body file is created at the message's body path and no
            // sub-transaction is returned.
            if (part == null) {
                File tmp = new File(message.getAbsoluteBodyFilePath());
                FileUtils.createFile(tmp);
                return null;
            }
            mBodyCharset = part.getCharset();
            return new MailPartIMAT(null, part, this, false, true);
        }

        return null;
    }
}
