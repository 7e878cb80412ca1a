/*
 * Downloads the account's business-card image and saves its Base64 text as the account's signature
 * with id -2. The body is written into a temp file, flushed and renamed onto businessCard.png in a
 * folder named after the account email. After the signature is saved, a message with what 16 and
 * the file path is sent to handler. A failed response or any exception goes to errorHandler, and
 * the sink is closed in finally.
 */
package com.sina.mail.model.asyncTransaction.http;

import android.os.Message;

import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dao.GDSignature;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.proxy.AccountManager;
import com.sina.mail.model.proxy.AccountProxy;
import com.sina.mail.util.ApiHelper;
import com.sina.mail.util.AppLogger;
import com.sina.mail.util.Base64Util;
import com.sina.mail.util.FileUtils;

import h.l;

import java.io.File;
import java.io.IOException;

import okhttp3.b0;

import okio.d_2;

public class GetBusinessCardEMAT extends MicroEMAT<String> {
    private File mTempFile;
    private File mToFile;


    /**
     * Both paths are fixed here. The temp file sits directly in the getDataDir(false) root and has
     * the same name for every account, while the target sits in a subfolder named after the
     * account email.
     */
    public GetBusinessCardEMAT(SMIdentifier idt, GDAccount acc, TransactionListener listener, boolean rtr) {

        super(idt, acc, listener, 1, rtr, true);


        String rootCachePath = MailApp.getInstance().getDataDir(false);

        File fParent = new File(rootCachePath);
        mTempFile = new File(fParent, "businessCardTmp.png");

        String folderPath = rootCachePath + File.separator + acc.getEmail();
        File fBasePicFolder = new File(folderPath);
        mToFile = new File(fBasePicFolder, "businessCard.png");
    }

    /**
     * The signature content is encoded from mToFile, so this method has to run after the rename
     * has put the download in place.
     */
    private void saveSignature() throws IOException {
        AccountProxy ap = AccountManager.getInstance();
        GDSignature sig = ap.getSignature(getAccountId(), -2L);

        String cont = Base64Util.encodeFile(mToFile);


        // When no signature with id -2 exists for the account, a new one is built with -2, a fixed
        // title, the encoded content and the account id. Otherwise only the content of the
        // existing one is replaced.
        if (sig == null) {

            sig = new GDSignature(
                    null,
                    Long.valueOf(-2L),
                    "名片签名",
                    cont,
                    getAccountId()
            );

        } else {
            sig.setContent(cont);
        }

        ap.saveSignature(sig);
    }

    @Override
    public void resume() {
        super.resume();
        operation = new TransactionOperation() {

            @Override
            public void run() {
                d_2 sink = null;
                try {
                    String token = enterpriseToken();
                    l<b0> resp = ApiHelper.getInstance().getDownloadApi(null).downloadBusinessCard(token).S();

                    // In the branch taken when resp.d() is true, both old files are deleted first,
                    // so the new image never mixes with an earlier download.
                    if (resp.d()) {
                        // 下载成功

                        if (mTempFile.exists()) {
                            mTempFile.delete();
                        }

                        if (mToFile.exists()) {
                            mToFile.delete();
                        }

                        FileUtils.createFile(mTempFile);
                        sink = okio.j.a(okio.j.a(mTempFile));
                        sink.a(resp.a().source());
                        // flush() comes before renameTo, so the bytes still buffered in the sink
                        // reach mTempFile before it is moved.
                        sink.flush();
                        FileUtils.createFile(mToFile);
                        mTempFile.renameTo(mToFile);
                        AppLogger.log("Base64Util", "length = " + mToFile.length());
                        // saveSignature reads the renamed file, which is why it runs only after
                        // renameTo.
                        saveSignature();


                        handler.sendMessage(Message.obtain(handler, 16, mToFile.getAbsolutePath()));
                    } else {
                        //下载失败
                        SMException ex = SMException.generateException(resp.b(), "名片下载失败。", false);
                        errorHandler(ex);
                    }

                } catch (Exception e) {
                    errorHandler(e);
                } finally {
                    // sink is closed on every path where it was opened, including after an
                    // exception. An IOException from close is only printed.
                    if (sink != null) {
                        try {
                            sink.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        };
        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }
}
