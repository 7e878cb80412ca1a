/*
 * Shows a web view owned by the shared WebPreviewLoader singleton. At start the activity sets up
 * the toolbar, registers itself as the loader's page callback, opens the page for the intent's id
 * and unread count, and inserts the view into webContainer. The loader then calls back with
 * titles, links, file-pick requests, alerts and network loss. Links open in other apps, activity
 * results return to the loader, and alerts and network errors become dialogs, one at a time. Back
 * goes through page history first, and the view is detached when the activity finishes.
 */
package com.sina.mail.controller.reportandclockin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.JsResult;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sina.mail.controller.BaseActivity;
import com.sina.mail.enterprise.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 日报
 */
public class ReportAndClockInActivity extends BaseActivity implements WebPreviewLoader.PageCallback {

    /**
     * The loader's web view is placed at index 1 of this container; the attach and detach code
     * both rely on that position.
     */
    @BindView(R.id.activityRootView) LinearLayout webContainer;

    /**
     * Holds the last dialog builder made; dialog2 is the dialog it produced, and each new one
     * dismisses the one before it.
     */
    private MaterialDialog.e_2 pendingDialogBuilder;
    private MaterialDialog dialog2;

    @Override
    protected int getLayoutId() {
        return R.layout.report_and_clock_in_activity;
    }

    private void loadPreviewFromIntent() {
        Intent intent = getIntent();
        // A missing id gives -1 and a missing unread count gives 0; both go to the loader
        // unchanged.
        int mailId = intent.getIntExtra("id", -1);
        long unread = intent.getLongExtra("unread", 0);
        WebPreviewLoader.INSTANCE.setDisallowRequestLocationPermission(false);
        // The callback is registered before open, so it is in place for any callbacks the load
        // triggers.
        WebPreviewLoader.INSTANCE.setOnPageChangedCallback(this);
        WebPreviewLoader.INSTANCE.open(mailId, unread);
        // The view is added only while the container holds at most one child, so running this
        // again does not insert it twice.
        if (webContainer.getChildCount() <= 1) {
            webContainer.addView(WebPreviewLoader.INSTANCE.getWebView(), 1);
        }
    }

    private void handleBack() {
        // The default back action runs only when goBack returns false. It calls the superclass
        // method directly, so the onBackPressed override below does not recurse.
        if (!WebPreviewLoader.INSTANCE.goBack()) {
            super.onBackPressed();
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar the activity finishes and skips the title and navigation setup.
        if (actionBar == null) {
            finish();
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        String t = WebPreviewLoader.INSTANCE.getTitle();
        actionBar.setTitle(t);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
        // The null check is needed because a switch on a null String throws NullPointerException.
        // Each of the four listed titles logs one analytics event; any other title logs nothing.
        if (t == null) {
            return;
        }
        switch (t) {
            case "收到的打卡": MobclickAgent.onEvent(this, "punchcard_others", "收到的打卡打开数"); break;
            case "我的打卡": MobclickAgent.onEvent(this, "punchcard_mine", "我的打卡打开数"); break;
            case "收到的日志": MobclickAgent.onEvent(this, "log_others", "收到的日志打开数"); break;
            case "我的日志": MobclickAgent.onEvent(this, "log_mine", "我的日志打开数"); break;
        }
    }

    private void detachWebView() {
        // Guarded by the child count, so the calls from onPause and onDestroy remove the view only
        // once; clearing the callback stops the loader from calling back into this activity.
        if (webContainer.getChildCount() >= 2) {
            WebPreviewLoader.INSTANCE.setOnPageChangedCallback(null);
            webContainer.removeViewAt(1);
        }
    }

    @Override
    public void onDownloadAttachment(String url) {
        // A null url is ignored, and a url that no installed app can view is dropped silently by
        // the catch.
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // No app opens this link.
        }
    }

    @Override
    public void onShowAttachment(String url) {
        // Handled the same way as downloads: a null url is ignored, and otherwise the url is
        // handed to any app that views it.
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // No app opens this link.
        }
    }

    @Override
    public void onMapRequested(String url) {
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // No app opens this link.
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, not only file picks; the loader gets back the request code it
        // passed to onFileChooserRequested.
        WebPreviewLoader.INSTANCE.onPickResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onDestroy() {
        detachWebView();
        // A dialog that is still showing is dismissed so it does not outlive the activity.
        if (dialog2 != null && dialog2.isShowing()) {
            dialog2.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        WebPreviewLoader.INSTANCE.pause();
        // When finishing, the view is detached here, earlier than onDestroy.
        if (isFinishing()) {
            detachWebView();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebPreviewLoader.INSTANCE.resume();
    }

    @Override
    public void onTitleChanged(String title) {
        // The toolbar title is set even when it is null; only the analytics switch below is
        // guarded.
        toolbar.setTitle(title);
        if (title == null) {
            return;
        }
        switch (title) {
            case "写日报":
                MobclickAgent.onEvent(this, "log_write_day", "写日志-日报");
            break;
            case "写周报":
                MobclickAgent.onEvent(this, "log_write_week", "写日志-周报");
            break;
            case "写月报":
                MobclickAgent.onEvent(this, "log_write_month", "写日志-月报");
            break;
            case "打卡":
                MobclickAgent.onEvent(this, "punchcard_write", "写打卡");
            break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The toolbar is set up before the page loads; if setupToolbar finishes the activity,
        // loadPreviewFromIntent still runs.
        setupToolbar();
        loadPreviewFromIntent();
    }

    @Override
    public void onNetworkUnavailable() {
        MaterialDialog.e_2 d = new MaterialDialog.e_2(this);
        d.a("网络存在问题，请连接网络后再尝试进入！");
        d.f(R.string.confirm);
        d.a(false);
        // Pressing the dialog's button finishes the activity.
        d.a(new MaterialDialog.l() {
            @Override
            public void a(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                finish();
            }
        });
        pendingDialogBuilder = d;
        // Any dialog already held in dialog2 is dismissed before the new one replaces it.
        if (dialog2 != null) {
            dialog2.dismiss();
        }
        dialog2 = pendingDialogBuilder.c();
    }

    @Override
    public void onFileChooserRequested(int reqCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, reqCode);
        }
    }

    @Override
    public void onJsAlert2(String url, String message, JsResult result) {
        // A message containing 位置 is shown as a toast and confirmed at once, without a dialog; a
        // null message takes the dialog path.
        if (message != null && message.contains("位置")) {
            showToast(message);
            result.confirm();
        } else {
            // Each alert builds its own builder with the new message and result, replacing any
            // stored one, including the one from onNetworkUnavailable.
            MaterialDialog.e_2 d = new MaterialDialog.e_2(this);
            d.a(result);
            d.a(message);
            d.f(R.string.confirm);
            d.a(false);
            d.d(new MaterialDialog.l() {
                @Override
                public void a(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // dialog2 is read when the button is pressed, so this acts on whichever dialog
                    // is stored at that moment. The result is confirmed only if the object from
                    // i() is a JsResult.
                    Object tag = dialog2.i();
                    if (tag instanceof JsResult) {
                        ((JsResult) tag).confirm();
                    }
                }
            });
            pendingDialogBuilder = d;
            if (dialog2 != null) {
                dialog2.dismiss();
            }
            dialog2 = pendingDialogBuilder.c();
        }
    }
}
