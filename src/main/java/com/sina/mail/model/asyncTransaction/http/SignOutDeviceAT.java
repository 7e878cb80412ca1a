/*
 * Tells the update service that a device identifier is no longer valid so that device is signed
 * out. The identifier's feature decides whether mInvalidData holds a UDID or a device id, and
 * which endpoint is called. resume builds a JSON body with notifications disabled and a timestamp,
 * encrypts the invalid identifier followed by that body with the app secret, and sends appId,
 * identifier, timestamp and cipher; the response goes to doReport.
 */
package com.sina.mail.model.asyncTransaction.http;

import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.ResponseTransaction;
import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.gson.FreeMailResponse;
import com.sina.mail.util.UpdateApiHelper;
import com.sina.mail.util.crypto.CryptoUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 通知失效的设备退出登录.
 *
 *  @see UpdateApiHelper
 */
public class SignOutDeviceAT extends ResponseTransaction {

    /**
     * Feature value meaning mInvalidData is a UDID and selecting the by-UDID sign-out endpoint.
     */
    public static final String INVALID_UDID = "INVALID_UDID";
    /**
     * Feature value meaning mInvalidData is a device id and selecting the by-device-id endpoint.
     */
    public static final String INVALID_DEVICE_ID = "INVALID_DEVICE_ID";

    /**
     * 由feature决定
     * INVALID_UDID时对应UDID
     * INVALID_DEVICE_ID时对应DEVICE ID
     */
    public final String mInvalidData;


    public SignOutDeviceAT(SMIdentifier identifier, TransactionListener listener, String invalidData) {
        super(identifier, listener, 1, true, true);

        String feature = this.identifier.getFeature();
        // Any other feature is rejected at construction, so an instance built here never reaches
        // the silent return in run().
        if (!INVALID_UDID.equals(feature) && !INVALID_DEVICE_ID.equals(feature)) {
            throw new IllegalArgumentException("wrong feature");
        }

        mInvalidData = invalidData;
    }

    @Override
    public void resume() {
        super.resume();

        operation = new TransactionOperation() {
            @Override
            public void run() {
                try {
                    // The same ts goes both into the encrypted content and into the plain request
                    // parameters.
                    long ts = System.currentTimeMillis();
                    // For example, ts 1000 gives {"notice_enable":false,"ts":1000}.
                    String content = "{\"notice_enable\":false,\"ts\":" + ts + "}";
                    String bKey = MailApp.getInstance().getAppSecret();
                    // The invalid identifier is prefixed directly to the JSON with no separator
                    // before encryption.
                    String cipher = CryptoUtil.encrypt(mInvalidData + content, bKey);
                    String appId = MailApp.getInstance().getAppId();//标识符

                    Call<FreeMailResponse<Object>> call;

                    String feature = identifier.getFeature();
                    if (INVALID_UDID.equals(feature)) {
                       call = UpdateApiHelper.getInstance().getUpdateApi().requestSignOutDeviceByUdid(appId, mInvalidData, ts, cipher);
                    } else if (INVALID_DEVICE_ID.equals(feature)) {
                        call = UpdateApiHelper.getInstance().getUpdateApi().requestSignOutDeviceByDeviceId(appId, mInvalidData, ts, cipher);
                    } else {
                        // Returning here reports neither success nor error to the listener.
                        return;
                    }

                    Response<FreeMailResponse<Object>> httpResponse = call.execute();
                    doReport(httpResponse);
                } catch (Exception e) {
                    errorHandler(e);
                }
            }
        };

        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }
}
