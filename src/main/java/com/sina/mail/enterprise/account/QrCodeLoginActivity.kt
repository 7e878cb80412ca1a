/*
 * Shows a QR-code login page in the shared CommonWebViewManager web view, with the signed-in
 * account's token added to the page address. onCreate builds the layout, registers the
 * onQrCodeAuthResult JS handler with a QrCodeLoginCallback, and attaches the web view. It then
 * looks up the account named by the accountEmail extra and loads the url extra with token and
 * clientId appended. The activity serves as the manager's WebViewCallback, and onDestroy detaches
 * and destroys the shared web view.
 */
package com.sina.mail.enterprise.account

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.JsResult
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.push.log.AppLogger
import app.push.log.Logger2
import com.sina.mail.core.MailCore
import com.sina.mail.ixnovik.ENTAccount
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.common.CommonWebViewManager
import com.sina.mail.enterprise.databinding.ActivityDetailPreviewsWebViewBinding

class QrCodeLoginActivity : ENTBaseActivity(), CommonWebViewManager.WebViewCallback {

    lateinit var accountViewModel: AccountViewModel

    lateinit var binding: ActivityDetailPreviewsWebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDetailPreviewsWebViewBinding.inflate(layoutInflater)

        val title = intent.getStringExtra("title") ?: ""
        setupViewGroups(arrayOf<View>(binding.titleBar.root), arrayOf<View>(binding.rootLayout))
        initTitleBar(binding.titleBar, title)
        setContentView(binding.rootLayout)

        accountViewModel = ViewModelProvider(this).get(AccountViewModel::class.java)

        // Web view setup may throw; on failure the activity logs, finishes and returns, so nothing
        // below runs without a web view.
        try {
            CommonWebViewManager.INSTANCE
                .initWeb(application)
                .registerJsHandler("onQrCodeAuthResult", QrCodeLoginCallback(this))
                .attach(binding.rootLayout, null, this)
        } catch (e: Throwable) {
            Logger2.error("catch init WebView crash", e)
            finish()
            return
        }
        val accountEmail: String = intent.getStringExtra("accountEmail")!!
        val url: String? = intent.getStringExtra("url")
        val account = MailCore.accountRepo.findAccount(accountEmail, false)

        // A null or non-ENTAccount result has no token to send, so the page is never loaded and
        // the activity closes.
        if (account !is ENTAccount) {
            showToast(getString(R.string.error_no_network))
            finish()
            return
        }

        val token = account.token
        // Example: url page?a=1 gives page?a=1&token=T&clientId=…, url page gives
        // page?token=T&clientId=…, and a missing url extra yields only the query.
        val params = String.format("token=%s&clientId=%s", token, "YOUR_CLIENT_ID")

        (url ?: "").let{ url ->
            if(url.contains("?")){
                url + "&" + params
            }else{
                url + "?" + params
            }
        }.let{ pageUrl ->
            // the query carries the login token, so it is left out of the log
            AppLogger.info("QrCodeLoginActivity", "load page : ${pageUrl.removeSuffix(params)}")
            CommonWebViewManager.INSTANCE.loadUrl(pageUrl)
        }
    }

    override fun onShouldOverrideUrl(url: String?): Boolean {
        return false
    }

    override fun onOpenFileChooser() {
        CommonWebViewManager.INSTANCE.onPickResult(86, Activity.RESULT_CANCELED, null)
    }

    /**
     * confirm() settles the JS alert, so the page carries on with a toast in place of a native
     * dialog.
     */
    override fun onJsAlert2(message: String?, result: JsResult) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        result.confirm()
    }

    override fun onDestroy() {
        CommonWebViewManager.INSTANCE.detach(binding.rootLayout)
        CommonWebViewManager.INSTANCE.destroy()
        super.onDestroy()
    }
}
