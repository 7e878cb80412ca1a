package com.sina.mail.enterprise.widget

import android.view.View
import android.webkit.WebView

/**
 * Long presses on the body start no text selection; a long press on a link or image is left to
 * the WebView.
 */
class WebLongClickListener(private val webView: WebView) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean = webView.hitTestResult.type == WebView.HitTestResult.UNKNOWN_TYPE
}
