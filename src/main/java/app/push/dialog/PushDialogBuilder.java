/*
 * Base for push dialog builders: the constructor reads the packet's message info into the title,
 * message, button text, button mode and an icon resource, which subclasses then use in
 * createDialog.
 */
package app.push.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.sina.push.spns.response.MPS;
import com.sina.push.spns.response.PushDataPacket;

public abstract class PushDialogBuilder {

    public final Context context;

    public String title = "";
    public String message = "";
    public int iconRes = 0;

    public final PushDataPacket packet;

    public String buttonText;
    public int buttonMode;

    public PushDialogBuilder(Context mContext, PushDataPacket packet){
        this.context = mContext;
        this.packet = packet;

        MPS mi = packet.messageInfo;

        // A null deepLink gives mode 2 with a default label, an empty one gives mode 1 labelled
        // "OK", and any other value gives mode 2 labelled with that text.
        String button = mi.deepLink;
        if ( button == null) {
            buttonMode = 2;
            buttonText = "查看";
        } else if (button.equals("")) {
            buttonMode = 1;
            buttonText = "OK";
        } else {
            buttonMode = 2;
            buttonText = button;
        }
        int pushType = mi.getType();

        title =String.format("%1$s", mi.title);
        message = pushType == 0 ? mi.extraData : mi.sound;

        String group = mi.group;
        // Keeps the part of group before the first dot ("news.top" becomes "news") and looks it up
        // as a drawable of this package; a lookup that finds nothing yields 0, so the app icon is
        // used.
        if (!TextUtils.isEmpty(group)) {
            String match = ".";
            if (group.contains(match)) {
                group = group.substring(0, group.indexOf(match));
            }
            iconRes = mContext.getResources().getIdentifier(mContext.getPackageName()
                    + ":drawable/" + group, null, null);
        }
        if (iconRes == 0){
            iconRes = context.getApplicationInfo().icon;
        }
    }

    public abstract AlertDialog createDialog();
}
