/*
 * Hosts the shared web view in a full-screen container for the mall page and for any page opened
 * through buildIntent. During setup it registers a JavaScript handler for QR code authorization
 * results. It then either loads the given url at once or, when an account key was passed, requests
 * a token first and loads the url with token and client id appended once the matching account
 * event arrives on the main thread. File picks and alerts the page asks for come back through the
 * manager callback. The shared view is destroyed only when the screen is left by back.
 */
package com.sina.mail.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.sina.mail.MailApp;
import com.sina.mail.core.event.ActivityEvent;
import com.sina.mail.core.event.AccountEvent;
import com.sina.mail.enterprise.R;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.proxy.AccountProxy;
import com.sina.mail.util.AppLogger;
import com.sina.mail.widget.ToolbarStyler;
import com.sina.scanner.Scanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebViewActivity extends BaseActivity implements CommonWebViewManager.WebViewCallback {
    @BindView(R.id.fl_tos_container)
    FrameLayout flContainer;
    private boolean backPressed;

    /**
     * Passing the current account makes setupWebView fetch a token before loading, and true makes
     * back walk the page history first.
     */
    public static Intent newIntent(Context context) {
        GDAccount account = AccountProxy.getInstance().getCurrentAccount();
        return buildIntent(context, context.getString(R.string.settings_mall), "https://mall.example/?", account, true);
    }

    private void loadPage(String url) {
        // The query may carry the account token, so only the part before it is logged
        String loggedUrl = url == null ? null : url.split("\\?", 2)[0];
        AppLogger.log("CommonWebViewActivity", "load page : " + loggedUrl);
        CommonWebViewManager.INSTANCE.loadUrl(url);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        String stringExtra = getIntent().getStringExtra("title");
        // Falls back to the mall title when the intent carries no "title" extra.
        supportActionBar.setTitle(stringExtra == null ? getString(R.string.settings_mall) : stringExtra);
    }

    private void setupWebView() {
        // The handler is registered on the shared view before attach, so it is live when the page
        // loads; detach later unregisters it by name.
        CommonWebViewManager.INSTANCE.from(getApplication()).registerJsHandler("onQrCodeAuthResult", new BridgeHandler() {

            @Override
            public void handler(String s, CallBackFunction function) {
                try {
                    JSONObject jSONObject = new JSONObject(s);
                    // action defaults to empty, so a payload without it matches no case and is
                    // ignored; msg stays null when absent.
                    String action = "";
                    if (jSONObject.has("action")) {
                        action = jSONObject.getString("action");
                    }
                    String msg = null;
                    if (jSONObject.has("msg")) {
                        msg = jSONObject.getString("msg");
                    }
                    // Each handled action leaves through onBackPressed, which only steps the web
                    // view back when needWebGoBack is set and history exists. "retry" starts the
                    // scanner before leaving so the user can scan again.
                    switch (action) {
                        case "auth_success":
                            showToast(msg);
                            onBackPressed();
                            break;
                        case "cancel":
                            onBackPressed();
                            break;
                        case "retry":
                            showToast(msg);
                            Scanner.INSTANCE.start(CommonWebViewActivity.this);
                            onBackPressed();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).attach(flContainer, this);
        // An account key of zero or more defers loading to onAccountEvent, so the bus registration
        // must come before the fetch request.
        long longExtra = getIntent().getLongExtra("accountPkey", -1L);
        if (longExtra >= 0) {
            EventBus.getDefault().register(this);
            AccountProxy.getInstance().fetchTokenAlone(AccountProxy.getInstance().getAccountByPkey(longExtra));
            return;
        }
        String stringExtra = getIntent().getStringExtra("url");
        // A missing url becomes an empty string, because loadUrl is marked non-null.
        if (stringExtra == null) {
            stringExtra = "";
        }
        loadPage(stringExtra);
    }

    @Override
    protected void initData(Bundle bundle) {
        setupToolbar();
        setupWebView();
        // Reset here so that only a later back press lets onDestroy destroy the shared view.
        backPressed = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent accountEvent) {
        // Events from other sources and failed fetches are ignored, and the page stays unloaded.
        if (accountEvent.source != null && accountEvent.success) {
            int i = -1;
            // The hash test is paired with equals, so only an event named exactly "getTokenAlone"
            // selects the load branch.
            if (accountEvent.eventName.hashCode() == -224194600 && accountEvent.eventName.equals("getTokenAlone")) {
                i = 0;
            }
            if (i == 0) {
                String str = (String) accountEvent.data;
                String clientId = MailApp.getInstance().getAppId();
                String stringExtra = getIntent().getStringExtra("url");
                if (stringExtra == null) {
                    stringExtra = "";
                }
                // A url that already holds "?" gets "&token=..&clientId=.." appended; otherwise
                // "?" starts the query. The mall url from newIntent ends in "?", so it becomes
                // "...?&token=..&clientId=..".
                String format = String.format("token=%s&clientId=%s", new Object[]{str, clientId});
                if (stringExtra.contains("?")) {
                    loadPage(stringExtra + "&" + format);
                    return;
                }
                loadPage(stringExtra + "?" + format);
            }
        }
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Forwarded so the manager can hand the chosen file to the page's pending upload callback.
        CommonWebViewManager.INSTANCE.onPickResult(i, i2, intent);
    }

    @Override
    public void onBackPressed() {
        // With needWebGoBack set, back walks the page history and leaves the activity only when
        // none is left.
        if (getIntent().getBooleanExtra("needWebGoBack", false) && CommonWebViewManager.INSTANCE.canGoBack()) {
            CommonWebViewManager.INSTANCE.goBack();
            return;
        }
        // Subscribers learn that the screen was left by back before it finishes.
        EventBus.getDefault().post(new ActivityEvent(CommonWebViewActivity.class.getSimpleName(), "onBackPressed"));
        super.onBackPressed();
        // Marks a real exit so onDestroy destroys the shared view; any other destroy only detaches
        // it for reuse.
        backPressed = true;
    }

    @Override
    protected void onDestroy() {
        // Registration happened only when an account key was passed, hence the check before
        // unregistering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Detaching first takes the view out of this container and clears its handlers whether or
        // not it is then destroyed.
        CommonWebViewManager.INSTANCE.detach(flContainer);
        if (backPressed) {
            CommonWebViewManager.INSTANCE.destroy();
        }
        super.onDestroy();
    }

    public static Intent buildIntent(Context context, String str, String str2, GDAccount gDAccount, boolean z) {
        AppLogger.log("CommonWebViewActivity", "account = " + (gDAccount != null ? gDAccount.getEmail() : null));
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("title", str);
        intent.putExtra("url", str2);
        // An absent account stores -1, which setupWebView reads as "load the url directly".
        intent.putExtra("accountPkey", gDAccount != null ? gDAccount.getPkey().longValue() : -1L);
        intent.putExtra("needWebGoBack", z);
        return intent;
    }

    @Override
    protected void initViews(Bundle bundle) {
        ToolbarStyler.apply(this);
        super.initViews(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_tos;
    }

    @Override
    public void openFilePicker(int i) {
        // Asks for any openable file and returns the manager's request code through
        // onActivityResult to onPickResult. When no app can handle it, nothing starts and the
        // page's upload callback stays pending.
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("*/*");
        intent.addCategory("android.intent.category.OPENABLE");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, i);
        }
    }

    @Override
    public void showAlert(String str, String str2, JsResult jsResult) {
        // Shows the message as a short toast, since 0 is the short duration, and confirms at once
        // so the page's script continues; the url argument is not shown.
        Toast.makeText(this, str2, 0).show();
        jsResult.confirm();
    }

    @Override
    public boolean shouldOverrideUrl(WebView webView, String str) {
        // Returning false leaves every url to the bridge client's own handling.
        return false;
    }
}
