/*
 * Stand-in for HMS Push's HmsMessageService (com.huawei.hms:push), which the registry does not serve: a plain
 * Service with the callbacks the app overrides. HMS Core would call them with a new token or a message.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void onTokenError(Exception e) {
    }
}
