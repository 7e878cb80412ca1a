/*
 * Stand-in for com.github.lzyzsd:JsBridge (not served): a plain WebView with the JS handler table
 * that the app fills and empties. Messages from page scripts are not dispatched.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    public Map<String, BridgeHandler> messageHandlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
    }
}
