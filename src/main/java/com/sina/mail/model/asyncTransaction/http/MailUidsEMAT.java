/*
 * Fetches a folder's mail UID list by fid with the enterprise token. When a positive length was
 * given, the request asks for the segment from fromUid to toUid with that length; otherwise it
 * asks for the whole list. Retry is off in both constructors. fromUid and toUid are public so a
 * parent such as LoadMoreMessageEMCAT can read the window back when this completes.
 */
package com.sina.mail.model.asyncTransaction.http;

import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.gson.ENTMailUidList;
import com.sina.mail.model.dvo.gson.ENTResponse;
import com.sina.mail.util.ApiHelper;

import h.l;

/**
 * 在线获取某个文件夹某个标记状态的UID有序集合
 * 不会记录文件夹的最大、最小UID，文件夹的lastUpdateUid也不会被更新
 */
public class MailUidsEMAT extends MicroEMAT<ENTMailUidList> {

    private int mFid;
    /**
     * A length of 0, the default kept by the short constructor, selects the request for the whole
     * list.
     */
    private int mLength = 0;
    public final int fromUid;
    public final int toUid;



    public MailUidsEMAT(SMIdentifier identifier, GDFolder folder, TransactionListener listener) {
        super(identifier, folder, listener, 1, false, true);
        mFid = folder.getFid();
        // -1 in both bounds marks that no window was given. These values are never sent, because
        // the whole-list request has no bounds.
        fromUid = -1;
        toUid = -1;
    }



    /** @param fromUid 开始的UID */
    /** @param toUid 结束的UID */
    public MailUidsEMAT(SMIdentifier idt, GDFolder folder, TransactionListener listener, int fromUid, int toUid, int length) {
        super(idt, folder, listener, 1, false, true);
        mFid = folder.getFid();
        this.fromUid = fromUid;
        this.toUid = toUid;
        mLength = length;
    }



    @Override
    public void resume() {
        super.resume();
        operation = new TransactionOperation() {

            @Override
            public void run() {
                try {
                    String token = enterpriseToken();

                    l<ENTResponse<ENTMailUidList>> rsp;

                    // Any positive length selects the segment request. LoadMoreMessageEMCAT always
                    // passes at least 1000, so it always takes this path.
                    if (mLength > 0) {
                        rsp = ApiHelper.getInstance().getEnterpriseApi().requestSegmentalFolderMids(
                                token,
                                mFid,
                                true,
                                fromUid,
                                toUid,
                                mLength).S();

                    } else {
                        rsp = ApiHelper.getInstance().getEnterpriseApi().requestFolderMids(token, mFid, true).S();
                    }


                    doReport(rsp);

                } catch (Exception e) {
                    errorHandler(e);
                }
            }


        };


        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }
}
