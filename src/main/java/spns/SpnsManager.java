package spns;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import app.push2.PushDatabase;
import app.push2.PushPreferences;

/**
 * Sets up the SPNS push SDK for the app and starts its push service and message receiver.
 */
public final class SpnsManager {

    public static SpnsManager instance;

    public final Context context;
    public final Client client;

    /** The app's side of the SDK: what the service handed over. */
    public final class Client {
        public String readAid() {
            return PushPreferences.getInstance(context).getAid();
        }
    }

    private SpnsManager(Context context) {
        this.context = context.getApplicationContext();
        this.client = new Client();
    }

    public static synchronized SpnsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SpnsManager(context);
        }
        return instance;
    }

    /** Keeps the app's settings in the SDK's preference file, where its service reads them. */
    public void configure(String appId, String packageName, String userAgent, String serviceAction,
                          String receiverAction, String wm, String from, String channelId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("sina_push_spns_pref", 0).edit();
        editor.putString("key.appid", appId);
        editor.putString("key.package.name", packageName);
        editor.putString("key.client.ua", userAgent);
        editor.putString("key.service.action", serviceAction);
        editor.putString("key.msg.receiver.action", receiverAction);
        editor.putString("key.channel", channelId);
        editor.putString("key.wm", wm);
        editor.putString("key.from", from);
        editor.commit();
        PushPreferences.appId = appId;
        PushPreferences.packageName = packageName;
        PushPreferences.clientUserAgent = userAgent;
        PushPreferences.serviceAction = serviceAction;
        PushPreferences.msgReceiverAction = receiverAction;
    }

    /** Gives the device its push id (gdid) once. */
    public void prepare() {
        PushDatabase database = PushDatabase.getInstance(context);
        String gdid = database.getValueByKey("key.gdid");
        if (gdid == null || gdid.isEmpty()) {
            database.updatePreference("key.gdid", PushPreferences.getInstance(context).getDeviceId());
        }
    }

    public void setEnabled(boolean enabled) {
        PushDatabase.getInstance(context).updatePreference("key.is.pushservice.enable", enabled ? "1" : "0");
    }

    /** Starts the push service and the app's message receiver. */
    public void start() {
        PushPreferences prefs = PushPreferences.getInstance(context);
        for (String action : new String[]{prefs.getServiceAction(), prefs.getMsgReceiverAction()}) {
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            ContextCompat.startForegroundService(context, intent);
        }
    }
}
