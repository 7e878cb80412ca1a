/*
 * A WebViewClient that writes WebView load failures to AppLogger under the tag "WebViewError". For
 * ordinary resource errors, HTTP errors and Safe Browsing hits, it calls super first, keeping the
 * default handling, and then logs. Certificate errors are cancelled and logged without calling
 * super. A crashed renderer shows a toast on a live activity and is reported as handled. The class
 * is open so that other clients can extend it and keep this logging.
 */
package com.sina.mail.enterprise.message.detailv

import android.app.Activity
import android.net.http.SslError
import android.os.Build
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.sina.mail.enterprise.common.ToastRunnable
import app.push.log.AppLogger

open class WebViewErrorLogger : WebViewClient() {

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        AppLogger.log("WebViewError","onReceivedError, errorCode = $errorCode, description = $description, failingUrl = $failingUrl")
    }

    /**
     * WebView calls this for responses with an error status code. The response may be null, so the
     * status code is logged as null in that case.
     */
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
        AppLogger.log("WebViewError","onReceivedHttpError, ${request?.toString()}, statusCode = ${errorResponse?.statusCode}")
    }

    /**
     * cancel() stops the load instead of proceeding past the certificate error. Only the primary
     * error code is logged.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        handler?.cancel()
        val msg = "onReceivedSslError, primaryError = ${error?.primaryError}"
        AppLogger.log("WebViewError",msg)
    }

    /**
     * The toast is shown only when the renderer crashed rather than being stopped by the system,
     * and only if the activity is neither finishing nor destroyed. didCrash needs API 26, hence
     * the version check. Returning true on every API level tells WebView the loss was handled, so
     * the app process is not terminated.
     */
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (detail?.didCrash() == true) {
                val activity = view?.context as? Activity
                activity?.let {
                    if (!it.isFinishing && !it.isDestroyed) {
                        it.runOnUiThread(ToastRunnable(it, 1))
                    }
                }
            }
        }
        return true
    }

    override fun onSafeBrowsingHit(
        view: WebView?,
        request: WebResourceRequest?,
        threatType: Int,
        callback: SafeBrowsingResponse?
    ) {
        super.onSafeBrowsingHit(view, request, threatType, callback)
        AppLogger.log("WebViewError","onSafeBrowsingHit, ${request?.toString()}, threatType = $threatType")
    }
    /**
     * The request-based overload also logs the request and the error object, next to the older
     * code-and-URL overload above.
     */
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        AppLogger.log("WebViewError","onReceivedError, ${request?.toString()}, ${error?.toString()}")
    }
}
