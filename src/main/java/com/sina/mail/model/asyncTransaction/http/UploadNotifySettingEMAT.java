/*
 * Uploads notification settings to the enterprise API, either for one account or globally for the
 * device. resume picks the path by whether getAccountId() is set. With an account, it fetches a
 * token and sends the account settings encoding with the device id and appId. Without one, it
 * sends the global settings encoding plus a cipher of the device id followed by that encoding,
 * encrypted with the app secret. Either response goes to doReport.
 */
package com.sina.mail.model.asyncTransaction.http;

import com.sina.mail.MailApp;
import com.sina.mail.core.transaction.TransactionExecutor;
import com.sina.mail.core.transaction.TransactionListener;
import com.sina.mail.core.transaction.TransactionOperation;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dvo.SMIdentifier;
import com.sina.mail.model.dvo.SMSetupSettings;
import com.sina.mail.model.dvo.gson.ENTResponse;
import com.sina.mail.model.dvo.gson.SinaMailDeviceID;
import com.sina.mail.util.ApiHelper;
import com.sina.mail.util.UpdateApiHelper;
import com.sina.mail.util.crypto.CryptoUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 通知允许管理
 */
public class UploadNotifySettingEMAT  extends MicroEMAT {

    /**
     * Encoded when the operation runs, not when the transaction is constructed.
     */
    public final SMSetupSettings settings;

    /**
     * Takes an account, so getAccountId() can select the per-account branch.
     */
    public UploadNotifySettingEMAT(SMIdentifier identifier, GDAccount gAccount, SMSetupSettings setupSettings, TransactionListener listener, boolean silent) {
        super(identifier, gAccount,listener,1,silent,true);
        this.settings = setupSettings;
    }

   /**
    * Takes no account; the branch taken still depends on getAccountId() at run time.
    */
   public UploadNotifySettingEMAT(SMIdentifier identifier, SMSetupSettings setupSettings, TransactionListener listener, boolean silent) {
       super(identifier, listener,1,silent,true);
       this.settings = setupSettings;
   }

    @Override
    public void resume() {
        super.resume();

        operation = new TransactionOperation() {
            @Override
            public void run() {
                try {

                    Call<ENTResponse<Object>> call;
                    // The device id is used in both branches.
                    SinaMailDeviceID deviceID = UpdateApiHelper.getInstance().getDeviceId();
                    String appId = MailApp.getInstance().getAppId();
                    if (getAccountId() != null) {
                        String token = enterpriseToken();
                        //修改账户的通知设置
                        String settingString = settings.encodeAccountSetting();
                        call = ApiHelper.getInstance().getEnterpriseApi().uploadUserInfo(token, deviceID.getDeviceId(), settingString, appId);
                    }else{
                        //修改全局的通知设置
                        String settingString = settings.encodeGlobalSetting();
                        // Plaintext is the device id followed directly by the encoded settings;
                        // the plain settings string is also sent alongside the cipher.
                        String cipher = deviceID.getDeviceId() + settingString;
                        String bKey = MailApp.getInstance().getAppSecret();
                        String aCipher = CryptoUtil.encrypt(cipher, bKey);
                        call = ApiHelper.getInstance().getEnterpriseApi().uploadGlobalNotifySettings(deviceID.getDeviceId(), settingString, appId, aCipher);
                    }

                    Response<ENTResponse<Object>> response = call.execute();
                    doReport(response);
                } catch (Exception e) {
                    errorHandler(e);
                }
            }
        };

        TransactionExecutor.getInstance().getExecutor().execute(operation);
    }
}
