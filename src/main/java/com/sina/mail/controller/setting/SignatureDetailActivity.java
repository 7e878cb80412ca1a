/*
 * Shows one stored signature, rendered as HTML in a shared web view, and lets the user make it, or
 * stop it being, the account's main signature. The signature is found by the key passed in the
 * launch intent. initData runs three steps in order: the title bar, the HTML body, then the toggle
 * label; a missing signature ends the screen before any of them run. The toggle handler and the
 * label helper both ask AccountProxy whether the signature is main, so the label names the action
 * a tap will perform. onDestroy releases the web view that loadSignatureHtml attached.
 */
package com.sina.mail.controller.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.mail.MailApp;
import com.sina.mail.controller.BaseActivity;
import com.sina.mail.controller.CommonWebViewManager;
import com.sina.mail.enterprise.R;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dao.GDSignature;
import com.sina.mail.model.proxy.AccountProxy;
import com.sina.mail.util.FileUtils;

import java.io.File;

public class SignatureDetailActivity extends BaseActivity {

    @BindView(R.id.fl_signature_detail_container)
    FrameLayout container;
    @BindView(R.id.tv_signature_detail_set_main)
    TextView tvSetMain;

    /**
     * The key is stored under "pKey", the same extra that initData and the click handler read
     * back. The third argument is passed as the request code, so the caller's onActivityResult
     * receives it.
     */
    public static void start(Activity activity, long signatureKey, int resultCode) {
        Intent intent = new Intent(activity, SignatureDetailActivity.class);
        intent.putExtra("pKey", signatureKey);
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signature_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        AccountProxy accountProxy = AccountProxy.getInstance();

        // A missing extra yields -1, which is looked up like any other key; a null result closes
        // the screen.
        long signatureKey = getIntent().getLongExtra("pKey", -1);
        GDSignature signature = accountProxy.getSignature(signatureKey);
        if (signature == null) {
            finish();
            return;
        }

        setupActionBar(signature);

        loadSignatureHtml(signature);

        updateSetMainText(signature);
    }

    @Override
    protected void onDestroy() {
        // Detaches from the container before destroying the shared web view, mirroring the attach
        // in loadSignatureHtml.
        CommonWebViewManager.INSTANCE.detach(container);
        CommonWebViewManager.INSTANCE.destroy();

        super.onDestroy();
    }

    @OnClick
    void onSetOrRemoveClick(TextView view) {
        AccountProxy accountProxy = AccountProxy.getInstance();

        // The signature is looked up again on every tap instead of being kept from initData, so
        // the toggle acts on the stored state; a null result ignores the tap.
        long signatureKey = getIntent().getLongExtra("pKey", -1);
        GDSignature signature = accountProxy.getSignature(signatureKey);
        if (signature == null) {
            return;
        }

        GDAccount account = accountProxy.getAccount(signature.getAccountId());
        // If it is already main, clear it and relabel as "set main"; otherwise make it main and
        // relabel as "cancel main", matching updateSetMainText.
        if (accountProxy.isMainSignature(account, signature)) {
            AccountProxy.getInstance().clearMainSignature(account);
            view.setText(R.string.signature_set_main);
        } else {
            AccountProxy.getInstance().setMainSignature(account, signature.getPKey());
            view.setText(R.string.signature_cancel_main);
        }
    }


    private void setupActionBar(GDSignature signature) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(signature.getTitle());
    }

    private void updateSetMainText(GDSignature signature) {
        AccountProxy accountProxy = AccountProxy.getInstance();
        GDAccount account = accountProxy.getAccount(signature.getAccountId());
        boolean isMainSignature = accountProxy.isMainSignature(account, signature);

        if (isMainSignature) {
            tvSetMain.setText(R.string.signature_cancel_main);
        } else {
            tvSetMain.setText(R.string.signature_set_main);
        }
    }


    private void loadSignatureHtml(GDSignature signature) {

        CommonWebViewManager.INSTANCE.from(getApplication()).attach(container, null);

        // The page template is read as UTF-8 from the app's web directory on each load.
        File htmlFile = new File(MailApp.WEB_DIR + File.separator + "detail_311.html");
        String template = FileUtils.readText(htmlFile, "UTF-8");

        // the template marks where the signature content goes
        String html = template
                .replace("<!--CON-TEN-T-->", AccountProxy.getInstance().getSignatureHtml(signature));

        CommonWebViewManager.INSTANCE.loadData(html);
    }
}
