/*
 * Sets an exact wake-up alarm on the elapsed-realtime clock that can still fire while the device
 * is idle.
 */
package app.push.service;

import android.app.AlarmManager;
import android.app.PendingIntent;

public final class AlarmHelper {

    public static void setExactAlarm(AlarmManager alarmManager, long triggerAtMillis, PendingIntent operation) {
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, operation);
    }

}
