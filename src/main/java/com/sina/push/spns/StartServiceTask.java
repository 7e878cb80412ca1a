/*
 * Starts the app's push service in the foreground, using an action string read from
 * PushPreferences. It does nothing if that action is null or empty. Any exception thrown while
 * reading the preferences or starting the service is caught and printed, so it never leaves run().
 */
package com.sina.push.spns;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import app.push2.PushPreferences;

public final class StartServiceTask implements Runnable {
    private final Context context;

    public StartServiceTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        final Context context = this.context;
        try {
            final String s = PushPreferences.getInstance(context).getServiceAction();
            // A null or empty stored action means there is no service to start, so no intent is
            // sent.
            if (s != null && !s.equals("")) {
                final Intent intent = new Intent(s);
                // Limiting the intent to this app's own package keeps the implicit action from
                // resolving to another app's service.
                intent.setPackage(context.getPackageName());
                ContextCompat.startForegroundService(context, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
