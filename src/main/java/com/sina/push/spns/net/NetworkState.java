/*
 * refresh looks up the active network through ConnectivityManager and publishes WIFI, MOBILE or
 * UNKNOW into currentType. NetworkChangedReceiver calls refresh on each broadcast it receives.
 */
package com.sina.push.spns.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The current network type, refreshed on each connectivity change; UNKNOW means no network.
 */
public final class NetworkState {

    public enum NetType {
        WIFI, MOBILE, UNKNOW
    }

    /**
     * Stays UNKNOW until the first refresh. It is volatile so that readers on other threads see
     * the latest write.
     */
    public static volatile NetType currentType = NetType.UNKNOW;

    public static void refresh(Context context) {
        NetType type = NetType.UNKNOW;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // Any connected type other than Wi-Fi, Ethernet for example, counts as MOBILE.
                type = info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.MOBILE;
            }
        } catch (Exception e) {
            // On any failure the lookup is dropped and UNKNOW is stored below.
            e.printStackTrace();
        }
        currentType = type;
    }

    public static final class NetworkChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh(context);
        }
    }
}
