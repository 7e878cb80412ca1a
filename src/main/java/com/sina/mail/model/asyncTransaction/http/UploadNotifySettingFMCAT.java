/*
 * Uploads notification settings as a composite transaction that has a single sub-step.
 * prepareSubAt builds the upload sub-transaction. delegate_reportComplete watches finished
 * sub-steps, and once the upload for the current build completes, prepareSubAt returns null and no
 * more steps are produced.
 */
package com.sina.mail.model.asyncTransaction.http;

import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.AsyncTransaction;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.CompositeTransaction;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.SMSetupSettings;

public class UploadNotifySettingFMCAT extends CompositeTransaction
{
    public SMSetupSettings settings;
    /**
     * Becomes true once an upload sub-step of the category that matches this build completes. It
     * starts false in both constructors.
     */
    private boolean mUploaded;

    public UploadNotifySettingFMCAT(SMIdentifier identifier, TransactionListener listener, SMSetupSettings settings)
    {
        super(identifier, listener, 1, true, true);
        mUploaded = false;
        this.settings = settings;
    }

    public UploadNotifySettingFMCAT(SMIdentifier identifier, GDAccount account, TransactionListener listener, SMSetupSettings settings)
    {
        super(identifier, account, listener, 1, true, true);
        mUploaded = false;
        this.mAccount = account;
        this.settings = settings;
    }

    @Override
    public void delegate_reportComplete(AsyncTransaction at)
    {
        SMIdentifier identifier = at.identifier;
        // Java binds && tighter than ||, so this reads (not enterprise and category
        // UploadNotifySettingFMAT) or (enterprise and category UploadNotifySettingEMAT). For
        // example, an FMAT completion in an enterprise build leaves mUploaded false.
        if (!MailApp.getInstance().isEnterpriseBuild() && identifier.category.equals("UploadNotifySettingFMAT") || MailApp.getInstance().isEnterpriseBuild() && identifier.category.equals("UploadNotifySettingEMAT"))
        {
            mUploaded = true;
        }
        super.delegate_reportComplete(at);
    }

    @Override
    protected AsyncTransaction prepareSubAt() throws Exception
    {
        if (mUploaded)
        {
            return null;
        }
        if (settings != null)
        {
            // If an account was given, the account overload of the factory is used. Otherwise the
            // overload without an account is used. Null settings give no sub-step at all.
            return mAccount != null ? ATFactory.makeUploadNotifySettingSMAT(null, mAccount, settings, this, false) : ATFactory.makeUploadNotifySettingSMAT(null, settings, this, false);
        }
        else
        {
            return null;
        }
    }

    private GDAccount mAccount;

    public GDAccount getAccount()
    {
        return mAccount;
    }
}
