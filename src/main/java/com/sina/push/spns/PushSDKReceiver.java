/*
 * Listens for connectivity-change and boot-completed broadcasts and, for either one, schedules the
 * push service to start a little later. On a connectivity change it first refreshes the cached
 * network state. The start itself is queued on a Handler as a StartServiceTask rather than run
 * inside onReceive.
 */
package com.sina.push.spns;

import app.push.log.Logger2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.sina.push.spns.net.NetworkState;

public class PushSDKReceiver extends BroadcastReceiver {
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this receiver, so
     * delayed tasks run on that thread.
     */
    public final Handler handler = new Handler();

    // Starts the push service after a random delay of one to three seconds
    public final void postStartDelayed(final Context context) {
        // Math.random() lies in [0, 1), so the delay lies in [1000, 3000) ms; for example, 0.5
        // gives 1000 + 1000 = 2000 ms.
        handler.postDelayed(new StartServiceTask(context), (long) (1000 + Math.random() * 2000));
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Returning early here keeps the equals calls below from running on a null action.
        if (intent.getAction() == null)
            return;
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            NetworkState.refresh(context);
        }
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            Logger2.i("NetWork Changed.");
        } else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            Logger2.i("Boot Completed.");
        } else {
            // Any other action ends here without scheduling a service start.
            return;
        }
        postStartDelayed(context);

    }
}
