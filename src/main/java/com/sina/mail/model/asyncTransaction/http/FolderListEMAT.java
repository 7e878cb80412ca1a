/*
 * Fetches the enterprise folder list with the account token in an operation that resume() queues
 * on the shared executor. When the result is parsed, each folder's IMAP path is decoded with
 * JavaMail's BASE64MailboxDecoder before the list reaches the base class.
 */
package com.sina.mail.model.asyncTransaction.http;

import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.gson.ENTFolder;
import com.sina.mail.model.dvo.gson.ENTFolderList;
import com.sina.mail.model.dvo.gson.ENTResponse;
import com.sina.mail.util.ApiHelper;
import com.sun.mail.imap.protocol.BASE64MailboxDecoder;

import h.l;

public class FolderListEMAT extends MicroEMAT<ENTFolderList> {

    public FolderListEMAT(SMIdentifier identifier, GDAccount account, TransactionListener listener) {
        super(identifier, account, listener, 1, true, true);

    }

    @Override
    public void resume() {
        super.resume();
        operation = new TransactionOperation() {

            @Override
            public void run() {
                try {
                    String token = enterpriseToken();
                    l<ENTResponse<ENTFolderList>> resp = ApiHelper.getInstance().getEnterpriseApi().requestFolderList(
                            token,
                            1
                    ).S();
                    doReport(resp);
                } catch (Exception e) {
                    errorHandler(e);
                }
            }
        };


        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }

    @Override
    protected ENTFolderList parseCompletionData(Object mResult) {
        ENTFolderList res = (ENTFolderList) mResult;

        for (ENTFolder folder : res.getFolderList()) {
            String sPath = folder.getImappath();

            if (sPath != null) {
                String resultPath = BASE64MailboxDecoder.decode(sPath);
                folder.setImappath(resultPath);
            }
        }

        return super.parseCompletionData(res);
    }
}
