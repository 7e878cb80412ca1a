/*
 * Exposes onSuggestDayNight to WebView JavaScript and forwards its integer argument to the
 * supplied callback.
 */
package com.sina.mail.enterprise.widget

import android.webkit.JavascriptInterface

internal class DayNightJsBridge(private val callback: (Int) -> Unit) {

    @JavascriptInterface
    fun onSuggestDayNight(isDarkMode: Int) {
        callback(isDarkMode)
    }

}
