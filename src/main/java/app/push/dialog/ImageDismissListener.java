/*
 * Supplies a dialog click listener whose callback ignores both the dialog and the clicked button,
 * doing nothing.
 */
package app.push.dialog;

import android.content.DialogInterface;

/**
 * 推送弹窗按钮监听器
 */
public final class ImageDismissListener implements DialogInterface.OnClickListener {

    public ImageDismissListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
