/*
 * Builds a text-only push dialog from the title, message, button mode and icon prepared by
 * PushDialogBuilder. Mode 1 and any unknown mode give one dismiss button. Mode 2 gives a
 * non-cancelable dialog whose action button opens the packet's intent and whose second button
 * closes it. Any exception while building returns null.
 */
package app.push.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.sina.push.spns.response.PushDataPacket;

import app.push.log.Logger2;
import base.BasePacket;

public final class SimpleDialogBuilder extends PushDialogBuilder {

    /**
     * Static, so it is shared by all instances and replaced by each constructor call; createDialog
     * uses the builder made by the most recent instance.
     */
    public static AlertDialog.Builder dialogBuilder;

    public SimpleDialogBuilder(Context context, PushDataPacket packet) {
        super(context, packet);
        dialogBuilder = new AlertDialog.Builder(context);
    }

    @Override
    public AlertDialog createDialog() {
        try {
            String title = this.title;
            String message = this.message;
            Context context = this.context;
            String cancelText = "关闭";
            switch (buttonMode) {
                case 1:
                default:
                    dialogBuilder.setTitle(title).setMessage(message)
                            .setNegativeButton(buttonText, new DismissListener());
                    if (iconRes != 0) dialogBuilder.setIcon(context.getResources().getDrawable(iconRes));
                    break;

                case 2:
                    dialogBuilder.setTitle(title).setMessage(message).setCancelable(false)
                            .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // buildIntent may return null, and then the button only closes
                                    // the dialog; FLAG_ACTIVITY_NEW_TASK lets startActivity run
                                    // from a non-activity context, and a missing target activity
                                    // is only logged.
                                    Intent intent = BasePacket.buildIntent(packet);
                                    if (intent == null) return;
                                    try {
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        Logger2.logError(e.getMessage());
                                    }
                                }
                            })
                            .setNegativeButton(cancelText, new CloseListener());
                    if (iconRes != 0) dialogBuilder.setIcon(context.getResources().getDrawable(iconRes));
                    break;
            }
            return dialogBuilder.create();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
