/*
 * Empty button handler; the AlertDialog closes itself after the press, so nothing more happens.
 */
package app.push.dialog;

import android.content.DialogInterface;

/**
 * 推送弹窗按钮监听器
 */
public final class CloseListener implements DialogInterface.OnClickListener {

    public CloseListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
