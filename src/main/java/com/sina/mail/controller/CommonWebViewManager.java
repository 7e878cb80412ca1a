/*
 * Keeps one process-wide BridgeWebView in an enum singleton so a page can move between host
 * screens. A caller must call from first to create and configure the view, then registerJsHandler
 * and attach to place it in a container and set the callback that takes file-pick, alert and
 * url-override requests. detach removes the view and unregisters its handlers but keeps it;
 * destroy releases it so the next from builds a new one. File uploads started by the page wait in
 * a pending callback until the host forwards its activity result to onPickResult.
 */
package com.sina.mail.controller;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.sina.mail.MailApp;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.util.AppLogger;
import com.sina.mail.util.UserAgentProvider;

import java.util.HashSet;
import java.util.Set;

public enum CommonWebViewManager {
    INSTANCE;

    private static String TAG = "CommonWebViewManager";
    /**
     * True from attach until detach or destroy; getAttachContext relies on it.
     */
    private boolean mAttached;
    private WebViewCallback mCallback;
    /**
     * Names of registered JS handlers, kept so detach can unregister them and destroy can forget
     * them.
     */
    private Set<String> mJsHandlerNames;
    /**
     * Pending upload callbacks: this one holds the single-Uri form from openFileChooser and the
     * next the array form from onShowFileChooser, and onPickResult serves the array form first.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageL;
    private WebChromeClient mWebChromeClient;
    private BridgeWebView mWebView;
    private BridgeWebViewClient mWebViewClient;

    private class CommonWebChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Location is not granted to pages, and the answer is not retained since retain is false.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        /**
         * Older web views find this method by name rather than by override, so Keep stops
         * shrinking tools from removing it. All three overloads store the single-Uri callback and
         * ask the host to pick with request code 86.
         */
        @Keep
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // Without a host callback the request is dropped and the upload callback is never
            // stored.
            if (CommonWebViewManager.this.mCallback != null) {
                CommonWebViewManager.this.mUploadMessage = uploadMsg;
                CommonWebViewManager.this.mCallback.openFilePicker(86);
            }
        }

        @Keep
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (CommonWebViewManager.this.mCallback != null) {
                CommonWebViewManager.this.mUploadMessage = uploadMsg;
                CommonWebViewManager.this.mCallback.openFilePicker(86);
            }
        }

        @Keep
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (CommonWebViewManager.this.mCallback != null) {
                CommonWebViewManager.this.mUploadMessage = uploadMsg;
                CommonWebViewManager.this.mCallback.openFilePicker(86);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg,
                                         FileChooserParams fileChooserParams) {
            // Returning false without a host tells the web view the chooser was not handled; true
            // commits to answering later through onPickResult.
            if (CommonWebViewManager.this.mCallback == null) {
                return false;
            }
            CommonWebViewManager.this.mUploadMessageL = uploadMsg;
            CommonWebViewManager.this.mCallback.openFilePicker(86);
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The JsResult has to be confirmed or the page's script stays blocked, so without a
            // host it is confirmed at once.
            if (CommonWebViewManager.this.mCallback != null) {
                CommonWebViewManager.this.mCallback.showAlert(url, message, result);
            } else {
                result.confirm();
            }
            return true;
        }
    }

    private class ManagerWebViewClient extends BridgeWebViewClient {

        private ManagerWebViewClient(BridgeWebView view) {
            super(view);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            super.onPageStarted(view, url, icon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Certificate errors cancel the load, so a page with an invalid certificate is not
            // shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The host decides first, and when it declines the bridge client's own handling
            // applies.
            return (CommonWebViewManager.this.mCallback != null && CommonWebViewManager.this.mCallback.shouldOverrideUrl(view, url)) || super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView webView, String str) {
            // The query may carry the account token, so only the part before it is logged
            AppLogger.log(CommonWebViewManager.TAG, str == null ? null : str.split("\\?", 2)[0]);
            super.onPageFinished(webView, str);
        }
    }

    public interface WebViewCallback {
        void openFilePicker(int i);

        void showAlert(String str, String str2, JsResult jsResult);

        boolean shouldOverrideUrl(WebView webView, String str);
    }

    /**
     * Needs from to have created the view, since mWebView is used unchecked. The clients are
     * created lazily and reused across attaches until the setters replace them or destroy clears
     * them.
     */
    public void attach(ViewGroup viewGroup, WebViewCallback webViewCallback) {
        this.mCallback = webViewCallback;
        if (this.mWebViewClient == null) {
            this.mWebViewClient = new ManagerWebViewClient(this.mWebView);
        }
        this.mWebView.setWebViewClient(this.mWebViewClient);
        if (this.mWebChromeClient == null) {
            this.mWebChromeClient = new CommonWebChromeClient();
        }
        this.mWebView.setWebChromeClient(this.mWebChromeClient);
        
        // A view can have only one parent, so it is taken from any previous container before being
        // added here.
        if (this.mWebView.getParent() != null) {
            ((ViewGroup) this.mWebView.getParent()).removeView(this.mWebView);
        }
        viewGroup.addView(this.mWebView);
        this.mAttached = true;
    }

    public boolean canGoBack() {
        return this.mWebView != null && this.mWebView.canGoBack();
    }

    public void destroy() {
        if (this.mWebView == null) {
            return;
        }
        // The view is taken out of its container before it is destroyed, and the clients and
        // callback are cleared so the next from and attach build fresh ones.
        ViewParent parent = this.mWebView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this.mWebView);
        }
        this.mAttached = false;
        this.mCallback = null;
        this.mWebViewClient = null;
        this.mWebChromeClient = null;
        if (this.mJsHandlerNames != null) {
            this.mJsHandlerNames.clear();
        }
        this.mWebView.destroy();
        // Nulling the field makes from create a new view and makes the other methods treat the
        // view as absent.
        this.mWebView = null;
    }

    public void detach(ViewGroup viewGroup) {
        this.mAttached = false;
        if (this.mWebView != null) {
            // Null handlers stop the bridge calling into the departing screen; the names stay in
            // the set.
            viewGroup.removeView(this.mWebView);
            if (this.mJsHandlerNames != null) {
                for (String name : this.mJsHandlerNames) {
                    this.mWebView.registerHandler(name, (BridgeHandler) null);
                }
            }
        }
        // While detached, page requests get default handling: alerts are confirmed and choosers
        // refused.
        this.mCallback = null;
    }

    /**
     * Uses an Application context so the long-lived view holds no screen. Only the first call
     * after creation or destroy configures the view; later calls return it unchanged.
     */
    public CommonWebViewManager from(Application context) {
        if (this.mWebView == null) {
            this.mWebView = new BridgeWebView(context);
            // -1 is MATCH_PARENT in both dimensions, so the view fills its container.
            this.mWebView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            WebSettings webSettings = this.mWebView.getSettings();
            // Extends the default user agent with app markers instead of replacing it.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " ExampleClient " + UserAgentProvider.getUserAgentSuffix());
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDisplayZoomControls(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            // File urls may load, but their scripts can't read other files or other origins.
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            if (Build.VERSION.SDK_INT >= 21) {
                // Compatibility mode blocks insecure scripts and frames on secure pages.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            this.mWebView.setHorizontalScrollBarEnabled(false);
            this.mWebView.setVerticalScrollBarEnabled(true);
        }
        return this;
    }

    public Context getAttachContext() {
        // Null when detached; otherwise the context of the current container, that is, the hosting
        // screen.
        if (this.mWebView == null || !this.mAttached) {
            return null;
        }
        return ((View) this.mWebView.getParent()).getContext();
    }

    public BridgeWebView getWebView() {
        return this.mWebView;
    }

    public void goBack() {
        if (this.mWebView != null) {
            this.mWebView.goBack();
        }
    }

    public boolean isAttached() {
        return this.mAttached;
    }

    public void loadData(@NonNull String data) {
        if (this.mWebView != null) {
            // The app's file url prefix serves as base url, so relative links in the html resolve
            // against it.
            this.mWebView.loadDataWithBaseURL(MailApp.fileUrlPrefix, data, "text/html", "UTF-8", null);
        }
    }

    public void loadUrl(@NonNull String data) {
        if (this.mWebView != null) {
            this.mWebView.loadUrl(data);
        }
    }

    public void onPickResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and results when nothing is pending, are ignored. A cancelled pick
        // (result not -1) still delivers null, so the page's chooser is answered.
        if (requestCode == 86 && (this.mUploadMessage != null || mUploadMessageL != null)) {
            Uri uri = null;
            if (!(data == null || resultCode != -1)) {
                uri = data.getData();
            }
            if (mUploadMessageL != null) {
                handleActivityResult(requestCode, resultCode, data);
            } else if (this.mUploadMessage != null) {
                this.mUploadMessage.onReceiveValue(uri);
                this.mUploadMessage = null;
            }
        }
    }

    @TargetApi(21)
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 86 && this.mUploadMessageL != null) {
            Uri results[] = null;
            // For a result of -1 with data, clip items give several uris, but a data string
            // replaces them with one entry; for example, a pick that sets both yields a single
            // uri. Otherwise null is delivered, which the web view takes as cancel.
            if (resultCode == -1 && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            mUploadMessageL.onReceiveValue(results);
            // Cleared so a later result can't answer an old chooser a second time.
            mUploadMessageL = null;
        }
    }

    public CommonWebViewManager registerJsHandler(String name, BridgeHandler handler) {
        // Needs from first. The name is remembered so detach can unregister it; a repeated name
        // replaces the handler and is stored once.
        this.mWebView.registerHandler(name, handler);
        if (this.mJsHandlerNames == null) {
            this.mJsHandlerNames = new HashSet<>();
        }
        this.mJsHandlerNames.add(name);
        return this;
    }

    /**
     * Takes effect only at the next attach, which installs the stored client; setWebViewClient
     * below behaves the same.
     */
    public CommonWebViewManager setWebChromeClient(@NonNull WebChromeClient client) {
        this.mWebChromeClient = client;
        return this;
    }

    public CommonWebViewManager setWebViewClient(@NonNull BridgeWebViewClient client) {
        this.mWebViewClient = client;
        return this;
    }

    /**
     * Starts the host activity with the same extras buildIntent sets.
     */
    public void startCommonWebViewActivity(Activity activity, String title, String url, GDAccount account, boolean needWebGoBack) {
        activity.startActivity(CommonWebViewActivity.buildIntent(activity, title, url, account, needWebGoBack));
    }
}
