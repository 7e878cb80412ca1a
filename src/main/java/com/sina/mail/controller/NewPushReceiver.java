/*
 * Receives JPush broadcasts and routes them by action. A registration ID broadcast is compared
 * with the stored rid, and if the rid changed or no device ID is stored, the new rid is persisted
 * and a full sync is started. Received and opened notifications both go through dispatchExtras,
 * which parses the JSON extra and launches a message action or a page action. The
 * notificationOpened flag separates the two paths: open_message runs in both cases, but page
 * actions run only when the user opened the notification. Custom messages and any other actions
 * are only logged.
 */
package com.sina.mail.controller;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.sina.mail.action.OpenMessageAction;
import com.sina.mail.action.OpenPageAction;
import com.sina.mail.model.proxy.PreferenceStore;
import com.sina.mail.model.proxy.SyncManager;
import com.sina.mail.util.AppLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义接收器
 *
 */
public class NewPushReceiver extends BroadcastReceiver {
    private NotificationManager notificationManager;
    @Override
    public void onReceive(final Context context, Intent intent) {
        AppLogger.getInstance().log("[PNS]", JPushInterface.getRegistrationID(context));
        System.out.println("收到广播");
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.
                    getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        Log.i("NewPushReceiver", "onReceive - " + intent.getAction());
        //收到了registrationId广播
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // 从本地存储中获取上一次保存的registrationId和deviceId
            PreferenceStore store = PreferenceStore.getInstance();
            String newJpushRid = JPushInterface.getRegistrationID(context);
            AppLogger.getInstance().log("[PNS]","JPush用户注册成功 RID:" + newJpushRid);
            String oldJpushRid = store.get("commonCategory", "jpushRid");
            String oldDeviceId = store.get("commonCategory", "deviceIdKey");

            //registrationId发生变化，或者本地没有保存deviceId
            if(!newJpushRid.equals(oldJpushRid) || TextUtils.isEmpty(oldDeviceId)){
                AppLogger.getInstance().log("[PNS]","检测到registrationId发生变化 之前："+oldJpushRid+"现在："+newJpushRid + "执行全局、账户推送设定更新流程。");
                store.put("commonCategory", "jpushRid", (Object) newJpushRid);
                // When an earlier rid existed, that rid is passed to store.remove and the device
                // ID is reset to an empty string. While the device ID stays empty, the check above
                // passes again on later registration broadcasts.
                if(!TextUtils.isEmpty(oldJpushRid)){
                    store.remove(oldJpushRid);
                    store.put("commonCategory", "deviceIdKey", (Object) "");
                }
                // The writes are committed before the sync starts, so the stored rid already holds
                // the new value when the sync begins.
                store.commit();
                // 进行同步
                SyncManager.getInstance().sync();
            }
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            //接受到信息
            Log.i("NewPushReceiver", "接受到推送下来的自定义消息");

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            //收到通知
            handleNotificationReceived(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            //打开通知
            handleNotificationOpened(context, bundle);
        } else {
            Log.i("NewPushReceiver", "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 处理通知接收
     */
    private void handleNotificationReceived(Context context, Bundle bundle) {
        AppLogger.getInstance().log("[PNS]","接收到推送下来的通知。");

        Log.i("NewPushReceiver", " title : " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
        Log.i("NewPushReceiver", "message : " + bundle.getString(JPushInterface.EXTRA_ALERT));
        Log.i("NewPushReceiver", "extras : " + bundle.getString(JPushInterface.EXTRA_EXTRA));



        // Received notifications use the same dispatch with notificationOpened false, so only
        // open_message can act on them.
        dispatchExtras(bundle, false);


    }

    /**
     * 处理通知打开
     */
    private void handleNotificationOpened(Context context, Bundle bundle) {
        dispatchExtras(bundle, true);
    }

    /**
     * 解析extra属性中的动作码
     */
    private void dispatchExtras(Bundle bundle, boolean notificationOpened) {
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (extras == null) {
            AppLogger.getInstance().log("NewPushReceiver", "parse error, extra was null");
            return;
        }

        try {
            // Gson parses into a raw HashMap, so the declared generic type is never checked. The
            // code expects a JSON object whose "_acts" key holds an array whose first element is a
            // comma-separated string. A missing key, a non-string element or too few fields throws
            // an exception and ends in the catch below.
            Map<String, List<String>> acts = new Gson().fromJson(extras, HashMap.class);
            String[] params = acts.get("_acts").get(0).split(",");

            // Field 0 is the action name. For open_message, fields 3, 1 and 2 (parsed as a long)
            // become the constructor arguments in that order; for example, "open_message,a,42,b"
            // gives OpenMessageAction("b", "a", 42L, opened). Action names with no case do
            // nothing.
            switch (params[0]) {
                case "open_message":
                   new OpenMessageAction(params[3], params[1], Long.valueOf(params[2]), notificationOpened).execute();
                    break;

                // open_page and open_club share one handler, which receives the whole split array,
                // but only for opened notifications, never for merely received ones.
                case "open_page":
                case "open_club":
                    if (notificationOpened)
                        new OpenPageAction(params).execute();
                    break;
            }
        } catch (Exception e) {
            AppLogger.getInstance().log("NewPushReceiver", "parse error, extra = " + extras);
        }
    }
}
