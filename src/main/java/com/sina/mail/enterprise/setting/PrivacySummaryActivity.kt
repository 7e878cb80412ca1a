/*
 * Shows a privacy summary page, whose address comes from the "url" intent extra, inside the single
 * WebView that CommonWebViewManager shares. The page gets a JavaScript bridge named "android",
 * which it can use to open either the permission list or the privacy protocol settings screen. A
 * progress dialog is shown before loading, and showProgressWithDefaults is called once the page
 * finishes. The shared WebView must be attached to this layout before it is configured, and it is
 * detached and then destroyed when the activity is destroyed. If the web renderer crashes, the
 * user is asked to confirm leaving the page.
 */
package com.sina.mail.enterprise.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.common.CommonWebViewManager
import com.sina.mail.enterprise.databinding.ActivityPrivacySummaryBinding
import crash.reportCaughtException
import java.lang.ref.WeakReference

class PrivacySummaryActivity : ENTBaseActivity() {

    /**
     * Holding the activity through a WeakReference keeps the object registered with the page from
     * keeping a closed activity alive; calls are ignored once the activity is finishing or
     * destroyed.
     */
    class JsInterface(activity: ENTBaseActivity) {
        private val activityRef = WeakReference(activity)

        @JavascriptInterface
        fun goAppSystemSettings(actionName: String) {

            val activity = activityRef.get()
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {

                // Only the action names "system" and "privacy" do anything; any other string is
                // ignored.
                if (actionName == "system") {
                    activity.startActivitySafely(Intent(activity, PermissionListActivity::class.java), null)
                } else if (actionName == "privacy") {
                    activity.startActivitySafely(
                        Intent(
                            activity,
                            PrivacyProtocolSettingActivity::class.java
                        ),
                        null
                    )
                }
            }
        }
    }

    private val binding by lazy { ActivityPrivacySummaryBinding.inflate(layoutInflater) }

    /**
     * This is set only when the intent carries a "url" extra and stays null otherwise.
     */
    var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        super.setupViewGroups(arrayOf(binding.incTitleBar.root), arrayOf(binding.root))
        initTitleBar(binding.incTitleBar, getString(R.string.settings_privacy_summary))

        setContentView(binding.root)

        showProgressDialog(true, "页面加载中请稍后。。。")
        // Any throw while building the WebView is reported, shown as a toast, and ends the
        // activity instead of crashing it.
        try {
            loadWebPage()
        }catch (ex: Throwable) {
            reportCaughtException("catch init WebView crash", ex)
            showToast(getString(R.string.fail_init_new_http_protocol))
            finish()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadWebPage() {
        // When the "url" extra is missing, no WebView setup or load takes place at all.
        intent.getStringExtra("url")?.let { _url ->
            url = _url

            // initWeb and attach have to run before the webView property is read, because
            // everything below configures that shared instance.
            CommonWebViewManager.INSTANCE.initWeb(this)
                .attach(binding.contentFrameLayout, null, null)
            val webView: WebView = CommonWebViewManager.INSTANCE.webView

            webView.webViewClient =
                object : BridgeWebViewClient(CommonWebViewManager.INSTANCE.webView) {
                    override fun onPageFinished(view: WebView, url: String) {
                        super.onPageFinished(view, url)

                        showProgressWithDefaults()

                    }


                    @RequiresApi(Build.VERSION_CODES.O)
                    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
                        // The runtime version check matches the annotation, and only a real
                        // renderer crash (didCrash true) shows the dialog; a renderer the system
                        // killed gets no dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            && detail.didCrash()) {
                            val activity: Activity = this@PrivacySummaryActivity
                            if (!activity.isFinishing && !activity.isDestroyed) {
                                activity.runOnUiThread {
                                    val alertDialog = AlertDialog.Builder(activity)
                                        .setTitle("提示")
                                        .setMessage("页面加载失败！点击确定退出当前页面")
                                        .setPositiveButton("确定") { dialog, _ ->
                                            dialog.dismiss()
                                            activity.finish()
                                        }
                                        .create()
                                    alertDialog.show()
                                }
                            }
                        }
                        // Returning true tells the WebView that the app has handled losing the
                        // renderer, so the app process is not ended by it.
                        return true
                    }
                }

            webView.apply {
                settings.javaScriptEnabled = true
                // Page scripts reach JsInterface as window.android, for example
                // window.android.goAppSystemSettings("privacy").
                addJavascriptInterface(JsInterface(this@PrivacySummaryActivity), "android")
            }
            // url was assigned from the extra just above, so the non-null assertion holds here.
            CommonWebViewManager.INSTANCE.loadUrl(url!!)
        }
    }

    override fun onBackPressed() {
        // Back steps through the web history first. Only on the first page does the activity close;
        // the shared WebView is detached and destroyed in onDestroy.
        if (CommonWebViewManager.INSTANCE.canGoBack()) {
            CommonWebViewManager.INSTANCE.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // 销毁WebView
        CommonWebViewManager.INSTANCE.detach(binding.contentFrameLayout)
        // Destroy runs after detach, once the shared WebView has been removed from this activity's
        // frame.
        CommonWebViewManager.INSTANCE.destroy()
        super.onDestroy()
    }

}
