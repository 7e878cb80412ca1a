/*
 * Started service that keeps the app in the foreground with a custom notification and turns taps
 * on that notification into broadcasts for the rest of the app. Every PendingIntent in the
 * notification starts this same service with an integer command extra. Command 0 (the plain start)
 * goes foreground, while 32 for the body tap and 64 for the second button are relayed as
 * broadcasts. Command 16, sent by the first button, flips doSync, redraws the notification and is
 * relayed too.
 */
package com.sina.mail.model.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.sina.mail.enterprise.R;

public class ForegroundService extends Service {
    private static final String TAG = ForegroundService.class.getSimpleName();

    private NotificationManager notificationManager;
    /**
     * Sync toggle read when the notification is built; the first button always carries its
     * opposite, so each tap flips it.
     */
    private boolean doSync = false;

    private Notification buildNotification(){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle("星海邮件");
        builder.setContentText("星海邮件时刻为您接收新邮件提醒。");
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_1));
        builder.setSmallIcon(R.mipmap.ic_launcher_1);
        builder.setAutoCancel(false);
        builder.setOngoing(false);
        builder.setShowWhen(false);

        RemoteViews view = new RemoteViews(getPackageName(), R.layout.foreground_service_noti);
        Log.i("ForegroundS-onStartC", "mDoSync"+ String.valueOf(doSync));
        view.setTextViewText(android.support.v4.R.id.text, "正在为您守候新邮件");
        Intent intComps = new Intent(this, ForegroundService.class);
        intComps.putExtra("command", 32);
        // Distinct request codes 5, 6 and 7 keep the three PendingIntents separate; with equal
        // codes and the same target they would be one PendingIntent, and FLAG_UPDATE_CURRENT would
        // overwrite its extras.
        int requestCodeComps = 5;
        builder.setContentIntent(PendingIntent.getService(this, requestCodeComps, intComps, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent intentButton01 = new Intent(this, ForegroundService.class);
        intentButton01.putExtra("command", 16);
        // For example, doSync false sends true; command 16 then stores true and rebuilds, so the
        // button now sends false.
        intentButton01.putExtra("doSync", !doSync);
        int requestCode01 = 6;
        view.setOnClickPendingIntent(R.id.btn1, PendingIntent.getService(this, requestCode01, intentButton01, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent intentButton02 = new Intent(this, ForegroundService.class);
        intentButton02.putExtra("command", 64);
        int requestCode02 = 7;
        view.setOnClickPendingIntent(R.id.btn2, PendingIntent.getService(this, requestCode02, intentButton02, PendingIntent.FLAG_UPDATE_CURRENT));

        builder.setContent(view);
        Notification notification = null;
        // build() exists only from API 16; older devices use getNotification().
        if(Build.VERSION.SDK_INT >= 16)
            notification = builder.build();
        else
            notification = builder.getNotification();
        return notification;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Needed by command 16 to repost the notification.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public ForegroundService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG,"onBind()");
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart by the system delivers a null intent, which goes to the default
        // handling without posting a notification.
        if(intent == null)
            return super.onStartCommand(intent, flags, startId);
        // A missing command extra reads as 0, the initial start.
        int command = intent.getIntExtra("command", 0);
        if(command == 0){
            System.out.println("command "+command);
            startForeground(10086,buildNotification());
        }else if(command == 32){
            Intent intentMain = new Intent();
            intentMain.putExtra("command",32);
            intentMain.addCategory(Intent.CATEGORY_DEFAULT);
            intentMain.setAction("com.sina.mail.free.foreground");
            sendBroadcast(intentMain);
        }else if (command == 64){
            Intent intentMain = new Intent("com.sina.mail.free.foreground");
            intentMain.putExtra("command",64);
            sendBroadcast(intentMain);
        }else if(command == 16){
            doSync = intent.getBooleanExtra("doSync",false);
            Notification notification = buildNotification();
            // Same id 10086 as startForeground, so this replaces the foreground notification in
            // place instead of adding a second one.
            notificationManager.notify(10086, notification);
            Intent intentMain = new Intent("com.sina.mail.free.foreground");
            intentMain.putExtra("command",16);
            sendBroadcast(intentMain);
        }
        // Unknown commands are ignored; START_STICKY asks the system to recreate the service if it
        // is killed.
        return START_STICKY;
    }
}
