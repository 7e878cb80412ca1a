/*
 * Confirms the held JsResult on a dialog click regardless of which button was pressed, so it never
 * cancels the result. With a null result the click does nothing.
 */
package com.sina.mail.enterprise.message.detailv;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsConfirmDialogListener implements DialogInterface.OnClickListener{
    public final JsResult jsResult;

    public JsConfirmDialogListener(JsResult jsResult) {
        this.jsResult = jsResult;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (jsResult != null) {
            jsResult.confirm();
        }
    }
}
