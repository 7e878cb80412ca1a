/*
 * Keeps one shared BridgeWebView that shows webmail report and clock-in pages behind a token
 * login. open() picks the page from a head item id and unread count; once a page has loaded it
 * only switches the location hash, otherwise it requests a token, and onAccountEvent loads the
 * login URL that redirects to the main page. A bridge handler records the page title and back
 * hash. The web clients pass alerts, file choosers, attachment and map links and location prompts
 * to the host's PageCallback. The host must forward chooser results to onPickResult and drive
 * pause, resume and destroy.
 */
package com.sina.mail.controller.reportandclockin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import c.e.a.b_2;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.sina.mail.MailApp;
import com.sina.mail.common.event.AccountEvent;
import com.sina.mail.controller.BaseActivity;
import com.sina.mail.controller.privacy.PermissionHelper;
import com.sina.mail.enterprise.R;
import com.sina.mail.model.proxy.AccountManager;
import com.sina.mail.util.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Enum singleton, so every screen that opens a preview shares the same WebView and state until
 * destroy() drops it.
 */
public enum WebPreviewLoader {
    INSTANCE;

    /**
     * Filled in order with token, email and redirect; buildLoginUrl passes the main page URL as
     * the redirect, while attachment links pass an empty redirect and append the encoded link
     * right after it.
     */
    public static final String LOGIN_URL = "https://mail.sina.net/login.php?token=%s&email=%s&psw=app&loginfrom=app&redirect=%s";

    /**
     * The single %s becomes the hash fragment, so the page to show is chosen after the # and can
     * later be changed without a reload.
     */
    public static final String MAIN_URL = "https://webmail.sina.net/pad/index.php?fromclient=true#%s";

    //个人未读汇报
    public static final String REPORT = "!/mail/list/report";

    //个人已读汇报
    public static final String MY_REPORT = "!/mail/list/myreport";

    //个人未读打卡
    public static final String CLOCK_IN = "!/mail/list/clockin";

    //个人已读打卡
    public static final String MY_CLOCK_IN = "!/mail/list/myclockin";


    /**
     * Implemented by the host screen; every call is skipped while no callback is set.
     */
    public interface PageCallback {

        void onTitleChanged(String title);

        void onJsAlert2(String url, String message, JsResult result);

        /**
         * Receives the request code that onPickResult later checks; the host must start a picker
         * and pass its result back there.
         */
        void onFileChooserRequested(int requestCode);

        void onDownloadAttachment(String url);

        void onShowAttachment(String url);

        void onMapRequested(String url);

        void onNetworkUnavailable();

    }

    /**
     * Built from the application context so it can outlive a single Activity; null after
     * destroy(), which makes getTitle, loadHash and open build a new one.
     */
    private BridgeWebView mWebView;
    private PageCallback mCallback;
    /**
     * Last "url" value sent by the page through appMClickItem; goBack reloads it as a hash.
     */
    private String mBackLocationHash;
    /**
     * Set after the user refuses location access so later geolocation prompts are answered no
     * without asking again.
     */
    private boolean disallowRequestLocationPermission = false;

    /**
     * 13 selects the report pages and 14 the clock-in pages; any other value gives an empty hash.
     */
    private int mHeadItemId;
    private long mUnread;

    private String mToken;
    private String mTitle;
    private String mEmail;

    /**
     * Multi-URI callback from onShowFileChooser; at most one of the two upload callbacks is
     * answered per result, and each is cleared once answered.
     */
    private android.webkit.ValueCallback<Uri[]> mUploadMessageL;
    private android.webkit.ValueCallback<Uri> mUploadMessage;

    /**
     * True once the page has sent its first bridge message and 500 ms have passed; while false,
     * open() reloads via a fresh token instead of only changing the hash.
     */
    private boolean mPreviewLoadSuccess = false;

    private String buildLoginUrl() {
        // The redirect is the full main page URL, so after login the browser lands directly on the
        // chosen list.
        String redirectStr = buildMainUrl();
        return String.format(LOGIN_URL, mToken, mEmail, redirectStr);
    }

    /**
     * Example: head item 13 with 3 unread gives REPORT, with 0 unread gives MY_REPORT; head item
     * 14 maps the same way to CLOCK_IN or MY_CLOCK_IN.
     */
    private String buildHashFragment() {
        String hashFragment = "";
        if (mHeadItemId == 13) {
            hashFragment = mUnread > 0 ? REPORT : MY_REPORT;
        } else if (mHeadItemId == 14) {
            hashFragment = mUnread > 0 ? CLOCK_IN : MY_CLOCK_IN;
        }
        return hashFragment;
    }

    private String buildMainUrl() {
        String hashFragment = buildHashFragment();
        return String.format(MAIN_URL, hashFragment);
    }

    /**
     * Only starts the request; the token comes back as an AccountEvent handled by onAccountEvent,
     * which does the actual load.
     */
    private void requestToken() {
        Logger.getInstance().log("WebPreviewLoader", "requestToken -> headItemId = " + mHeadItemId + " / unread = " + mUnread);
        String email = AccountManager.getInstance().getCurrentEmail();
        AccountManager.getInstance().requestToken(email);
    }

    /**
     * Setting the field to null matters: onAccountEvent ignores tokens while it is null, and the
     * next open() builds a new view.
     */
    public void destroy() {
        if (null != mWebView) {
            mWebView.destroyDrawingCache();
            mWebView.destroy();
            mWebView = null;
        }

    }

    public String getBackLocationHash() {
        return mBackLocationHash;
    }

    /**
     * Building the view here starts a token request, so the title may still be unset when this
     * returns.
     */
    public String getTitle() {
        if (null == mWebView) {
            initialize();
        }
        return mTitle;
    }

    public BridgeWebView getWebView() {
        return mWebView;
    }

    /**
     * 返回上一级WebView
     *
     * @return false 无需back
     */
    public boolean goBack() {
        // Returns true only when a back hash was recorded, letting the caller fall back to its own
        // back handling otherwise.
        boolean back = false;
        if (!TextUtils.isEmpty(mBackLocationHash)) {
            loadHash(mBackLocationHash);
            back = true;
        }
        return back;
    }

    public void initialize() {
        if (null == mWebView) {
            // Only the first call, or the first after destroy(), builds and configures the view;
            // the later steps run on every call.
            mWebView = new BridgeWebView(MailApp.getInstance());




            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mWebView.setLayoutParams(param);
            mWebView.setWebViewClient(new PageWebViewClient(mWebView));
            mWebView.setWebChromeClient(new MyWebChromeClient());


            mWebView.registerHandler("appMClickItem", new BridgeHandler() {
                @Override
                public void handler(String data, final CallBackFunction callBackFunction) {
                    // The page sends JSON such as {"title": "...", "url": "..."}; either key may
                    // be missing, and bad JSON is only logged as a stack trace.
                    try {
                        Logger.getInstance().log("WebPreviewLoader", "onJsCallback -> data = " + data);
                        // The first message from the page marks it as ready, but the flag flips
                        // only after a 500 ms delay, so an open() within that window still takes
                        // the reload path.
                        if (!mPreviewLoadSuccess) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mPreviewLoadSuccess = true;
                                    Logger.getInstance().log("WebPreviewLoader", "preview load success");
                                }
                            }, 500);
                        }
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("title")) {
                            mTitle = jsonObject.getString("title");
                            if (null != mCallback) {
                                mCallback.onTitleChanged(mTitle);
                            }
                        }

                        if (jsonObject.has("url")) {
                            String tempUrl = jsonObject.getString("url");
                            mBackLocationHash = tempUrl;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            mWebView.registerHandler("", new BridgeHandler() {
                @Override
                public void handler(String s, CallBackFunction function) {

                }
            });


            WebSettings webSettings = mWebView.getSettings();
            // File access is turned off for plain and file-scheme URLs; zoom works by gestures
            // since the on-screen controls are hidden.
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setAllowFileAccess(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            mWebView.setHorizontalScrollBarEnabled(true);
            mWebView.setVerticalScrollBarEnabled(true);

        }

        //注册eventBus
        EventBus eventBus = EventBus.b();
        if (!eventBus.a(this)) {
            eventBus.c(this);
        }
        // Each call resets the loaded flag and the page choice to 13 with no unread, then asks for
        // a token; open() overwrites the choice right after, and the login URL is built from
        // whatever values are set when the token event is handled.
        mPreviewLoadSuccess = false;
        // Only on API level 19 the page gets the window.unSupportAtt flag set before it loads.
        if (Build.VERSION.SDK_INT == 19) {
            mWebView.loadUrl("javascript:(function(){window.unSupportAtt=true;})()");
        }
        mHeadItemId = 13;
        mUnread = 0;
        requestToken();
    }

    public boolean isDisallowRequestLocationPermission() {
        return disallowRequestLocationPermission;
    }

    /**
     * Runs on the main thread because it calls loadUrl on the WebView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {

        String email = event.email;
        if (email == null) {
            return;
        }
        if (!event.success)
            return;

        // Only a successful "getTokenAlone" result with an email, and only while a view exists,
        // triggers the login load; other account events are ignored.
        if (event.type.equals("getTokenAlone") && null != mWebView) {
            mToken = (String) event.data;
            mEmail = email;
            Logger.getInstance().log("WebPreviewLoader", "requestTokenResponse -> mHeadItemId = " + mHeadItemId + " / " + "mUnread = " + mUnread);
            String loadUrl = buildLoginUrl();
            mWebView.loadUrl(loadUrl);
            Logger.getInstance().log("WebPreviewLoader", "requestTokenResponse -> loadUrl_Whole = " + loadUrl);
        }
    }

    public void onPickResult(int requestCode, int resultCode, Intent data) {
        // 789 is the request code this class hands to onFileChooserRequested; other results belong
        // to the host.
        if (requestCode != 789) {
            return;
        }
        if (null == mUploadMessage && null == mUploadMessageL) {
            return;
        }

        // Null when the picker was cancelled or returned no intent, which the single-URI callback
        // receives as "no file".
        Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;


        // The Uri[] callback takes priority and is handled in handleFileChooserResult so several
        // picked files can be returned.
        if (null != mUploadMessageL) {
            handleFileChooserResult(requestCode, resultCode, data);
        } else if (null != mUploadMessage) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }

    }

    /**
     * 加载页面, 核心方法
     */
    public void open(int headItemId, long unread) {
        // A newly built view has already requested a token inside initialize(), so the reload
        // branch below skips a second request when created is true.
        boolean created = null == mWebView;
        if (created) {
            initialize();
        }
        this.mHeadItemId = headItemId;
        this.mUnread = unread;
        Logger.getInstance().log("WebPreviewLoader", "open -> mHeadItemId = " + mHeadItemId + " / mUnread = " + mUnread);
        Logger.getInstance().log("WebPreviewLoader", "open -> mPreviewLoadSuccess = " + mPreviewLoadSuccess);
        // Once the page is ready, switching lists only changes window.location.hash; example:
        // open(14, 0) sets the hash to MY_CLOCK_IN without a new login.
        if(mPreviewLoadSuccess){
            String hashFragment = buildHashFragment();
            mWebView.loadUrl("javascript:(function(){window.location.hash='"+hashFragment+"';})()");
            Logger.getInstance().log("WebPreviewLoader", "open -> loadUrl_redirect = " + hashFragment);
        }else {
            Logger.getInstance().log("WebPreviewLoader", "open -> requestToken");
            // A network type of -1 is handled as no network: the host is told and nothing is
            // loaded.
            if(MailApp.getInstance().getNetworkType() == -1){
                if(null != mCallback){
                    mCallback.onNetworkUnavailable();
                }
            }else if (!created) {
                // Stops any load still running before the new token triggers a fresh login URL.
                mWebView.stopLoading();
                requestToken();
            }
        }
    }


    public void pause() {
        if (null != mWebView) {
            mWebView.onPause();
        }
    }

    public void resume() {
        if (null != mWebView) {
            mWebView.onResume();
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {


            if (null != mCallback) {
                mCallback.onJsAlert2(url, message, result);
                return true;
            }

            return false;
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, android.webkit.ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            if (null != mCallback) {
                // Kept until onPickResult answers it; the same 789 request code is shared by all
                // the chooser entry points here.
                mUploadMessageL = filePathCallback;
                mCallback.onFileChooserRequested(789);
                return true;
            }
            return false;
        }

        @Keep
        public void openFileChooser(android.webkit.ValueCallback<Uri> valueCallback) {
            if (null != mCallback) {
                mUploadMessage = valueCallback;
                mCallback.onFileChooserRequested(789);
            }
        }

        @Keep
        public void openFileChooser(android.webkit.ValueCallback<Uri> valueCallback, String acceptType) {
            if (null != mCallback) {
                mUploadMessage = valueCallback;
                mCallback.onFileChooserRequested(789);
            }
        }

        @Keep
        public void openFileChooser(android.webkit.ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            if (null != mCallback) {
                mUploadMessage = valueCallback;
                mCallback.onFileChooserRequested(789);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {


            // Prompts are answered without retaining the choice, since the last argument to invoke
            // is false.
            if (disallowRequestLocationPermission) {
                callback.invoke(origin, false, false);
                return;
            }

            ViewParent parent = null;
            if (mWebView != null) {
                parent = mWebView.getParent();
            }
            // A view not attached to any parent has no Activity to ask for permission, so the
            // request is denied.
            if (parent == null) {
                callback.invoke(origin, false, false);
                return;
            }
            final Context context = ((ViewGroup) parent).getContext();
            if (context instanceof FragmentActivity) {
                Logger.getInstance().log("WebPreviewLoader-geo-permission", "request " + origin);


                b_2.a((FragmentActivity) context).a(PermissionHelper.INSTANCE.locationPermissionRequest()).a(new c.e.a.c.d_2() {
                    @Override
                    public void a(boolean allGranted, @NonNull List<String> list, @NonNull List<String> list1) {
                        // The page gets the real outcome; a refusal also sets the flag so future
                        // prompts are denied silently, and shows a dialog that needs the context
                        // to be a BaseActivity.
                        callback.invoke(origin, allGranted, false);
                        if (!allGranted) {
                            disallowRequestLocationPermission = true;
                            PermissionHelper.INSTANCE.showPermissionDialog((BaseActivity) context, R.string.permission_location_denied);
                        }
                    }
                });


            }
        }


    }

    public void setDisallowRequestLocationPermission(boolean disallowRequestLocationPermission) {
        this.disallowRequestLocationPermission = disallowRequestLocationPermission;
    }

    public void setOnPageChangedCallback(PageCallback callback) {
        this.mCallback = callback;
    }

    private class PageWebViewClient extends BridgeWebViewClient {
        public PageWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.getInstance().log("WebPreviewLoader", "onPageFinished -> url = " + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap facIcon) {
            super.onPageStarted(view, url, facIcon);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load instead of continuing.
            sslErrorHandler.cancel();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Without a host there is nowhere to send attachments or maps, so all links load
            // normally.
            if (null == mCallback) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            if (url.contains("base_download_att.php")) {

                // The whole link is encoded and appended after the empty redirect of LOGIN_URL, so
                // the login hands the attachment link on as its redirect and the host receives a
                // logged-in URL.
                url = Uri.encode(url);
                String loginUrl = String.format(LOGIN_URL, mToken, mEmail, "");
                String guide = loginUrl + url;
                // An encoded "get_cmd=show" in the link means preview rather than download.
                if (guide.contains("get_cmd%3Dshow")) {
                    mCallback.onShowAttachment(guide);
                } else {
                    mCallback.onDownloadAttachment(guide);
                }
                return true;
            } else if (url.contains("ditu.amap.com")) {
                mCallback.onMapRequested(url);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * The hash is put into a script string in single quotes, so a value holding a quote would
     * change the script.
     */
    private void loadHash(String hash) {
        if (null == mWebView) {
            initialize();
        }
        mWebView.loadUrl("javascript:(function(){window.location.hash='" + hash + "';})()");
    }


    @TargetApi(21)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // Does nothing unless the Uri[] callback is pending for this request code.
        if (requestCode != 789 || mUploadMessageL == null) {
            return;
        }

        Uri[] results = null;

        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            // Example: picking two files with no data string gives an array of two URIs; when a
            // data string is present, that single URI replaces the clip list.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }

        // Cancel or a failed result sends null; clearing the field afterwards lets the next
        // chooser request start fresh.
        mUploadMessageL.onReceiveValue(results);
        mUploadMessageL = null;
    }


}
