/*
 * Runnable that closes a ResetPwdDialog only when its dialog exists and is showing;
 * dismissAllowingStateLoss lets this work even after the fragment's state was saved.
 */
package com.sina.mail.enterprise;

import android.app.Dialog;

public final class ResetPwdDialogDismisser implements Runnable {
    public final ResetPwdDialog dialogFragment;

    public ResetPwdDialogDismisser(ResetPwdDialog dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public final void run() {
        Dialog dialog = dialogFragment.getDialog();
        if (dialog != null && dialog.isShowing()) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }
}
