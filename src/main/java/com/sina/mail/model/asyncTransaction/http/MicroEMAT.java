/*
 * Base for enterprise-mail HTTP transactions: subclasses build and run a Retrofit call, then pass
 * the response to doReport, which either posts the server's data to the transaction handler as
 * message 16 or routes an SMException to errorHandler. enterpriseToken loads the account by
 * mAccountId and asks ApiHelper for a token, optionally forcing a fresh fetch. solveError handles
 * failures: an expired token triggers a forced token refresh and returns null, and a missing
 * network type replaces the exception with a network error.
 */
package com.sina.mail.model.asyncTransaction.http;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.AsyncTransaction;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.enterprise.R;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.gson.ENTResponse;
import com.sina.mail.util.ApiHelper;
import com.sun.mail.imap.IMAPStore;

import retrofit2.Response;

import java.io.IOException;
import java.util.HashMap;

/**
 * EMail Http Transaction
 * 企业邮接口
 */
public class MicroEMAT<T> extends AsyncTransaction<T> {
    private static final HashMap<String, IMAPStore> storePool = new HashMap<>();

    public MicroEMAT(SMIdentifier identifier, TransactionListener listener, int priority,boolean silent,boolean repeatable) {
        super(identifier, listener, priority, silent, repeatable);
    }

    /**
     *
     * @param gContactAccount 通过哪个账号操作
     */
    public MicroEMAT(SMIdentifier identifier, GDAccount gContactAccount, TransactionListener listener, int priority,
            boolean silent, boolean repeatable) {
        super(identifier, gContactAccount, listener, priority, silent, repeatable);
    }

    /**
     * 兼容邮件相关事务 *  @param gFolder 通过哪个Folder操作
     */
    public MicroEMAT(SMIdentifier identifier, GDFolder gFolder, TransactionListener listener, int priority,
            boolean silent, boolean repeatable) {
        super(identifier, gFolder, listener, priority, silent, repeatable);
    }

    /**
     * 处理服务器返回的状态，这里只是简单是处理接口调用是否成功的问题
     */
    protected void doReport(Response httpResponse) {
        if (httpResponse.isSuccessful()) {
            ENTResponse response = (ENTResponse) httpResponse.body();
            if (response.getResult()) {
                afterResponseSuccess(response.getData());
                Handler handler = this.handler;
                handler.sendMessage(Message.obtain(handler, 16, response.getData()));
            } else {
                // A 2xx reply whose result flag is false becomes an error built from the server's
                // errno and message, flagged false.
                errorHandler(SMException.generateException(response.getErrno().intValue(), response.getMsg(), false));
            }
        } else { //网络出错
            String errBodyStr;
            // Non-2xx replies are expected to carry an ENTResponse JSON error body. If the body
            // cannot be read or parsed, the HTTP status code becomes the error code, flagged true, unlike
            // the server-reported errors.
            try {
                errBodyStr = httpResponse.errorBody().string();
            } catch (IOException e) {
                errorHandler(SMException.generateException(httpResponse.code(), "网络连接出现问题，请稍后再试。", true));
                return;
            }

            ENTResponse response;
            try {
                response = new Gson().fromJson(errBodyStr, ENTResponse.class);
            } catch (JsonParseException e) {
                response = null;
            }
            // A body that parses but has no errno is treated like an unreadable one, falling back
            // to the HTTP status code.
            if (response == null || response.getErrno() == null) {
                errorHandler(SMException.generateException(httpResponse.code(), "网络连接出现问题，请稍后再试。", true));
                return;
            }
            // A parsed error body keeps the server's own errno and message, flagged false like the
            // 2xx failure case.
            SMException smException = SMException.generateException(response.getErrno().intValue(), response.getMsg(), false);
            errorHandler(smException);
        }
    }

    protected String enterpriseToken() throws Exception {
        return enterpriseToken(false);
    }

    /**
     * Throws SMException 900102 when no account row matches mAccountId; otherwise the email and
     * the HTTP-config password are passed to ApiHelper.getToken together with forceFetch.
     */
    protected String enterpriseToken(boolean forceFetch) throws Exception {
        GDAccount gdAccount = MailApp.getInstance().getDaoSession().getGDAccountDao().load(mAccountId);
        if (gdAccount == null) {
            throw SMException.generateException(900102);
        }
        String email = gdAccount.getEmail();
        String password = gdAccount.getHttpConfig().getPassword();

        ApiHelper apiHelper = ApiHelper.getInstance();
        String token = apiHelper.getToken(email,password,forceFetch);
        return token;
    }

    /**
     * Empty hook; subclasses override it to act on the raw response data on the worker thread
     * before the handler message is sent.
     */
    protected  void afterResponseSuccess(Object data) {

    }

    @Override
    public String description() {
        return null;
    }

    @Override
    public boolean pause() {
        return false;
    }


    @Override
    protected Exception solveError(Exception exception) {
        String msg = exception.getMessage();
        if (exception instanceof SMException && ((SMException) exception).getCode() == 10011506 || "token has expired".equals(msg)) {
            try {
                enterpriseToken(true);
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        //获取不到网络类型，表示无网络
        if (MailApp.getInstance().getNetworkType()==-1){
                exception = SMException.generateException(1, MailApp.getInstance().getString(R.string.NETWORK_ERROR), true);
        }


        return exception;
    }

}
