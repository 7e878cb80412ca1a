/*
 * Keeps one app-wide BridgeWebView that shows the report and clock-in web pages for the current
 * account, and passes page events back to the activity registered as callback. initialize builds
 * the view once, then loads a login URL that redirects to the main page at a location hash. open
 * later switches pages by setting window.location.hash, but only after the page has sent a bridge
 * message; before that it only records the hash. The bridge handler stores the page title and back
 * hash. The chrome client handles alerts, geolocation prompts and file choosers, and onPickResult
 * answers whichever chooser callback is pending. All state lives in the INSTANCE singleton and
 * outlives any one activity.
 */
package com.sina.mail.enterprise.reportandclockin

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Handler
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity

import com.github.lzyzsd.jsbridge.BridgeWebView
import com.sina.mail.base.BaseActivity
import com.sina.mail.base.BaseApp
import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.core.MailCore
import com.sina.mail.ixnovik.rest.ENTApiManager
import com.sina.mail.ixnovik.ENTAccount
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.privacy.PermissionHelper
import com.sina.mail.lib.permission.MultiPermissionsRequest
import com.sina.mail.lib.permission.PermissionRequester

import app.push.log.AppLogger

import org.json.JSONException
import org.json.JSONObject

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebViewClient

/**
 * Single-element enum used as a process-wide singleton, so every field below is shared by all
 * users of INSTANCE.
 */
enum class WebPreviewLoader {
    INSTANCE;

    /**
     * Created by initialize and set to null by destroy; every use goes through a safe call, so
     * methods do nothing while it is null.
     */
    private var mWebView: BridgeWebView? = null
    /**
     * Becomes true 500 ms after the first bridge message that follows a load, and is reset to
     * false by each initialize; open injects a hash change only while it is true.
     */
    private var mPreviewLoadSuccess = false
    /**
     * Hash most recently passed to initialize or open; initialize puts it into MAIN_URL.
     */
    private var curLocationHash:String? = null

    /**
     * Taken from the url field of the latest bridge message; goBack reopens it.
     */
    private var mBackLocationHash:String? = null
    private var mTitle: String? = null

    /**
     * Set once the user denies the runtime location prompt; after that, geolocation requests are
     * refused without asking again until setDisallowRequestLocationPermission resets it.
     */
    private var disallowRequestLocationPermission = false

    //-----------------------------------------------------------------------------
    // Callback
    //-----------------------------------------------------------------------------
    private var mCallback: PageChangedCallback? = null
    /**
     * Has no members; wherever the code needs the callback it casts it to
     * ReportAndClockInActivity, so any other implementation throws ClassCastException at those
     * points.
     */
    interface PageChangedCallback {
    }
    fun setOnPageChangedCallback(callback: PageChangedCallback?) {
        mCallback = callback
    }

    fun getBackLocationHash() = mBackLocationHash
    fun getTitle() = mTitle

    fun getWebView() = mWebView

    /**
     * The next open or initialize builds a fresh WebView; the title, back hash and permission flag
     * are kept.
     */
    fun destroy() {
        mWebView?.let {
            it.destroyDrawingCache()
            it.destroy()
            mWebView = null
        }
    }

    /**
     * Returns true after navigating when the page has reported a non-empty back hash, so the
     * caller can skip its own back handling; a null or empty hash gives false.
     */
    fun goBack(): Boolean {
        return if (!TextUtils.isEmpty(mBackLocationHash)) {
            open(mBackLocationHash!!)
            true
        } else {
            false
        }
    }

    /**
     * Builds the WebView only if none exists, but reloads the full login URL on every call.
     */
    fun initialize(locationHash: String) {
        if (mWebView == null) {
            val application = ENTApp.getInstance()
            mWebView = BridgeWebView(application).apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                webViewClient = PreviewWebViewClient(this)
                webChromeClient = MyWebChromeClient()
                // Each bridge message is parsed as a JSON object. A title updates the activity
                // subtitle, a url becomes the back target, and malformed JSON is only printed.
                val clickItemHandler = BridgeHandler { s, _ ->
                    try {
                        AppLogger.log("WebPreviewLoader", "onJsCallback -> data = $s")
                        val onLoadSuccessDelay =  500L
                        // Messages that arrive within the 500 ms window each post another
                        // runnable, because the flag is still false; all of them set the same
                        // flag.
                        if (!mPreviewLoadSuccess) {
                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    mPreviewLoadSuccess = true
                                    AppLogger.log("WebPreviewLoader", "preview load success")
                                }
                            }, onLoadSuccessDelay)
                        }

                        val cal = JSONObject(s)

                        if (cal.has("title")) {
                            mTitle = cal.getString("title")
                            // The subtitle is written only when a callback is set, and that
                            // callback has to be a ReportAndClockInActivity.
                            if(mCallback != null) (mCallback as ReportAndClockInActivity).binding.titleBarLayout.subtitleText.text = mTitle
                        }

                        if(cal.has("url")) mBackLocationHash = cal.getString("url")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                if (!TextUtils.isEmpty("appMClickItem")) {
                    // The page calls this handler through the bridge by the name appMClickItem.
                    messageHandlers.put("appMClickItem", clickItemHandler)
                }
                val emptyHandler = EmptyJsHandler()
                if (!TextUtils.isEmpty("")) {
                    messageHandlers.put("", emptyHandler)
                }
                // File access is off in all three forms. Zoom works without on-screen controls,
                // and the page is laid out at its wide viewport and zoomed out to fit.
                settings.run {
                    cacheMode = WebSettings.LOAD_DEFAULT
                    allowFileAccess = false
                    allowFileAccessFromFileURLs = false
                    allowUniversalAccessFromFileURLs = false
                    setSupportZoom(true)
                    builtInZoomControls = true
                    displayZoomControls = false
                    useWideViewPort = true
                    loadWithOverviewMode = true
                    javaScriptCanOpenWindowsAutomatically = true
                }
                setHorizontalScrollBarEnabled(true)
                isVerticalScrollBarEnabled = true
            }
        }
        // Reset before loading, so that open does not inject a hash change into a page that has
        // not yet reported back.
        mPreviewLoadSuccess = false
        curLocationHash = locationHash
        // Without a current ENTAccount nothing is loaded, though the WebView and hash are still
        // set.
        val account = MailCore.accountRepo.getCurrentAccount() as? ENTAccount
        account?.let {
            AppLogger.log("WebPreviewLoader", "loadMain -> curLocationHash = $curLocationHash")
            // Example: for REPORT, MAIN_URL ends in '#!/mail/list/report'. format inserts that URL
            // as is after 'redirect=' in LOGIN_URL, following the token and email, and the result
            // is passed through ENTApiManager.redirectUrl.
            val loadUrlFirst = ENTApiManager.redirectUrl(LOGIN_URL.format(account.token, it.email, MAIN_URL.format(curLocationHash)))
            mWebView?.run {
                loadUrl(loadUrlFirst)
            }
            AppLogger.log("WebPreviewLoader", "loadMain -> loadUrl_Whole = $loadUrlFirst")
        }
    }

    /**
     * 申请为处理报告中选择附件的 onActivityResult 操作分发
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Pending multi-file callback from onShowFileChooser; onPickResult answers it before
     * mUploadMessage and clears whichever one it answers.
     */
    private var mUploadMessageL: ValueCallback<Array<Uri>>? = null

    /**
     * Inner class, so it can read and write the loader's callback, WebView and pending upload
     * callbacks.
     */
    inner class MyWebChromeClient : WebChromeClient() {

        // js alert() handler
        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult
        ): Boolean {
            // With no callback, the WebView's default alert handling is used. Otherwise the alert
            // is consumed here: a message containing 位置 is shown as a toast and confirmed at once,
            // and any other message is confirmed only when OK is pressed in a dialog that cannot
            // be cancelled.
            return if (mCallback != null) {
                val ctx = mCallback!! as ReportAndClockInActivity
                if (message != null && message.contains("位置")) {
                    ctx.showToast(message)
                    result.confirm()
                } else {
                    val builder = BaseAlertDialog.AlertBuilder().apply {
                        cancelable = false
                        title = ctx.getString(R.string.msg_title)
                        msg = message ?: ""
                        positiveRes = R.string.comm_ok
                        positiveListener = { result.confirm() }
                    }
                    ctx.dialogs.obtain(BaseAlertDialog.AlertHelper::class.java).show(ctx, builder)
                }
                return true
            } else false
        }

        /**
         * Each early return refuses with retain set to false, so the page can ask again next time.
         */
        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            if (disallowRequestLocationPermission) {
                callback.invoke(origin, false, false)
                return
            }

            // The WebView is built on the application context, so the hosting activity is found
            // through its parent's context; with no parent the request is refused.
            val decorView = mWebView?.parent
            if (decorView == null) {
                callback.invoke(origin, false, false)
                return
            }
            val decorContext = (decorView as ViewGroup).context
            if (decorContext is FragmentActivity) {
                AppLogger.log("WebPreviewLoader-geo-permission", "request $origin")
                val requester = PermissionRequester(decorContext)
                val req = MultiPermissionsRequest(
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    0,
                    BaseApp.instance.getString(R.string.permission_location_title),
                    BaseApp.instance.getString(R.string.permission_location_content)
                )
                // The grant is never retained (third argument false). A denial also blocks later
                // prompts and shows the denied dialog, which requires the context to be a
                // BaseActivity.
                requester.addRequest(req).onResult { allGranted, _, _ ->
                    callback.invoke(origin, allGranted, false)
                    if (!allGranted) {
                        disallowRequestLocationPermission = true
                        PermissionHelper.showPermissionDeniedDialog(decorContext as BaseActivity, R.string.permission_location_denied)
                    }
                }
            }
        }

        @Keep
        fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
            if (mCallback != null) {
                mUploadMessage = uploadMsg
                (mCallback!! as ReportAndClockInActivity).openFilePicker()
            }
        }

        /**
         * Handled the same way as the one-argument form; acceptType is not used.
         */
        @Keep
        fun openFileChooser(
            uploadMsg: ValueCallback<Uri>,
            acceptType: String?
        ) {
            if (mCallback != null) {
                mUploadMessage = uploadMsg
                (mCallback!! as ReportAndClockInActivity).openFilePicker()
            }
        }

        /**
         * Same handling again; acceptType and capture are both ignored.
         */
        @Keep
        override fun openFileChooser(
            uploadMsg: ValueCallback<Uri>,
            acceptType: String?,
            capture: String?
        ) {
            if (mCallback != null) {
                mUploadMessage = uploadMsg
                (mCallback!! as ReportAndClockInActivity).openFilePicker()
            }
        }

        /**
         * Returning true tells the WebView that filePathCallback will be answered later through
         * onPickResult; with no callback, false leaves the request to the default handling.
         */
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            if (mCallback != null) {
                mUploadMessageL = filePathCallback
                (mCallback!! as ReportAndClockInActivity).openFilePicker()
                return true
            }
            return false
        }

    }

    fun isDisallowRequestLocationPermission() = disallowRequestLocationPermission

    fun setDisallowRequestLocationPermission(disallow: Boolean) {
        disallowRequestLocationPermission = disallow
    }

    /**
     * 文件选择结果分发
     */
    fun onPickResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with other request codes, or arriving when no chooser is waiting, are ignored,
        // so every activity result can safely be forwarded here.
        if (requestCode != FILE_PICKER_REQ) return
        if (mUploadMessage == null && mUploadMessageL == null) return

        // The Uri used for the single-file callback; it is null on cancel or when there is no
        // data.
        val uri = if ((data != null && resultCode == Activity.RESULT_OK)) data.data else null

        // The multi-file callback takes priority; the single-Uri callback is answered only when no
        // multi-file one is pending.
        mUploadMessageL?.let {
            val results = if (requestCode == FILE_PICKER_REQ && resultCode == Activity.RESULT_OK && data != null) {
                val dataString = data.dataString
                val clipData = data.clipData
                // A multiple selection comes from clipData, but a non-null dataString replaces it.
                // For example, one picked file with only data set gives a one-element array, and a
                // cancel gives null.
                var picked: Array<Uri>? = clipData?.let { c -> Array(c.itemCount) { i -> c.getItemAt(i).uri } }
                if (dataString != null) picked = arrayOf(Uri.parse(dataString))
                picked
            } else null
            // Passing null tells the page the choice was cancelled; the callback is cleared
            // because a ValueCallback is answered only once.
            it.onReceiveValue(results)
            mUploadMessageL = null
        } ?: run {
            mUploadMessage?.let {
                it.onReceiveValue(uri)
                mUploadMessage = null
            }
        }
    }

    /**
     * weibmail 打开/更新
     * locationHash is in format as '!/mail/list/inbox', that will redirect to '#!/mail/list/inbox'
     *
     */
    fun open(locationHash: String) {
        AppLogger.log("WebPreviewLoader", "open -> locationHash = $locationHash")
        curLocationHash = locationHash
        // A missing WebView leads to a full load at this hash. An existing WebView that has not
        // yet reported success only records the hash, and nothing is loaded.
        if (mWebView == null) initialize(locationHash)
        AppLogger.log("WebPreviewLoader", "open -> mPreviewLoadSuccess = $mPreviewLoadSuccess")
        if (mPreviewLoadSuccess) {
            mWebView?.run {
                // Changes only the fragment, so the web app moves to the new page without a
                // reload; for example, '!/mail/list/myclockin' becomes '#!/mail/list/myclockin'.
                val redirectScript = "javascript:(function(){window.location.hash='$locationHash';})()"
                loadUrl(redirectScript)
                AppLogger.log("WebPreviewLoader", "open -> loadUrl_redirect = $locationHash")
            }
        }
    }

    fun pause() {
        mWebView?.onPause()
    }

    fun resume() {
        mWebView?.run {
            onResume()
            // Focus is requested again so the page can take input after the pause.
            requestFocus()
        }
    }

    /**
     * Inner class, so URL handling can reach the loader's callback.
     */
    inner class PreviewWebViewClient(webView: BridgeWebView): BridgeWebViewClient(webView) {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String) {
            AppLogger.log("WebPreviewLoader", "onPageFinished -> url = $url")
            super.onPageFinished(view, url)
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError
        ) {
            // Any certificate error cancels the load; there is no way to proceed past it.
            handler?.cancel()
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            url: String
        ): Boolean {
            // Without a callback, every URL gets the bridge client's default handling.
            if(mCallback == null) return super.shouldOverrideUrlLoading(view, url)

            // Attachment download links are wrapped in a login URL before being opened outside the
            // WebView. The link is percent-encoded, appended after 'redirect=', and passed through
            // ENTApiManager.redirectUrl. With no current account, the encoded link goes to the
            // default handling instead.
            if (url.contains("base_download_att.php")) {
                val encodedUrl = Uri.encode(url)
                val account = MailCore.accountRepo.getCurrentAccount() as? ENTAccount ?: return super.shouldOverrideUrlLoading(
                    view,
                    encodedUrl
                )
                var retUrl = LOGIN_URL.format(account.token, account.email, "")
                retUrl += encodedUrl
                retUrl = ENTApiManager.redirectUrl(retUrl)
                if (retUrl.contains("get_cmd%3Dshow")) {
                    with(mCallback!! as ReportAndClockInActivity) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(retUrl)))
                    }
                } else {
                    with(mCallback!! as ReportAndClockInActivity) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(retUrl)))
                    }
                }
                return true
            }

            // Map links open through ACTION_VIEW in another app rather than inside the WebView.
            if (url.contains("ditu.amap.com")) {
                with(mCallback!! as ReportAndClockInActivity) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    /**
     * The four hash constants have the form MAIN_URL expects after its '#', which is also the form
     * open takes.
     */
    companion object {
        const val LOGIN_URL =
            "https://mail.example/login.php?token=%s&email=%s&psw=app&loginfrom=app&redirect=%s"
        const val MAIN_URL = "https://webmail.example/pad/index.php?fromclient=true#%s"
        const val MY_REPORT = "!/mail/list/myreport"
        const val REPORT = "!/mail/list/report"
        const val MY_CLOCK_IN = "!/mail/list/myclockin"
        const val CLOCK_IN = "!/mail/list/clockin"

        /**
         * Only activity results carrying this request code are handled by onPickResult.
         */
        private const val FILE_PICKER_REQ = 789
    }
}
