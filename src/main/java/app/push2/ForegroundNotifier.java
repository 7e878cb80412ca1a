/*
 * Puts a running service into foreground mode on Android 8.0 and later by attaching a notification
 * to it. When the device or the app's target level is API 26, it passes a bare Notification.
 * Otherwise it reads a channel id from the push preferences. If none is stored, it uses a fixed id
 * and creates that channel when it does not exist yet. It then builds an empty notification on
 * that channel.
 */
package app.push2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.sina.mail.enterprise.R;

public final class ForegroundNotifier {

    /**
     * 将当前的服务转换为前台模式
     */
    public static void promoteToForeground(Service service) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (service == null) {
            return;
        }
        final Notification notification;
        int version = Build.VERSION.SDK_INT;
        int appVersion = service.getApplicationInfo().targetSdkVersion;
        if (version == 26 || appVersion == 26) {
            notification = new Notification();
        } else {
            //初始化通道
            PushPreferences preferences = PushPreferences.getInstance(service);
            String channelId = preferences.prefs.getString("key.channel", "");
            // A stored channel id is used as is, without checking that the channel exists; only
            // the fallback id is created here, at importance NONE.
            if (TextUtils.isEmpty(channelId)) {
                channelId = "foreground_service_channel_id";
                NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                if (null != notificationManager && version >= Build.VERSION_CODES.O) {
                    if (notificationManager.getNotificationChannel(channelId) == null) {
                        int importance = NotificationManager.IMPORTANCE_NONE;
                        NotificationChannel notificationChannel = new NotificationChannel(channelId, "Foreground Service", importance);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }
            }
            notification = new NotificationCompat.Builder(service, channelId).build();
        }
        // The string resource id doubles as the notification id, so every call uses the same id.
        service.startForeground(R.string.notify_id_foreground, notification);
    }
}
