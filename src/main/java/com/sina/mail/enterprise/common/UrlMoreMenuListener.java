/*
 * Handles taps in the "urlMore" bottom-sheet menu of DetailPreviewsWebViewActivity, keyed by the
 * strings "0" to "2". Every tap first dismisses the sheet, then acts on the URL from the
 * activity's intent: open it in another app, copy it, or close the page.
 */
package com.sina.mail.enterprise.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.sina.mail.base.dialog.BaseBottomSheetDialog;
import com.sina.mail.base.dialog.DialogHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UrlMoreMenuListener implements Function1<BaseBottomSheetDialog.MenuItem, Unit> {
    public final DetailPreviewsWebViewActivity activity;

    public UrlMoreMenuListener(DetailPreviewsWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(BaseBottomSheetDialog.MenuItem menuItem) {
        DialogHelper.dismiss("urlMore");
        String url = activity.getUrlFromIntent();
        switch (menuItem.getKey()) {
            case "0": // 浏览器中打开
                try {
                    Uri attRemoteUri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, attRemoteUri);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // Starting ACTION_VIEW can throw, for example when no app handles the URL, so
                    // the failure shows a toast instead of crashing.
                    Toast.makeText(activity, activity.getString(2131886577), Toast.LENGTH_SHORT).show();
                }
                break;
            case "1": // 复制链接地址
                // 打开系统剪切板
                ClipData clip = ClipData.newPlainText("", url);
                ClipboardManager mClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if(null == mClipboard) {
                    activity.showToast("复制链接失败");
                } else {
                    mClipboard.setPrimaryClip(clip);
                    activity.showToast("复制链接成功");
                }
                // 复制后同样关闭页面
            case "2": // 关闭页面
                // Detach runs before destroy so the shared view leaves contentLayout and drops its
                // handlers before it is released and the activity finishes; keys other than "0" to
                // "2" only dismiss the sheet.
                CommonWebViewManager.INSTANCE.detach(activity.binding.contentLayout);
                CommonWebViewManager.INSTANCE.destroy();
                activity.finish();
                break;
        }
        return Unit.INSTANCE;
    }
}
