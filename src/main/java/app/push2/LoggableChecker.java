/*
 * Asks the push server whether client logging should be on, at most once an hour, and stores the
 * answer in the shared push preferences. It runs as a Runnable around a PushLogger, reads identity
 * fields from that logger's preferences and reports failures back through it.
 */
package app.push2;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.push.spns.error.PushErrorException;
import com.sina.push.spns.error.PushMessageException;
import com.sina.push.spns.net.NetworkRequest;

import java.io.IOException;

import app.push.log.AppLogger;

public final class LoggableChecker implements Runnable {
    public final PushLogger service;

    public LoggableChecker(PushLogger paramPushLoggingService) {
        service = paramPushLoggingService;
    }

    public final void run() {
        try {
            // Runs at most once per 3,600,000 ms; because the difference is absolute, a stored
            // time less than an hour in the future also suppresses the request.
            long timeDifference= Math.abs(service.prefs.prefs.getLong(
                    "key.last.check.loggable.time", 0L) - System.currentTimeMillis());
            if (timeDifference < 3600000L)
                return;
            Bundle bundle = new Bundle();
            bundle.putString("gdid", service.prefs.getGdid());
            bundle.putString("ua", service.prefs.getClientUserAgent());
            bundle.putString("app_id", service.prefs.getAppId());
            bundle.putString("wm", service.prefs.prefs.getString("key.wm", ""));
            bundle.putString("from", service.prefs.prefs.getString("key.from", ""));

            //从服务器获取日志开关状态
            String str = NetworkRequest.doRequest(service.context, bundle, "http://api.push.example/2/push/log_get");
            AppLogger.e(str);
            // Code 0 turns logging off and 1 turns it on; any other code leaves the stored flag
            // unchanged.
            int state = AppLogger.parse(str).code;
            if (0 == state) {
                SharedPreferences.Editor editor = service.prefs.prefs.edit();
                editor.putBoolean("key.client.loggable", false);
                editor.commit();
            } else if (1 == state) {
                SharedPreferences.Editor editor = service.prefs.prefs.edit();
                editor.putBoolean("key.client.loggable", true);
                editor.commit();
            }

            // The check time is recorded after any parsed response, whatever its code, but not
            // after a caught exception, so failed checks are retried on the next run.
            long l1 = System.currentTimeMillis();
            SharedPreferences.Editor editor = service.prefs.prefs.edit();
            editor.putLong("key.last.check.loggable.time", l1);
            editor.commit();
            return;
        } catch (IOException ioException) {
            ioException.printStackTrace();
            this.service.logNetworkError("http://api.push.example/2/push/log_get",
                    ioException);
            return;
        } catch (PushErrorException pushErrorException) {
            // The "14" tag, class name and method name are passed to the logger's report together
            // with the error text.
            this.service.submitLog(
                    String.valueOf(14), PushLogger.class.getName(),
                    "checkLoggable", pushErrorException.toString());
            pushErrorException.printStackTrace();
            return;
        } catch (PushMessageException pushMessageException) {
            this.service.submitLog(
                    String.valueOf(14), PushLogger.class.getName(),
                    "checkLoggable", pushMessageException.toString());
            pushMessageException.printStackTrace();
        }
    }
}
