/*
 * Shows a web page in a WebView that is created in code and added to a layout container. Its title
 * and URL come from the launch intent built by createIntent. initData reads the extras, sets the
 * title bar, then builds and loads the WebView. onDestroy removes and destroys the WebView before
 * the activity itself is destroyed.
 */
package com.sina.mail.controller.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.sina.mail.controller.BaseActivity;
import com.sina.mail.enterprise.R;

public class TosActivity extends BaseActivity {
    @BindView(R.id.fl_tos_container)
    FrameLayout flContainer;

    private WebView webView;

    private String title = "";
    private String url = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_tos;
    }

    public static Intent createIntent(Context context, String title, String url){
        Intent intent = new Intent(context, TosActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        finishPreviousOnResume = false;
        // getStringExtra gives null if the extra is absent, which replaces the empty-string
        // defaults.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        setupActionBar();
        initWebView();
    }

    private void setupActionBar() {
        setSupportActionBar(this.toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);
    }

    private void initWebView() {
        // The WebView is built with the application context rather than the activity, so it does
        // not hold the activity. It is added in code because the layout only supplies the
        // container.
        webView = new WebView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        flContainer.addView(webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setBuiltInZoomControls(true);           //support zoom
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true); //support large screen
        webSettings.setLoadWithOverviewMode(true); //auto support all screen size

        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {

        // The view is removed from its parent before it is destroyed, and the field is nulled so
        // nothing uses it afterwards.
        flContainer.removeView(webView);

        webView.destroyDrawingCache();
        webView.destroy();
        webView = null;

        super.onDestroy();
    }
}
