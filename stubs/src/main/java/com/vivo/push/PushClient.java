/*
 * Stand-in for vivo Push's PushClient (not served): turnOnPush. There is no vivo push service on this host, so
 * the listener hears 101 ("not supported") as on a device without it.
 */
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static final int NOT_SUPPORTED = 101;

    private PushClient() {
    }

    public static PushClient getInstance(Context context) {
        return new PushClient();
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(NOT_SUPPORTED);
    }
}
