/*
 * Delivers queued service messages on a worker thread. dispatchLoop blocks on messageQueue and
 * drops everything while the service is shut down. It lets the SDK process payload messages for
 * its own app id unless they are flagged for the app. It consumes every other type except payload
 * and aid messages, and forwards the rest to the Messenger registered for the message's app id.
 * When forwarding fails, it tries to start the matching service. After a successful start it
 * re-queues the message one second later through a Handler-posted RetryTask, up to 20 retries.
 */
package app.push.service;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.push.dialog.ProcessExecutor;
import app.push.dialog.ProcessRunnable;
import app.push.log.Logger2;
import app.push2.PushPreferences;

import com.sina.push.spns.response.PushDataPacket;
import com.sina.push.spns.service.SinaPushService;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 消息分发
 * 
 */
public final class MessageDispatcher {

	/** 待分发的消息队列 */
	public final LinkedBlockingQueue<ServiceMessage> messageQueue = new LinkedBlockingQueue<>();

	/** The service. */
	public SinaPushService service = null;

	/** The running. */
	public volatile boolean running = false;

	/** The thread. */
	public Thread thread = null;

	/** 延迟重试发送消息用的Handler */
	public final Handler handler = new Handler();

	/** 重试发消息任务 */
	public final class RetryTask implements Runnable {

		public final ServiceMessage message;

		public RetryTask(ServiceMessage message) {
			this.message = message;
		}

		@Override
		public final void run() {
			// This runs on the Handler's thread. It increments retryCount before re-queueing, so
			// the retry limit in dispatchLoop counts each delayed resend.
			message.retryCount += 1;
			messageQueue.add(message);
			Logger2.info("retry appid:" + message.appId + " retrycount: " + message.retryCount);
		}
	}

	/**
	 * Instantiates a new message dispatcher.
	 *
	 * @param service
	 *            the service
	 */
	public MessageDispatcher(SinaPushService service) {
		this.service = service;
	}

	/**
	 * 循环从队列中取出消息：由SDK自行处理，或转发给对应appid的客户端；转发失败时尝试启动客户端服务并重试。
	 */
	public static void dispatchLoop(MessageDispatcher dispatcher) {
		// dispatchLoop returns only when a queue or the receiver map is missing, or when take is
		// interrupted. Otherwise it loops forever, so the runner's 500 ms pause applies only after
		// such returns.
		SinaPushService service = dispatcher.service;
		final PushPreferences pushConfig = PushPreferences.getInstance(service.getApplicationContext());

		while (true) {
			HashMap<String, Messenger> receivers = service.connectionManager.receivers;
			LinkedBlockingQueue<ServiceMessage> msgQueue = dispatcher.messageQueue;

			if (msgQueue == null || receivers == null) {
				return;
			}

			Logger2.info("--MessageHandler(" + msgQueue.size() + ")->handleMessages---waiting");

			ServiceMessage message;

			try {
				// 队列为空时，会一直阻塞并等待队列中插入消息
				message = msgQueue.take();
			} catch (InterruptedException e) {
				Logger2.info("mMsgQueue take interrupt : " + e.getMessage());
				return;
			}

			Logger2.info("Handler dispatch ServiceMsg:[type=" + message.messageType + "]");

			// 如果已经禁用
			if (service.shutDown) {
				if (Logger2.isLoggable(5)) {
					Log.w(Logger2.TAG, "ignore messages when ShutDown");
				}

				Logger2.write(5, "ignore messages when ShutDown");
				continue;
			}

			boolean dispatched = false;

			if (message instanceof PushPayloadMessage) {
				PushPayloadMessage payloadMsg = (PushPayloadMessage) message;

				String handleByApp = payloadMsg.packet.extras.getString("handle_by_app");

				// Only the exact string "1" forces forwarding to the app. A missing key or any
				// other value leaves the message to the SDK when its app id is the service's own.
				boolean handledByApp = handleByApp != null && handleByApp.equals("1") ? true : false;

				boolean isEntranceApp = service.serviceInfo.appId.equals(payloadMsg.appId);

				if (!handledByApp && isEntranceApp) {
					Logger2.debug("SDK handle message...");

					PushDataPacket dataPkt = payloadMsg.packet;
					ProcessExecutor processor = service.messageHandler;
					try {
						// A packet for which parsePacket returns null is not processed, yet the
						// message still counts as dispatched and is not forwarded. Exceptions here
						// are only printed.
						if (null != Logger2.parsePacket(processor.service, dataPkt)) {
							processor.executor.submit(new ProcessRunnable(processor, dataPkt));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					dispatched = true;
				}
			} else if (!(message instanceof AidMessage)) {
				// 其余类型的消息不转发给客户端
				dispatched = true;
			}

			if (dispatched) {
				continue;
			}

			Logger2.debug("SDK Transport messages to client...");
			String appid = message.appId;
			// A missing Messenger is turned into an exception, so it takes the same
			// launch-and-retry path as a failed send.
			Messenger receiver = receivers.get(appid);

			try {
				if (receiver != null) {
					// The Message's what field is the messageType, and its data comes from the
					// subclass's toBundle.
					Message msg = Message.obtain(null, message.messageType);
					msg.setData(message.toBundle());
					receiver.send(msg);
				} else {
					throw new Exception("ReceiverService(appid=" + appid + ").messager is null");
				}
			} catch (Exception e) { // 发送消息异常
				// A RemoteException from send removes the cached Messenger. Later messages for
				// this app id then also take the launch path until a new Messenger is stored.
				if (e instanceof RemoteException) {
					Logger2.error("dispatchMessage ERR! " + e.getMessage());
					receivers.remove(appid);
				} else {
					Logger2.error(e.getMessage());
				}

				boolean launchSucc = false;

				// The service's own app id starts the configured message-receiver action, and any
				// other app id starts the configured service action. Both intents are limited to
				// this package and are started only when queryIntentServices finds a match.
				boolean isMyApp = service.serviceInfo.appId.equals(appid);
				if (isMyApp) {
					Logger2.info("boot my app");

					String acttion = pushConfig.getMsgReceiverAction();
					Logger2.info("boot app action:" + acttion);
					Intent it = new Intent(acttion);
					it.setPackage(service.getPackageName());
					PackageManager pMgr = service.getPackageManager();

					List<ResolveInfo> info = pMgr.queryIntentServices(it, 1);

					if (info.size() > 0) {
						Logger2.info("boot app msgrecv service");
						ContextCompat.startForegroundService(service, it);
						launchSucc = true;
					} else {
						Logger2.info("can't find app msg recv service");
					}

					// 重试次数在20次以内，若启动App成功，则一个发送消息周期后（1秒），再次发送消息
					if (launchSucc && message.retryCount < 20) {
						// Example: a message first fails with retryCount 0, and each retry adds 1.
						// Retries continue while the count is below 20, so a failure at count 20
						// removes the receiver entry and drops the message.
						dispatcher.handler.postDelayed(dispatcher.new RetryTask(message), 1000L);
					} else { // 若启动App失败，或发送消息重试超过指定次数，则本次丢弃
						receivers.remove(appid);
					}
				} else {
					Logger2.info("boot other service");
					String action = pushConfig.getServiceAction();
					Logger2.info("boot slave action:" + action);
					Intent it = new Intent(action);
					it.setPackage(service.getPackageName());
					PackageManager pMgr = service.getPackageManager();

					List<ResolveInfo> info = pMgr.queryIntentServices(it, 1);

					if (info.size() > 0) {
						Logger2.info("boot startService");
						ContextCompat.startForegroundService(service, it);
						launchSucc = true;
					} else {
						Logger2.info("can't find slave service");
					}

					// 重试次数在20次以内，若启动Slave成功，则一个发送消息周期后（1秒），再次发送消息
					if (launchSucc && message.retryCount < 20) {
						dispatcher.handler.postDelayed(dispatcher.new RetryTask(message), 1000L);
					} else { // 若启动Slave失败，或发送消息重试超过指定次数，则本次丢弃
						receivers.remove(appid);
					}
				}
			}
		}
	}
}
