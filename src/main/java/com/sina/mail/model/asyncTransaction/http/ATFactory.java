/*
 * Static factory for the transaction that uploads notification settings. Both overloads return a
 * new UploadNotifySettingEMAT. They differ only in whether a GDAccount is also passed to its
 * constructor.
 */
package com.sina.mail.model.asyncTransaction.http;

import com.sina.mail.core.transaction.AsyncTransaction;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.SMSetupSettings;

public class ATFactory {
    public static AsyncTransaction makeUploadNotifySettingSMAT(SMIdentifier id, SMSetupSettings settings, TransactionListener listener, boolean notify) {
        return new UploadNotifySettingEMAT(id, settings, listener, notify);
    }

    /**
     * Works like the overload above but also forwards the given account. The identifier, settings,
     * listener and notify flag are passed on unchanged.
     */
    public static AsyncTransaction makeUploadNotifySettingSMAT(SMIdentifier id, GDAccount account, SMSetupSettings settings, TransactionListener listener, boolean notify) {
        return new UploadNotifySettingEMAT(id, account, settings, listener, notify);
    }
}
