/*
 * Lets the user create or edit a mail signature: a title in a text field and an HTML body edited
 * inside a WebView built at runtime. The optional SignatureInfo from the intent fills the title
 * and is rendered as HTML into the page. Save asks the page script for the body, which comes back
 * through JsBridge on a JavaScript thread and is moved to the UI thread. saveSignature hands the
 * title, body and existing id to AccountManager, and the outcome arrives later as a ResultEvent
 * over EventBus, received only between onStart and onStop. Pulling the page down fades the
 * background and closes the screen.
 */
package com.sina.mail.controller.setting.sign

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.http.SslError
import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Space

import com.afollestad.materialdialogs.MaterialDialog
import com.sina.mail.MailApp
import com.sina.mail.common.event.ResultEvent
import com.sina.mail.controller.BaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.model.dvo.SMException
import com.sina.mail.model.dvo.gson.SignatureInfo
import com.sina.mail.model.proxy.AccountManager
import com.sina.mail.model.proxy.AccountProxy
import com.sina.mail.model.proxy.MessageProxy

import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import `in`.srain.cube.views.ptr.PtrUIHandler
import `in`.srain.cube.views.ptr.indicator.PtrIndicator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SignatureEditActivity : BaseActivity() {

    companion object IntentFactory {
        /**
         * A null info opens the screen for a new signature; the extra is stored under the same
         * "k_data" key that initViews reads back.
         */
        fun createIntent(context: Context, info: SignatureInfo? = null): Intent {
            val intent = Intent(context, SignatureEditActivity::class.java)
            intent.putExtra("k_data", info)
            return intent
        }
    }

    private val overScrollFrame: PtrFrameLayout by lazy { findViewById<PtrFrameLayout>(R.id.ptr) }
    private val backgroundView: View by lazy { findViewById<View>(R.id.background_view) }
    private val webContainer: FrameLayout by lazy { findViewById<FrameLayout>(R.id.editSignContent) }

    private var signatureInfo: SignatureInfo? = null
    private lateinit var mWebView: WebView

    private var isReplyMode = false

    override fun getLayoutId(): Int = R.layout.activity_sign_edit

    /**
     * Order matters: setupWebView must run before initData, which uses the lateinit mWebView and
     * would throw if it were read first.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        signatureInfo = intent.getParcelableExtra("k_data")

        setupActionBar()
        setupPullToRefresh()
        setupWebView()
        bindTitle()
        bindButtons()

    }

    override fun initData(savedInstanceState: Bundle?) {
        // With no signature the content falls back to an empty string, so a new signature loads an
        // empty HTML page.
        val html = MessageProxy.getInstance().toHtml(signatureInfo?.content ?: "")
        // Relative resources in the page resolve against MailApp.fileUrlPrefix; file access is
        // enabled in setupWebView, but script on file URLs may not read other files or origins.
        mWebView.loadDataWithBaseURL(MailApp.fileUrlPrefix, html, "text/html", "UTF-8", null)

        // This fixed action takes the focusTitleInput branch, so the title field gets focus and
        // the keyboard.
        handleAction("actionWriteNewMail")
    }

    override fun onResume() {
        super.onResume()
        findViewById<FrameLayout>(R.id.editSignContent).requestFocus()
    }

    override fun onStart() {
        super.onStart()
        // The guard keeps a repeated onStart from registering twice; save results posted while the
        // screen is stopped are not delivered here.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }


    private fun setupActionBar() {
        this.setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        mWebView = WebView(this)
        mWebView.id = R.id.web_view_compose

        val settings = mWebView.settings
        WebView.setWebContentsDebuggingEnabled(true)
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        mWebView.overScrollMode = View.OVER_SCROLL_NEVER
        // The page script calls collectHtmlBodyCallback on the object named "javaCallCaret", so
        // that name and the script must change together.
        mWebView.addJavascriptInterface(JsBridge(), "javaCallCaret")
        mWebView.webViewClient = SignatureWebViewClient()

        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.allowFileAccess = true
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        mWebView.isHorizontalScrollBarEnabled = false
        mWebView.isVerticalScrollBarEnabled = false

        // The view is added before its layoutParams are read because addView supplies FrameLayout
        // params, which the cast to MarginLayoutParams relies on.
        webContainer.addView(mWebView)
        val lp = mWebView.layoutParams as ViewGroup.MarginLayoutParams
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val lr = resources.getDimensionPixelSize(R.dimen.address_horizontal_margin)
        lp.setMargins(lr, lr, lr, lr)

        mWebView.layoutParams = lp
    }

    inner class JsBridge {
        @JavascriptInterface
        fun collectHtmlBodyCallback(bodyText: String, action: String?) {
            // JavascriptInterface methods run off the main thread, so work that touches views is
            // posted to the UI thread.
            runOnUiThread {
                // Only "minimize" leads to a save; any other action, including null, does nothing
                // here.
                when (action) {
                    "minimize" -> {
                        saveSignature(bodyText)
                    }
                }
            }
        }
    }

    private fun bindButtons() {
        findViewById<View>(R.id.editSignSave).setOnClickListener {
            // This progress dialog is dismissed either by saveSignature on invalid input or by
            // onEvent once the save reports back.
            showProgress()
            fetchBodyText("minimize")
        }
        findViewById<View>(R.id.editSignCancel).setOnClickListener {
            onBackPressed()
        }
    }

    private fun bindTitle() {
        if(signatureInfo == null)
            findViewById<AppCompatTextView>(R.id.editSignTitle).text = "添加新签名"
        else
            findViewById<AppCompatTextView>(R.id.editSignTitle).text = "编辑签名"

        // A null signature leaves the title field empty.
        findViewById<AppCompatEditText>(R.id.editSignInputTitle).setText(signatureInfo?.title ?: "")
    }


    private fun saveSignature(content:String){
        // Validation failures close the progress dialog here, since no save result will follow to
        // do it.
        if(!checkInput(content)) {
            currentDialog.dismiss()
            return
        }

        val acc = AccountProxy.getInstance().account
        val title = findViewById<AppCompatEditText>(R.id.editSignInputTitle).text.toString()
        // A null id, as for a new signature, is passed as is; onEvent waits for a "signatureSave"
        // ResultEvent to finish the flow.
        AccountManager.getInstance().saveSignature(acc, title, content, signatureInfo?.id)
    }

    // The page script answers through JsBridge.collectHtmlBodyCallback
    private fun fetchBodyText(action: String) {
        // The action is placed inside single quotes in the script, so it must not contain a single
        // quote.
        mWebView.loadUrl("javascript:getBodyText('$action')")
    }


    /**
     * The title is checked before the content, so when both are empty only the title toast
     * appears.
     */
    private fun checkInput(content: String): Boolean {
        val title = findViewById<AppCompatEditText>(R.id.editSignInputTitle).text.toString()

        if(title.isEmpty()) {
            showToast("签名标题不能为空")
            return false
        }

        if(content.isEmpty()) {
            showToast("签名内容不能为空")
            return false
        }

        return true
    }


    private fun showProgress(){
        MaterialDialog.Builder(this)
                .e("加载中")
                .a(true, 0)
                .i(R.color.colorProgress).c()
                .also { showDialog(it) }

    }

    /**
     * Forward and new-mail actions focus the title input. Reply actions instead set isReplyMode,
     * which onPageFinished uses to focus the page's container element. Unknown actions do nothing.
     */
    private fun handleAction(actionStr: String) {
        when (actionStr) {
            "actionForwardWithAttachments", "actionForward", "actionWriteNewMail" -> {
                focusTitleInput()
            }
            "actionReplyAll", "actionReply" ->{
                isReplyMode = true
            }
        }
    }


    private fun focusTitleInput(){
        // The 300 ms delay gives the layout time to settle before focus and the keyboard are
        // requested; the cursor goes after any existing title text.
        findViewById<AppCompatEditText>(R.id.editSignInputTitle).postDelayed({
            findViewById<AppCompatEditText>(R.id.editSignInputTitle).requestFocus()
            findViewById<AppCompatEditText>(R.id.editSignInputTitle).setSelection(findViewById<AppCompatEditText>(R.id.editSignInputTitle).text?.length ?: 0)
            val imm = this@SignatureEditActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.viewClicked(findViewById<AppCompatEditText>(R.id.editSignInputTitle))
            imm.showSoftInput(findViewById<AppCompatEditText>(R.id.editSignInputTitle), 0)
        }, 300)
    }

    private fun setupPullToRefresh() {
        val header = Space(this)
        // A 160-pixel empty Space serves as the pull header; -1 is MATCH_PARENT for the width.
        header.layoutParams = ViewGroup.LayoutParams(-1, 160)
        overScrollFrame.setHeaderView(header)
        // Pulling the page down far enough closes the editor
        overScrollFrame.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                onBackPressed()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Pulling is allowed at any scroll position.
                return true
            }
        })

        overScrollFrame.a(object : PtrUIHandler {
            override fun a(ptrFrameLayout: PtrFrameLayout) {}

            override fun onUIPositionChange(ptrFrameLayout: PtrFrameLayout, isUnderTouch: Boolean, status: Byte, ptrIndicator: PtrIndicator) {
                val top = ptrIndicator.f()
                val offset = ptrIndicator.c()
                // A zero top would divide by zero, so the update is skipped.
                if (top == 0) return

                // Example with top 160: offset 80 gives 0.5^1.5 ≈ 0.354, so alpha ≈ 0.646 and the
                // keyboard is hidden; offset 16 gives 0.1^1.5 ≈ 0.032, so alpha ≈ 0.968 and the
                // keyboard stays.
                val s = Math.pow((offset.toFloat() / top).toDouble(), 1.5)
                val interpolation = when {
                    s < 0 -> 0.0
                    s > 1 -> 1.0
                    else -> s
                }
                val alpha = 1 - interpolation.toFloat()

                // The keyboard is hidden once the background has faded by more than 10 percent.
                if (alpha < 0.9) {
                    hideKeyboard()
                }

                backgroundView.alpha = alpha
            }

            override fun b(ptrFrameLayout: PtrFrameLayout) {

            }

            override fun c(ptrFrameLayout: PtrFrameLayout) {

            }

            override fun d(ptrFrameLayout: PtrFrameLayout) {

            }

        })
    }



    inner class SignatureWebViewClient : WebViewClient() {
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel()
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            if(isReplyMode) {
                mWebView.requestFocus()
                // The WebView takes focus first, so that focusing the 'container' element acts
                // inside a focused view.
                mWebView.loadUrl("javascript:document.getElementById('container').focus();")
            }
        }
    }

    /**
     * Events arrive on the main thread, so dialogs and toasts can be used directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ResultEvent) {
        if(event.action == "signatureSave"){
            currentDialog.dismiss()
            if(event.success){
                showToast("保存成功")
                // On success a second event tells listeners to refresh their signature lists
                // before this screen closes.
                val e = ResultEvent("signatureLocalRefreshList", true, null)
                EventBus.getDefault().post(e)
                onBackPressed()
            }else{
                val err = event.data as? SMException
                // Without an SMException message, a generic load-failure string is shown, and the
                // screen stays open for another attempt.
                val msg = err?.message ?: getString(R.string.data_load_fail)
                showToast(msg)
            }
        }
    }

}
