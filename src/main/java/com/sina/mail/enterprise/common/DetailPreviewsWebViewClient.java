/*
 * Extends the bridge WebView client for the detail preview screen. It closes that screen's
 * activity when the page renderer crashes, and it lets the activity claim a URL before the
 * bridge's own URL handling.
 */
package com.sina.mail.enterprise.common;

import android.app.Activity;
import android.os.Build;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

public final class DetailPreviewsWebViewClient extends BridgeWebViewClient {
    public final DetailPreviewsWebViewActivity activity;

    public DetailPreviewsWebViewClient(DetailPreviewsWebViewActivity activity, BridgeWebView webView) {
        super(webView);
        this.activity = activity;
    }

    @Override
    public final boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
        // RenderProcessGoneDetail.didCrash is only available from API 26. Below API 26, or when
        // the renderer was killed rather than crashing, nothing is closed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && detail != null && detail.didCrash()) {
            Activity activity = this.activity;
            // finish is skipped when the activity is already finishing or destroyed, so it is
            // never called twice.
            boolean activityInvalid = activity == null || activity.isFinishing() || activity.isDestroyed();
            if (!activityInvalid) {
                // the WebView is unusable once its renderer has crashed, so the page is closed
                activity.runOnUiThread(() -> this.activity.finish());
            }
        }
        // Returns true on every path, which tells the WebView the app handled the loss, so the app
        // process is not killed with the renderer.
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The activity gets first claim, and only URLs it rejects reach the bridge.
        if (activity.handleSinaMailScheme(url)) return true;
        return super.shouldOverrideUrlLoading(view, url);
    }

}
