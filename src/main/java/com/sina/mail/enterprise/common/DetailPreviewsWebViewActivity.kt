/*
 * Shows a URL in the shared web view held by CommonWebViewManager.INSTANCE, with a title bar whose
 * right button opens a bottom sheet menu. onCreate inflates the layout, attaches and loads the web
 * view, then sets up the toolbar; any throwable there shows a toast and finishes the activity.
 * Back presses step through the web view history when the intent allows it and the current url is
 * not blacklisted. Otherwise, or on destroy, the shared web view is detached and destroyed once,
 * tracked by webViewReleased. File chooser requests and their results go to the manager under
 * request code 86.
 */
package com.sina.mail.enterprise.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.JsResult
import android.widget.Toast
import com.sina.mail.base.dialog.BaseBottomSheetDialog
import com.sina.mail.common.log.SMLog
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.databinding.ActivityDetailPreviewsWebViewBinding

class DetailPreviewsWebViewActivity : ENTBaseActivity() , CommonWebViewManager.WebViewCallback {

    companion object{
        const val NO_FLAGS = 0

        /**
         * Turns back navigation on; a null or empty title makes the toolbar show the url instead.
         */
        fun createIntent(context: Context, url: String, title: String?): Intent {
            val intent = Intent(context, DetailPreviewsWebViewActivity::class.java)
            intent.putExtra("K_URL", url)
            intent.putExtra("K_TITLE", title)
            intent.putExtra("K_NEED_GO_BACK", true)
            return intent
        }

        /**
         * Like createIntent but with an empty title, so the toolbar falls back to the url, plus
         * the account email extra.
         */
        fun createIntentWithAccount(context: Context, url: String, accountEmail: String): Intent{
            val intent = Intent(context, DetailPreviewsWebViewActivity::class.java)
            intent.putExtra("K_URL", url)
            intent.putExtra("K_TITLE", "")
            intent.putExtra("K_NEED_GO_BACK", true)
            intent.putExtra("K_ACCOUNT_EMAIL", accountEmail)

            return intent
        }
    }

    override fun onShouldOverrideUrl(url: String): Boolean {
        return handleSinaMailScheme(url)
    }

    lateinit var binding: ActivityDetailPreviewsWebViewBinding
    private var menuItems: ArrayList<BaseBottomSheetDialog.LinearItem>? = null

    // Reads the url extra and remembers it as the current url.
    fun getUrlFromIntent() = (intent.getStringExtra("K_URL") ?: "").also { currentUrl = it }
    /**
     * Fallback for onBackPressed when the web view reports no url; it stays empty until
     * getUrlFromIntent runs.
     */
    private var currentUrl = ""

    /**
     * Set once the shared web view is released, so onDestroy does not detach and destroy it again
     * after onBackPressed.
     */
    private var webViewReleased = false

    private fun setupWebView(){
        CommonWebViewManager.INSTANCE.apply {
            initWeb(application)
                .attach(binding.contentLayout, null, this@DetailPreviewsWebViewActivity)

            // Enables pinch zoom without on-screen zoom buttons and DOM storage, and scales
            // wide-viewport pages to fit the screen.
            webView.apply {
                settings.builtInZoomControls = true
                settings.displayZoomControls = false
                settings.domStorageEnabled = true
                webViewClient = DetailPreviewsWebViewClient(this@DetailPreviewsWebViewActivity, webView)
                settings.useWideViewPort = true
                settings.loadWithOverviewMode = true
            }

            // Loading also records the url in currentUrl through getUrlFromIntent.
            loadUrl(getUrlFromIntent())

        }
    }

    private fun setupToolbar() {
        var title = intent.getStringExtra("K_TITLE")
        // A missing or empty title falls back to the url, as with the "" title from
        // createIntentWithAccount.
        if(TextUtils.isEmpty(title)){
            title = getUrlFromIntent()
        }
        setupViewGroups(arrayOf<View>(binding.titleBar.rootLayout), arrayOf<View>(binding.rootLayout))
        initTitleBar(binding.titleBar, title ?: "")
        binding.titleBar.apply {
            rightButton.setIconResource(R.drawable.ic_more)
            rightButton.visibility = View.VISIBLE
            // Clicks are handled by onClick below.
            rightButton.setOnClickListener(this@DetailPreviewsWebViewActivity)
        }
        intent.getStringExtra("K_ACCOUNT_EMAIL")
    }

    /**
     * Page alerts appear as a short toast and are confirmed at once, so the script goes on without
     * a dialog.
     */
    override fun onJsAlert2(message: String, result: JsResult) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        result.confirm()
    }

    fun handleSinaMailScheme(url:String):Boolean {
        if (url.startsWith("sinamail://")) {
            Toast.makeText(this,"已在示例邮件App应用内", Toast.LENGTH_SHORT).show()
            return true
        }

        return false
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        CommonWebViewManager.INSTANCE.onPickResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Example: with K_NEED_GO_BACK true, history present and a url not on the back blacklist,
        // back steps the page back; otherwise the activity releases the web view and closes.
        if (intent.getBooleanExtra("K_NEED_GO_BACK", false)
            && CommonWebViewManager.INSTANCE.canGoBack()
            && !CommonWebViewManager.INSTANCE.isUrlBackBlackList(CommonWebViewManager.INSTANCE.webView.url ?: currentUrl)
        ) {
            CommonWebViewManager.INSTANCE.goBack()
        }else{
            CommonWebViewManager.INSTANCE.detach(binding.contentLayout)
            CommonWebViewManager.INSTANCE.destroy()
            webViewReleased = true
            super.onBackPressed()
        }
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.b_close->
                onBackPressed()
            R.id.b_right2->{
                val builder = BaseBottomSheetDialog.BottomSheetBuilder("urlMore").apply {
                    backgroundRes =  R.drawable.bg_bottom_sheet_container
                    // Items are built the first time the menu opens and are reused after that.
                    if(menuItems==null){
                        menuItems = arrayListOf<BaseBottomSheetDialog.LinearItem>().apply {
                            add(BaseBottomSheetDialog.LinearItem("0", "用浏览器打开"))
                            add(BaseBottomSheetDialog.LinearItem("1", "拷贝链接"))
                            add(BaseBottomSheetDialog.LinearItem("2", "关闭"))
                        }
                    }

                    linearItems = menuItems
                    // Chosen items go to UrlMoreMenuListener with ids "0" to "2".
                    itemClickListener = moreMenuListener
                }

                dialogs.obtain(BaseBottomSheetDialog.DialogShowHelper::class.java)
                    .show(this, builder)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try{
            super.onCreate(savedInstanceState)
            binding = ActivityDetailPreviewsWebViewBinding.inflate(layoutInflater)
            setContentView(binding.rootLayout)

            setupWebView()
            setupToolbar()
        }catch (t: Throwable) {
            // A missing system WebView package gets its own message and is not logged; other
            // failures are logged before the activity finishes.
            if (t::class.java.name.contains("MissingWebViewPackageException")) {
                showToast(getString(R.string.app_core_error_blank))
            }else{
                showToast(getString(R.string.app_ent_restart, ""))
                SMLog.wtf("WebViewCrash", t)
            }
            finish()
        }
    }



    override fun onDestroy() {
        // isInitialized covers the case where onCreate failed before binding was set.
        if (!webViewReleased && ::binding.isInitialized) {
            CommonWebViewManager.INSTANCE.detach(binding.contentLayout)
            CommonWebViewManager.INSTANCE.destroy()
            webViewReleased = true
        }
        super.onDestroy()
    }

    override fun onOpenFileChooser() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.type = "*/*"
        i.addCategory(Intent.CATEGORY_OPENABLE)
        // If no app can handle the chooser, a cancelled result is sent to the manager at once
        // under the same request code.
        if(i.resolveActivity(packageManager) != null){
            startActivityForResult(i, 86)
        } else {
            CommonWebViewManager.INSTANCE.onPickResult(86, Activity.RESULT_CANCELED, null)
        }
    }

    /**
     * Created with the activity, before onCreate, and shared by every menu dialog.
     */
    val moreMenuListener = UrlMoreMenuListener(this)

}
