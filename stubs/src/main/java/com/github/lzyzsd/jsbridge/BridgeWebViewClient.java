/*
 * Stand-in for com.github.lzyzsd:JsBridge (not served): the web view client bound to a
 * BridgeWebView; it loads every page like a plain WebViewClient.
 */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    public BridgeWebViewClient(BridgeWebView webView) {
    }
}
