/*
 * Reacts to a broadcast by logging it and, when JPush reports its push service as stopped,
 * initialising JPush so that push delivery resumes after the device starts up.
 */
package com.sina.mail.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.sina.mail.util.AppLogger;

/**
 * 开机自启动广播接收器。
 */
public class BootUpReceiver extends BroadcastReceiver  {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.getInstance().log("BootUpReceiver-onReceive", "接收到系统广播，启动极光推送。");
        if (JPushInterface.isPushStopped(context)) {
            AppLogger.getInstance().log("BootUpReceiver-onReceive", "极光推送未启动，启动极光推送服务。");
            JPushInterface.init(context);
        }
    }
}
