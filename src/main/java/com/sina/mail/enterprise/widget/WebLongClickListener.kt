package com.sina.mail.enterprise.widget

import android.view.View
import android.webkit.WebView

/**
 * Long press on a mail web view: left to the page (text selection), not consumed here.
 */
class WebLongClickListener(private val webView: WebView) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean = false
}
