/*
 * Keeps one BridgeWebView for the whole process and moves it between host containers. A host calls
 * initWeb to build the view once and registerJsHandler to add bridge handlers. It then calls
 * attach to place the view in a ViewGroup with this manager's clients and its WebViewCallback;
 * detach and destroy undo those steps. The nested chrome client stores the page's file-chooser
 * callback in a field and asks the host to pick a file, and onPickResult later delivers the chosen
 * URIs and clears that field. The nested view client records the last finished URL, serves
 * requests through an optional WebViewAssetLoader and lets the host take over navigations.
 */
package com.sina.mail.enterprise.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.webkit.WebViewAssetLoader;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.sina.mail.ixnovik.utils.UserAgentHelper;

import app.push.log.AppLogger;

import java.util.HashSet;
import java.util.Set;

/**
 * As an enum with one constant, every caller shares INSTANCE and with it the same view, clients,
 * callback and pending upload callbacks; only destroy is synchronized.
 */
public enum CommonWebViewManager {
    INSTANCE;
    /**
     * Prefixes checked by isUrlBackBlackList; startsWith is exact and case-sensitive, so each
     * scheme needs its own entry.
     */
    private final String[] mUrlBackBlacklist = {"https://mail.163.com", "http://mail.163.com"};
    private BridgeWebView mWebView;
    /**
     * Stays empty until the first onPageFinished from CommonWebViewClient; neither detach nor
     * destroy resets it.
     */
    private String mCurrentLoadUrl = "";
    private BridgeWebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;
    /**
     * Names passed to registerJsHandler, kept so detach can remove those handlers from the view;
     * the set is created on the first registration.
     */
    private Set<String> mJsHandlerNames;
    private WebViewCallback mCallback;
    /**
     * Pending chooser callbacks: this single-URI one comes from the openFileChooser overloads and
     * the array one below from onShowFileChooser. Each holds at most one request and is nulled
     * once onPickResult answers it.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageL;
    /**
     * True from attach until detach; destroy leaves it unchanged.
     */
    private boolean mAttached;


    /**
     * Needs initWeb to have created the view first, because mWebView is used here without a null
     * check. Clients supplied through setWebViewClient or setWebChromeClient before this call are
     * kept. Otherwise default clients are made once and reused on later attaches until destroy
     * clears them.
     */
    public void attach(ViewGroup viewGroup, WebViewAssetLoader assetLoader, WebViewCallback callback) {
        mCallback = callback;
        if (mWebViewClient == null) mWebViewClient = new CommonWebViewClient(mWebView, assetLoader);
        mWebView.setWebViewClient(mWebViewClient);
        if (mWebChromeClient == null) mWebChromeClient = new CommonWebChromeClient();
        mWebView.setWebChromeClient(mWebChromeClient);
        // A view can have only one parent and addView throws if it already has one, so the view is
        // first taken out of any previous container.
        if (mWebView.getParent() != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        viewGroup.addView(mWebView);
        mAttached = true;
    }

    /**
     * False when no view exists yet or after destroy.
     */
    public boolean canGoBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    /**
     * Builds a separate view with the same settings as initWeb, but this manager keeps no
     * reference to it, so the caller owns it and can release it with destroyWebView. It gets a
     * plain BridgeWebViewClient and none of this manager's clients, callback or handlers.
     */
    public BridgeWebView createCommonBridgeWebView(Context context) {
        BridgeWebView webView = new BridgeWebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = webView.getSettings();
        // 设置 ua
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " SinaMailClient " + UserAgentHelper.INSTANCE.buildUserAgent());
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 隐藏WebView缩放控件
        webSettings.setDisplayZoomControls(false);
        // 排版适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 全面禁止 FileAccess
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // 设置滚动条是否显示,true为显示,false为不显示
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);

        webView.setWebViewClient(new BridgeWebViewClient(webView));
        return webView;
    }

    /**
     * Order: unparent the view, drop the callback and clients so the next attach builds fresh ones
     * bound to a new view, forget the handler names, then destroy the view and null the field so
     * initWeb can build a new one. mAttached is not reset, but getAttachContext still returns null
     * because the view is gone.
     */
    public synchronized void destroy() {
        if (mWebView == null) return;
        ViewParent parent = mWebView.getParent();
        if (null != parent) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(mWebView);
        }
        mCallback = null;
        mWebViewClient = null;
        mWebChromeClient = null;
        if (mJsHandlerNames != null)
            mJsHandlerNames.clear();
        mWebView.destroyDrawingCache();
        mWebView.destroy();
        mWebView = null;
    }

    /**
     * Same teardown as destroy, for a view this manager does not hold, such as one from
     * createCommonBridgeWebView; no manager state changes.
     */
    public void destroyWebView(WebView webView) {
        if (webView == null) return;
        ViewParent parent = webView.getParent();
        if (null != parent) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(webView);
        }
        webView.destroyDrawingCache();
        webView.destroy();
    }

    /**
     * The view leaves only the given viewGroup, so the caller passes its current parent. Only
     * handlers whose names registerJsHandler recorded are removed, and the name set itself is
     * kept. With mCallback null, the chrome client stops offering file choosers and confirms
     * alerts at once.
     */
    public void detach(ViewGroup viewGroup) {
        mAttached = false;
        if (mWebView != null) {
            viewGroup.removeView(mWebView);
            if (mJsHandlerNames != null) {
                for (String name : mJsHandlerNames) {
                    if (!TextUtils.isEmpty(name)) {
                        mWebView.messageHandlers.remove(name);
                    }
                }
            }
        }
        mCallback = null;
    }

    /**
     * Returns the context of the container the view sits in, not the one it was built with; null
     * when not attached or after destroy.
     */
    public Context getAttachContext() {
        if (mWebView != null && mAttached) {
            return ((View) mWebView.getParent()).getContext();
        }
        return null;
    }

    public String getCurrentLoadUrl() {
        return mCurrentLoadUrl;
    }

    public BridgeWebView getWebView() {
        return this.mWebView;
    }

    public void goBack() {
        if (mWebView != null)
            mWebView.goBack();
    }

    /**
     * Only the first call builds the view. A later call with another context returns the existing
     * view, still built with the first context, so callers can chain it freely.
     */
    public CommonWebViewManager initWeb(Context context) {
        if (mWebView == null) {
            mWebView = new BridgeWebView(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mWebView.setLayoutParams(layoutParams);
            WebSettings webSettings = mWebView.getSettings();
            // 设置 ua
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " SinaMailClient " + UserAgentHelper.INSTANCE.buildUserAgent());
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // 设置缓存模式
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // 隐藏WebView缩放控件
            webSettings.setDisplayZoomControls(false);
            // 排版适应屏幕
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            // 全面禁止 FileAccess
            webSettings.setAllowFileAccess(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);

            // 设置滚动条是否显示,true为显示,false为不显示
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setVerticalScrollBarEnabled(true);
        }
        return this;
    }

    public boolean isAttached() {
        return mAttached;
    }

    /**
     * True when url begins with any listed prefix; the url is logged first and must not be null.
     */
    public boolean isUrlBackBlackList(String url) {
        AppLogger.log("CommonWebViewManager", "url: "+url);
        for (String s : mUrlBackBlacklist) {
            if(url.startsWith(s)) return true;
        }
        return false;
    }

    /**
     * Silently ignored before initWeb or after destroy.
     */
    public void loadUrl(@NonNull String url) {
        if (mWebView != null)
            mWebView.loadUrl(url);
    }

    /**
     * Returns early for any request code other than 86, or when no chooser is pending; && binds
     * tighter than ||.
     */
    public void onPickResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 86 ||
                mUploadMessage == null && mUploadMessageL == null
        ) return;

        // Used only for the single-URI callback; it is null on a cancelled result or when data is
        // missing.
        Uri result = data == null || resultCode != Activity.RESULT_OK ? null :
                data.getData();
        // If both callbacks are pending, only the array one is answered here and the single-URI
        // one stays pending.
        if (mUploadMessageL != null) {
            // 多选结果取自 ClipData，存在 dataString 时以其为准
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // Example: ClipData with 3 items and no data string gives a 3-element array; if a
                // data string is also set, the array is replaced by one parsed URI.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            // A null array, from a cancel or an empty pick, tells the WebView no file was chosen;
            // nulling the field afterwards means each request is answered once.
            mUploadMessageL.onReceiveValue(results);
            mUploadMessageL = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * Needs initWeb first. A handler is stored only for a non-empty name and a non-null listener,
     * but the name is recorded either way; a repeated name replaces the earlier handler and
     * appears once in the set.
     */
    public CommonWebViewManager registerJsHandler(String handlerName, BridgeHandler listener) {
        if (!TextUtils.isEmpty(handlerName) && listener != null) {
            mWebView.messageHandlers.put(handlerName, listener);
        }
        if (mJsHandlerNames == null) {
            mJsHandlerNames = new HashSet<>();
        }
        mJsHandlerNames.add(handlerName);
        return this;
    }

    /**
     * Does nothing before initWeb.
     */
    public CommonWebViewManager setBackground(@ColorInt int color) {
        if (mWebView != null) {
            mWebView.setBackgroundColor(color);
        }
        return this;
    }

    /**
     * Takes effect only at the next attach, which installs it on the view; the current view's
     * client is not changed here.
     */
    public CommonWebViewManager setWebChromeClient(@NonNull WebChromeClient webChromeClient) {
        this.mWebChromeClient = webChromeClient;
        return this;
    }

    public CommonWebViewManager setWebViewClient(@NonNull BridgeWebViewClient webViewClient) {
        this.mWebViewClient = webViewClient;
        return this;
    }

    /**
     * Host hooks, forwarded only while a callback is set. onShouldOverrideUrl returns true to take
     * over a navigation. onOpenFileChooser must start a picker whose result comes back through
     * onPickResult, and onJsAlert2 must confirm or cancel the JsResult.
     */
    public interface WebViewCallback {
        boolean onShouldOverrideUrl(String url);

        void onOpenFileChooser();

        void onJsAlert2(String message, JsResult jsResult);
    }

    /**
     * An inner class, so it reads the manager's mCallback and writes its upload fields.
     */
    public class CommonWebChromeClient extends WebChromeClient {

        @SuppressWarnings("unused")
        @Keep
        public void openFileChooser(ValueCallback<Uri> uploadMessage) {
            if (mCallback != null) {
                mUploadMessage = uploadMessage;
                mCallback.onOpenFileChooser();
            }
        }

        @SuppressWarnings("unused")
        @Keep
        public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType) {
            if (mCallback != null) {
                mUploadMessage = uploadMessage;
                mCallback.onOpenFileChooser();
            }
        }

        @SuppressWarnings("unused")
        @Keep
        public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType, String capture) {
            if (mCallback != null) {
                mUploadMessage = uploadMessage;
                mCallback.onOpenFileChooser();
            }
        }

        /**
         * Returning true tells the WebView the app will answer filePathCallback; false, when no
         * host is set, leaves the chooser to the default handling.
         */
        @Override
        public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (mCallback != null) {
                mUploadMessageL = filePathCallback;
                mCallback.onOpenFileChooser();
                return true;
            }
            return false;
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // 不授予定位，不保留
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        /**
         * Returning true means the WebView shows no dialog of its own; without a host, the alert
         * is confirmed at once so the page's script does not stay blocked.
         */
        @Override
        public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (mCallback != null)
                mCallback.onJsAlert2(message, result);
            else
                result.confirm();
            return true;
        }
    }

    /**
     * assetLoader may be null; every request then goes to the superclass.
     */
    public final class CommonWebViewClient extends BridgeWebViewClient {

        public final WebViewAssetLoader assetLoader;

        public CommonWebViewClient(BridgeWebView webView, WebViewAssetLoader assetLoader) {
            super(webView);
            this.assetLoader = assetLoader;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            AppLogger.log("CommonWebViewManager", url);
            // Set on finish rather than on start, so getCurrentLoadUrl gives the last page that
            // completed, not one still loading.
            CommonWebViewManager.this.mCurrentLoadUrl = url;
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Any SSL error cancels the load; no certificate is accepted past an error.
         */
        @Override
        public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        /**
         * The ToastRunnable is posted only when the renderer crashed (didCrash needs API 26) and
         * the view's context is a live Activity. If the dead view is the shared one, destroy
         * releases it. Returning true tells the system the app handled the loss, so its process is
         * not killed.
         */
        @Override
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && detail != null && detail.didCrash() && view != null && view.getContext() instanceof Activity) {
                Activity activity = (Activity) view.getContext();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.runOnUiThread(new ToastRunnable(activity, 0));
                }
            }
            if (view == mWebView) destroy();
            return true;
        }

        /**
         * Asks the asset loader first. It falls back to the superclass for a null request, a
         * missing loader, a null URI, or a path the loader does not match, where it returns null.
         */
        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (request == null || assetLoader == null) return super.shouldInterceptRequest(view, request);
            Uri uri = request.getUrl();
            if (uri == null) {
                return super.shouldInterceptRequest(view, request);
            }

            WebResourceResponse response = assetLoader.shouldInterceptRequest(uri);
            return response == null ? super.shouldInterceptRequest(view, request) : response;
        }

        /**
         * The host callback gets the first say; the bridge client's own handling runs only when it
         * returns false or no host is set.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = false;
            if (mCallback != null)
                handled = mCallback.onShouldOverrideUrl(url);
            if (!handled) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }
    }
}
