package base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sina.push.spns.response.ACTS;
import com.sina.push.spns.response.PushDataPacket;

/**
 * A task of the push SDK: it prepares what it shows from its packet, then shows it. listener is
 * told of what the task gets.
 */
public class BasePacket {

    public final int type;
    public Context context;
    public Object packet;
    public Object listener;

    public BasePacket(int type) {
        this.type = type;
    }

    public BasePacket(Context context, Object packet) {
        this(0);
        this.context = context;
        this.packet = packet;
    }

    public void prepare() {
    }

    public void show() {
    }

    public void onCancel() {
    }

    /**
     * The screen a push's button opens: the address in the first argument of its first action,
     * or null when it has none.
     */
    public static Intent buildIntent(PushDataPacket packet) {
        if (packet.actions.isEmpty()) {
            return null;
        }
        ACTS acts = packet.actions.get(0);
        if (acts.actionList.isEmpty()) {
            return null;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(acts.actionList.get(0))));
    }
}
