/*
 * Abstract foreground service that, on each start, checks the stored config and then either
 * attaches itself to the shared EventDispatcher and starts receiving, or stops itself.
 * onStartCommand creates the process-wide dispatcher lazily with double-checked locking. It
 * registers this service as an observer only once per instance. It also creates one
 * PushServiceReceiver whose listener is the dispatcher. onDestroy undoes this: it removes the
 * observer, then stops and drops the receiver, so a later start builds a fresh one.
 */
package com.sina.push.spns.receiver;

import app.push.log.Logger2;

import android.app.Service;
import android.content.Intent;
import android.text.TextUtils;

import app.push2.ForegroundNotifier;
import app.push2.PushPreferences;

import push.client.EventDispatcher;
import push.client.Observer;
import push.client.PushServiceReceiver;

/**
 * PushService数据接收服务。
 */
public abstract class PushMsgRecvService extends Service implements Observer {

	public static final int DEFAULT_STATE = 0;
	public PushPreferences config = null;// 服务配置文件
	public EventDispatcher pushClient;// 后台唯一的消息管理类

	@Override
	public final void onCreate() {
		ForegroundNotifier.promoteToForeground(this);
	}

	@Override
	public final void onDestroy() {
		Logger2.info("SinaMsgService onDestroy...");
		try {
			if(pushClient != null){
				Logger2.verbose("PushClient unregister observer" + this);
				pushClient.mObservers.remove(this);
				if (pushClient.receiver != null) {
					pushClient.receiver.stopReceive();
					pushClient.receiver = null;
				}
			}
			super.onDestroy();
		}catch(Exception e){}
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		Logger2.info("SinaMsgService onCreate...");
		try{
			config = PushPreferences.getInstance(getApplicationContext());
			// Running needs an app id, a non-empty gdid and push enabled; if any of these fails,
			// or setup throws, the service stops itself.
			if(config.getAppId() != null && !TextUtils.isEmpty(config.getGdid()) && config.isPushServiceEnabled()){
				if (pushClient == null) {
					if (EventDispatcher.instance == null) {
						synchronized (EventDispatcher.class) {
							if (EventDispatcher.instance == null) {
								EventDispatcher.instance = new EventDispatcher();
							}
						}
					}
					pushClient = EventDispatcher.instance;
					pushClient.mObservers.add(this);
				}
				if (pushClient.receiver == null) {
					pushClient.receiver = new PushServiceReceiver(getApplicationContext());
					pushClient.receiver.listener = pushClient;
				}
				// startReceive is called on every start command, including when the receiver
				// already existed.
				pushClient.receiver.startReceive();
			}else{
				Logger2.info(config.getAppId() + ":" + config.getGdid() + ":" + config.isPushServiceEnabled() + ":" + config.getUid() + "："+"SinaMsgService stop");
				this.stopSelf();
			}
		}catch(Exception e){
			this.stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
