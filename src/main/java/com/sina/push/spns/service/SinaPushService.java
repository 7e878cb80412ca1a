/*
 * Foreground push service. When the config has an app id, a gdid and push enabled, it builds its
 * components, registers network, configuration, dialog and click receivers, and starts the
 * dispatch and send threads; otherwise it logs and stops itself. Raw packets go through
 * handleRawMessage into insertMessage, which may store them for duplicate checks and then queues
 * them for the dispatch thread. onStart maps intent command codes to stopping, restarting the
 * keep-alive link, queuing upload data or reconnecting. onDestroy tears down what was built and
 * broadcasts a restart action for this app id.
 */
package com.sina.push.spns.service;

import app.push.log.Logger2;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.sina.push.spns.LangChangeReceiver;
import com.sina.push.spns.model.ClickFeedBean;
import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.packetprocess.ShowDialogBroadcastReceiver;
import com.sina.push.spns.response.PushDataPacket;

import app.push2.ForegroundNotifier;
import app.push2.PushDatabase;
import app.push2.PushLogger;
import app.push2.PushPreferences;
import core.SdkState;

import app.push.dialog.ProcessExecutor;

import app.push.service.AlarmScheduler;
import app.push.service.BusinessUploadMessage;
import dispatch.ConnectionManager;
import app.push.service.MessageDispatchRunner;
import app.push.service.MessageDispatcher;
import app.push.service.MessageSendRunner;
import app.push.service.MessageSender;
import app.push.service.PushPayloadMessage;
import app.push.service.ServiceMessage;
import app.push.service.ServiceStopper;

import app.packet.PushMsgPacket;

import request.ClickRequest;
import report.Reporter;
import keepalive.KeepAliveManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 消息推送服务。
 * 接收推送消息，解析后交由消息分发管理类处理，并负责长连接、定时及广播的管理。
 * 
 */
public class SinaPushService extends Service {
	/**
	 * Set to true by the stop command before the delayed stop is posted; onUnbind logs it.
	 */
	public boolean shutDown = false;
	public Context context;

	public PushPreferences config = null;// 服务配置文件

	public WorkerThreadHolder workerThread;// 工作线程

	public Reporter reporter;
	public MessageDispatcher dispatchHandler = null;// 消息分发管理类
	public MessageSender sendHandler = null;// 消息发送管理类
	public AlarmScheduler alarmScheduler;// 定时管理类
	public ProcessExecutor messageHandler;
	public KeepAliveManager keepAliveManager = null;

	// 广播Receiver
	public NetworkState.NetworkChangedReceiver networkReceiver;
	public LangChangeReceiver langReceiver;
	public ShowDialogBroadcastReceiver dialogReceiver;
	public ClickReceiver clickReceiver;

	public ConnectionManager connectionManager;

	/**
	 * Created in the constructor, so it posts to the looper of the thread that constructs the
	 * service; the delayed stop runs through it.
	 */
	public final Handler handler;

	/**
	 * Set only in onCreate's success branch; reconnectIfMaster returns early while it is null.
	 */
	public PushServiceInfo serviceInfo;

	public PushLogger statistics;

	/**
	 * PushServiceInfo parcels this enum by ordinal, so the order of the constants matters.
	 */
	public enum ServiceMode {
		Slave, Master
	}

	/**
	 * Wraps a thread whose body does nothing; onDestroy interrupts it, and resetWorkerThread
	 * interrupts it and then replaces the whole holder.
	 */
	public final class WorkerThreadHolder {

		public final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	public SinaPushService() {
		new HashSet<>();
		handler = new Handler();
		
	}

	/**
	 * Clients bind to the connection manager's Messenger binder; null is returned when init was
	 * skipped or no messenger exists.
	 */
	public final IBinder onBind(Intent intent) {
		if ((this.connectionManager != null) && (this.connectionManager.messenger != null)) {
			IBinder localIBinder = this.connectionManager.messenger.getBinder();
			return localIBinder;
		}
		return null;
	}

	public final void onCreate() {
		// Done first, before the config checks, so it happens even when the service then stops
		// itself.
		ForegroundNotifier.promoteToForeground(this);
		
		this.context = getApplicationContext();
		this.config = PushPreferences.getInstance(this.context);
		this.statistics = PushLogger.getInstance(this.context);
		// This diagnostic line is also the payload of the failure log when the checks below fail.
		String str = "SinaPushService.onCreate|" + this.config.getAppId() + "|" + this.config.getGdid() + "|"
				+ this.config.isPushServiceEnabled() + "|" + this.config.getUid();

		Logger2.info(str);
		// Same three checks as the receive service: app id present, gdid non-empty, push enabled.
		if(this.config.getAppId() != null && ! TextUtils.isEmpty(this.config.getGdid()) && this.config.isPushServiceEnabled()){
			String appId = String.valueOf(this.config.getAppId());
			Logger2.tag = "SinaPush".concat(appId);
			SdkState.appId = appId;
			Logger2.info("Service init....");
    		this.serviceInfo = new PushServiceInfo();
    		this.serviceInfo.mode = ServiceMode.Master;
    		this.serviceInfo.appId = String.valueOf(this.config.getAppId());
    		// The static package name is refilled from preferences under "key.package.name" only
    		// when empty, so a value already set in this process wins.
    		if (TextUtils.isEmpty(PushPreferences.packageName)) {
    			PushPreferences.packageName = this.config.prefs.getString("key.package.name", "");
    		}
    		this.serviceInfo.packageName = PushPreferences.packageName;
    		this.serviceInfo.deviceId = this.config.getServiceAction();
    		this.serviceInfo.timestamp = System.currentTimeMillis();
    		
    		this.reporter = new Reporter(this);
    		this.messageHandler = new ProcessExecutor(this);
    		
    		this.networkReceiver = new NetworkState.NetworkChangedReceiver();
    		registerReceiver(this.networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    		this.langReceiver = new LangChangeReceiver();
    		registerReceiver(this.langReceiver, new IntentFilter("android.intent.action.CONFIGURATION_CHANGED"));
    		this.dialogReceiver = new ShowDialogBroadcastReceiver();
    		// Dialog and click actions carry the app id as a suffix, so each app's service hears
    		// only its own broadcasts; for app id 100 it listens for
    		// "com.sina.showdialog.action.100".
    		registerReceiver(this.dialogReceiver, new IntentFilter("com.sina.showdialog.action." + this.config.getAppId()));
    		this.clickReceiver = new ClickReceiver();
			IntentFilter clickFilter = new IntentFilter();
			clickFilter.addAction("com.sina.notification.click.action." + this.config.getAppId());
			registerReceiver(this.clickReceiver, clickFilter);

    		this.workerThread = new WorkerThreadHolder();
    		
    		this.alarmScheduler = new AlarmScheduler(this);
    		this.keepAliveManager = new KeepAliveManager(this);
    		this.connectionManager = new ConnectionManager(this);
    		this.dispatchHandler = new MessageDispatcher(this);
    		// running is set before the thread starts; insertMessage starts a new dispatch thread
    		// only when running is false.
    		this.dispatchHandler.running = true;
    		this.dispatchHandler.thread = new Thread(new MessageDispatchRunner(this.dispatchHandler));
    		this.dispatchHandler.thread.setName("Dispatch-message");
    		this.dispatchHandler.thread.start();
    		this.sendHandler = new MessageSender(this);
    		this.sendHandler.running = true;
    		this.sendHandler.thread = new Thread(new MessageSendRunner(this.sendHandler));
    		this.sendHandler.thread.setName("Dispatch-message");
    		this.sendHandler.thread.start();
    		
    		String log = this.config.getAppId() + "|" + this.config.getGdid() + "|" + this.config.isPushServiceEnabled() + "|" + this.config.getUid();
        	this.statistics.submitLog(String.valueOf(12), "SinaPushService.init success", log);
		}else{
			statistics.submitLog(String.valueOf(13), str);
            stopSelf();
		}
		
	}

	public final void insertMessage(ServiceMessage message) {
		Logger2.info("--SinaPushService-insertMessage---");
    	try{
    		if(dispatchHandler != null){   //dispatchHandler已经在onCreate()中初始化，此处判断防止启动时发生崩溃
    			if(message instanceof PushPayloadMessage){
        			PushPayloadMessage msg = (PushPayloadMessage)message;
        			PushDataPacket packet = msg.packet;
        			// Only packets whose msgType, as a string, equals this app id are checked for
        			// duplicates and stored; handleRawMessage copies that same msgType into the
        			// message's appId. Other packets go straight to the queue.
        			if(config.getAppId().equals(String.valueOf(packet.msgType))){ //检查消息来源是否为本appid消息入库处理
        				PushDatabase database = PushDatabase.getInstance(context);
        				// An entry already stored under packet.appId marks a repeat, and the
        				// message is dropped before it reaches the queue.
        				if(database.hasPushData(packet.appId)){
        					Logger2.info("msg exist " + packet.appId);
        					return; //是否重复消息检测，数据库来删重
        				}
        				// The stored record takes packet.appId as its msgId and packet.msgId as
        				// its data, so the next hasPushData lookup on that appId finds it.
        				PushMsgPacket data = new PushMsgPacket();
        				data.msgId = packet.appId;
        				data.msgData = packet.msgId;
        				database.insertAndTrim(data);
        			}
        		}
        		Logger2.info("--MessageHandler->insertMessage---");
        		// With no queue, the message is not queued and nothing is reported.
        		if (dispatchHandler.messageQueue != null) {
        			// A stopped dispatch loop is restarted before the add, so the queued message
        			// has a consumer.
        			if (!dispatchHandler.running) {
        				dispatchHandler.running = true;
        				dispatchHandler.thread = new Thread(new MessageDispatchRunner(dispatchHandler));
        				dispatchHandler.thread.setName("Dispatch-message");
        				dispatchHandler.thread.start();
        			}
        			dispatchHandler.messageQueue.add(message);
        		}
    		}
    	}catch(Exception e){
    		// Any failure, including a null config or app id, is printed and the message is lost.
    		e.printStackTrace();
    	}
	}
	
	public final void handleRawMessage(PushMsgPacket message) {
		Logger2.info("---RECV A　PUSH　MSG---");
		try {
			// The packet is built from the raw msgId and msgData; if building throws or gives
			// null, the catch ends the call and nothing is queued.
			PushDataPacket packet = ch.qos.logback.classic.spi.b_2.a(message.msgId, message.msgData);
			PushPayloadMessage msg = new PushPayloadMessage();
			// The packet's msgType becomes the message's appId, the same value insertMessage
			// compares with the configured app id.
			msg.appId = String.valueOf(packet.msgType);
			msg.packet = packet;
			insertMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onDestroy() {
		// config and statistics are used without null checks, so onCreate must have run.
		Logger2.info("onDestroy! appid=" + this.config.getAppId());
		this.statistics.submitLog(String.valueOf(13), this.config.getAppId());
		// Each component is null-checked because onCreate skips building them when its checks
		// fail.
		if (this.keepAliveManager != null) {
			this.keepAliveManager.stop();
			this.keepAliveManager = null;
		}
		if (this.workerThread != null) {
			workerThread.thread.interrupt();
		}

		if (this.connectionManager != null) {
			this.connectionManager.disconnect();
		}

		if (this.networkReceiver != null) {
			unregisterReceiver(this.networkReceiver);
		}

		if (this.langReceiver != null) {
			unregisterReceiver(this.langReceiver);
		}

		if (this.dialogReceiver != null) {
			unregisterReceiver(this.dialogReceiver);
		}

		if (this.clickReceiver != null) {
			unregisterReceiver(this.clickReceiver);
		}

		if (this.alarmScheduler != null) {
			if (this.alarmScheduler.alarmReceiver != null) {
				this.alarmScheduler.service.unregisterReceiver(this.alarmScheduler.alarmReceiver);
			}
			// The tracked alarms are cancelled and both maps cleared while holding the
			// pendingIntents lock, so nothing else holding that lock changes the map
			// mid-iteration.
			synchronized (this.alarmScheduler.pendingIntents) {
				for (PendingIntent pendingIntent : this.alarmScheduler.pendingIntents.values()) {
					this.alarmScheduler.alarmManager.cancel(pendingIntent);
				}
				this.alarmScheduler.pendingIntents.clear();
				this.alarmScheduler.triggerTimes.clear();
			}
		}
		// The restart broadcast goes out on every destroy, including after a stop command; app id
		// 100 sends "com.sina.restart.action.100".
		sendBroadcast(new Intent("com.sina.restart.action." + this.config.getAppId()));
		Logger2.info("onDestroy send action:com.sina.restart.action." + this.config.getAppId());
		super.onDestroy();
	}

	public final void onStart(Intent intent, int startId) {
		Logger2.info("Service onStart...");
		// Network state is refreshed before the command is read, so the network-type checks below
		// see the current value.
		NetworkState.refresh(getApplicationContext());
		if (intent != null) {
			Logger2.info("Service onStart action:" + intent.getAction());
			String str;
			// A missing command extra reads as 0, which falls to the default branch.
			int cmdCode = intent.getIntExtra("key.command", 0);
			Logger2.info("onStart cmdCode:" + cmdCode);

			str = String.valueOf(cmdCode);
			this.statistics.submitLog(String.valueOf(12), "SinaPushService.onStart", intent.getAction(),
						str);
			switch (cmdCode) {
			case 1:// 停止服务
				this.statistics.submitLog(String.valueOf(13), "Receive CMD_STOPSELF");
				// 遍历客户端Messenger，向所有客户端发送断开消息
				if(connectionManager != null)
				{
					Logger2.info("CMD_STOPSELF disconnectAll");
					// Each client Messenger gets a message with what = 6; a failed send is logged
					// and the loop moves on to the next client.
					HashMap clients = connectionManager.receivers;
					for (String key : (Set<String>) clients.keySet()) {
						Logger2.verbose("disconnectAll key:" + key);
						Messenger messenger = (Messenger) clients.get(key);
						Message message = Message.obtain(null, 6);
						try {
							messenger.send(message);
							Logger2.verbose("disconnectAll msgr.send");
						} catch (RemoteException e) {
							Logger2.error("ServiceConnMgr disconnect err! " + e.toString());
						}
					}
				}
				shutDown = true;
				Logger2.info("SinaPushService::delay 1S,  stopSelf()");
				// The actual stop runs 1000 ms later through ServiceStopper on the handler, not at
				// once.
				handler.postDelayed(new ServiceStopper(this), 1000);
				break;
			case 2:// 重启长连接
				String gdid = intent.getStringExtra("key.gdid");
				// The link restarts only when a non-empty gdid comes with the command, and stop
				// before start drops the current link first.
				if(gdid != null && gdid.length()>0)
				{
					if(this.keepAliveManager != null){
						this.keepAliveManager.stop();
						this.keepAliveManager.start();
					}
				}
				break;
			case 3:// 发送
				// A missing extra gives null data, which is still wrapped and queued.
				byte[] data = intent.getByteArrayExtra("key.command.params");// 发送的内容
				BusinessUploadMessage msg = new BusinessUploadMessage();
				msg.appId = config.getAppId();
				msg.businessData = data;
				if (sendHandler != null) {
					Logger2.info("--MessageSendHandler->insertMessage---");
					if (sendHandler.messageQueue != null) {
						// Same restart rule as insertMessage: a stopped send loop gets a new
						// thread before the add.
						if (!sendHandler.running) {
							sendHandler.running = true;
							sendHandler.thread = new Thread(new MessageSendRunner(sendHandler));
							sendHandler.thread.setName("Dispatch-message");
							sendHandler.thread.start();
						}
						sendHandler.messageQueue.add(msg);
					}
				}
				// Reconnect is skipped while the network type is UNKNOW.
				if(NetworkState.currentType != NetworkState.NetType.UNKNOW){
					reconnectIfMaster();
				}
				break;
			case 5:// 重连
				// Reconnects whatever the network state, unlike the default branch.
				reconnectIfMaster();
				break;
			default:
				if(NetworkState.currentType != NetworkState.NetType.UNKNOW){
					reconnectIfMaster();
				}
				break;
			}
		}
		super.onStart(intent, startId);
	}
	
	/**
	 * 取消定时并重置工作线程
	 */
	public final void resetWorkerThread(){
		long cur = System.currentTimeMillis();
		// Needs onCreate's success branch to have built alarmScheduler and workerThread; it
		// cancels alarm 1, interrupts the old thread and swaps in a fresh holder.
		alarmScheduler.cancelAlarm(1);
		workerThread.thread.interrupt();
		workerThread = new WorkerThreadHolder();
	}

	/**
	 * 点击反馈广播接收者
	 *
	 */
	public final class ClickReceiver extends BroadcastReceiver{
	    @Override
	    public final void onReceive(Context context, Intent intent) {
	        try {
	        	Logger2.info("ClickReceiver onReceive , action: " + intent.getAction());
	            String clickAction = intent.getAction();
	            String requireAction = "com.sina.notification.click.action." + config.getAppId();
	            // The action is compared again, so a broadcast with any other action is ignored.
	            if (requireAction.equals(clickAction)) {
	                Logger2.info("onReceive clickAction:" + requireAction);
	                // The extra key also carries the app id, e.g.
	                // "key.notification.click.packet100" for app id 100.
	                ClickFeedBean clickFeedBack = intent.getParcelableExtra("key.notification.click.packet" + config.getAppId());
	                if (clickFeedBack != null) {
	                	Logger2.info("ClickReceiver onReceive , ClickFeedBackMessage, msgID: " + clickFeedBack.msgId);
	                    // Seconds since the epoch, narrowed to int for the request.
	                    int curTime = (int) (System.currentTimeMillis() / 1000);
	                    ClickRequest request = new ClickRequest(clickFeedBack.msgId, 
	                    		config.getAid(), curTime);
	    				// Feedback is sent only over an existing session; with no session the
	    				// click goes unreported, and any exception is printed.
	    				if (keepAliveManager.session != null) {
	    					keepAliveManager.session.send(request);
	    				}
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        
	    }
	};

	public final void reconnectIfMaster(){
		// Returns early when init was skipped or keepAliveManager was cleared by onDestroy.
		if(keepAliveManager == null || serviceInfo == null)
		{
			return;
		}

		Logger2.info("netStatus:" + NetworkState.currentType + "  mServiceInfo:" +this.serviceInfo.mode);
		// Only Master mode starts the keep-alive link; a Slave service does nothing here.
		if (this.serviceInfo.mode == SinaPushService.ServiceMode.Master )
		{
			keepAliveManager.start();
		}
	}

	public final boolean onUnbind(Intent intent) {
		Logger2.info("SinaPushService onUnbind, shutDown = " +  shutDown);
		return super.onUnbind(intent);
	}

}
