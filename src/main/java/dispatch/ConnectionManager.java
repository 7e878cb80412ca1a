/*
 * Keeps the Messengers that push clients register so the service has somewhere to send replies. A
 * Handler on the main looper reads each incoming Message's what and its "appid" extra and updates
 * receivers under a lock. disconnect empties the map under the same lock.
 */
package dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.push.log.Logger2;

import com.sina.push.spns.service.SinaPushService;

import java.util.HashMap;

/**
 * The push service's side of the Messenger link: clients register (what 1) and unregister
 * (what 2) by app id; receivers holds each client's Messenger.
 */
public final class ConnectionManager {

    public final SinaPushService service;
    public final HashMap<String, Messenger> receivers = new HashMap<>();
    public final Messenger messenger;

    public ConnectionManager(SinaPushService service) {
        this.service = service;
        // Bound to the main looper, so incoming messages are handled one at a time on the main
        // thread. The lock still guards receivers against disconnect running on another thread.
        this.messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String appId = msg.getData().getString("appid");
                Logger2.info("ConnectionManager what=" + msg.what + " appid=" + appId);
                synchronized (receivers) {
                    // A register without replyTo is dropped because there would be nothing to
                    // reply to. A second register for the same app id replaces the earlier
                    // Messenger, and a message with any other what, or with no appid, is only
                    // logged.
                    if (msg.what == 1 && appId != null && msg.replyTo != null) {
                        receivers.put(appId, msg.replyTo);
                    } else if (msg.what == 2 && appId != null) {
                        receivers.remove(appId);
                    }
                }
            }
        });
    }

    /**
     * Forgets every client at once; a client comes back only by sending what 1 again.
     */
    public void disconnect() {
        synchronized (receivers) {
            receivers.clear();
        }
    }
}
