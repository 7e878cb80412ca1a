/*
 * Dialog click listener that confirms the held WebView JsResult on any button click, whatever the
 * which value is. A null result makes the click do nothing.
 */
package com.sina.mail.enterprise.message.detailv;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsAlertConfirmListener implements DialogInterface.OnClickListener {

    public final JsResult jsResult;

    public JsAlertConfirmListener(JsResult jsResult) {
        this.jsResult = jsResult;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (jsResult != null) {
            jsResult.confirm();
        }
    }
}
