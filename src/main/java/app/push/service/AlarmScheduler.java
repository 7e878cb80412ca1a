/*
 * Schedules repeating exact alarms for the push service and handles them in an inner broadcast
 * receiver. Each alarm type from 1 to 6 maps to an action string suffixed with the configured app
 * id. setAlarm builds one PendingIntent per type, caches it, and records the type's interval.
 * After handling a broadcast, the receiver re-arms the same type by that interval, so alarms recur
 * until cancelAlarm removes the type. setAlarm and cancelAlarm update both maps while holding the
 * pendingIntents lock. The handled actions send a heartbeat, check or upload logs, ask the service
 * to reconnect, or start an HTTP push task thread.
 */
package app.push.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import app.push.log.Logger2;
import app.push.protocol.HeartbeatPacket;
import keepalive.KeepAliveManager;
import core.PushServiceContext;
import core.PushSession;
import app.push.task.PushTaskRunnable;
import app.push2.LoggableChecker;
import app.push2.PushLogger;
import app.push2.PushPreferences;

import com.sina.push.spns.service.SinaPushService;

import java.io.IOException;
import java.util.HashMap;

/**
 * 定时器调度
 * 
 */
public final class AlarmScheduler {

	/** The service. */
	public final SinaPushService service;
	
	/** The push config. */
	public PushPreferences pushConfig = null;

	/** The {@link AlarmManager}. */
	public final AlarmManager alarmManager;

	/** The pending intents. */
	public final HashMap<Integer, PendingIntent> pendingIntents = new HashMap<Integer, PendingIntent>();

	/** The interval of each alarm. */
	public final HashMap<Integer, Long> triggerTimes = new HashMap<Integer, Long>();

	/** The stats holder. */
	public final PushLogger statsHolder;

	/**
	 * Alarm receiver.
	 */
	public AlarmReceiver alarmReceiver;

	/**
	 * Instantiates a new alarm dispatch.
	 *
	 * @param service
	 *            the service
	 */
	public AlarmScheduler(SinaPushService service) {
		this.service = service;
		pushConfig = PushPreferences.getInstance(service);
		statsHolder = PushLogger.getInstance(service);

		this.alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);

		// The receiver is registered for five of the alarm actions, each suffixed with the app id.
		alarmReceiver = new AlarmReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sina.heartbeat.action." + pushConfig.getAppId());
		filter.addAction("com.sina.log.event.check.action." + pushConfig.getAppId());
		filter.addAction("com.sina.log.event.upload.action." + pushConfig.getAppId());
		filter.addAction("com.sina.pushtask.isruning.action." + pushConfig.getAppId());
		filter.addAction("com.sina.httppushtask.action." + pushConfig.getAppId());
		// On API 33 and up the receiver is registered as not exported, so other apps cannot
		// deliver these actions to it.
		if (Build.VERSION.SDK_INT >= 33) {
			service.registerReceiver(alarmReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			service.registerReceiver(alarmReceiver, filter);
		}

		// Starts the log-upload alarm (type 4, every 7,200,000 ms, which is 2 hours) and the
		// push-task check (type 5, every 600,000 ms, which is 10 minutes). Both fire at once
		// first, because the trigger time passed is the current elapsed time.
		setAlarm(4, 7200000L, SystemClock.elapsedRealtime());
		setAlarm(5, 600000L, SystemClock.elapsedRealtime());
	}

	/**
	 * Cancel alarm.
	 *
	 * @param type
	 *            the alarm type
	 */
	public final void cancelAlarm(int type) {
		synchronized (pendingIntents) {
			PendingIntent pi = null;
			// The interval is removed first, so a broadcast already in flight for this type will
			// not re-arm it. The receiver re-arms only when the type is still in both maps.
			if (triggerTimes.containsKey(type)) {
				triggerTimes.remove(type);
			}

			Logger2.info("cancleAlarm type=" + type);

			// Cancelling needs the same PendingIntent that was scheduled. If none is cached,
			// nothing is cancelled and only a log line is written.
			pi = pendingIntents.get(type);
			if (pi != null) {
				pendingIntents.remove(type);

				alarmManager.cancel(pi);
			} else {
				Logger2.info("cancleAlarm not get PendingIntent");
			}
		}
	}

	/**
	 * Sets the alarm.
	 *
	 * @param alarmType
	 *            the alarm type
	 * @param inervalMS
	 *            the inerval
	 * @param when
	 *            the when
	 */
	public final void setAlarm(int alarmType, long inervalMS, long when) {
		synchronized (pendingIntents) {
			// The interval is recorded on every call, so the receiver re-arms this type with the
			// latest inervalMS.
			triggerTimes.put(alarmType, inervalMS);
			// A PendingIntent is created only the first time a type is set and is reused after
			// that. Rescheduling therefore replaces the pending alarm instead of adding a second
			// one.
			PendingIntent pi = pendingIntents.get(alarmType);
			if (pi == null) {
				Intent intent = null;
				switch (alarmType) {
				case 1: {
					intent = new Intent("com.sina.check.state.action." + pushConfig.getAppId());
					break;
				}

				case 2: { // 心跳
					intent = new Intent("com.sina.heartbeat.action." + pushConfig.getAppId());
					break;
				}

				case 3: {
					intent = new Intent("com.sina.log.event.check.action." + pushConfig.getAppId());
					intent.putExtra("key.event.type", 3);
					break;
				}

				case 4: { // 日志上报
					intent = new Intent("com.sina.log.event.upload.action." + pushConfig.getAppId());
					intent.putExtra("key.event.type", 4);
					break;
				}

				case 5: {
					intent = new Intent("com.sina.pushtask.isruning.action." + pushConfig.getAppId());
					break;
				}
				case 6:
				{
					intent = new Intent("com.sina.httppushtask.action." + pushConfig.getAppId());
					break;
				}
				default:
					break;
				}

				// Types outside 1 to 6 produce no intent, and nothing is scheduled for them.
				if (intent == null) {
					return;
				}

				// The alarmType extra tells the receiver which type to re-arm. setPackage limits
				// delivery to this app's package.
				intent.putExtra("alarmType", alarmType);
				intent.setPackage(service.getPackageName());
				pi = PendingIntent.getBroadcast(service, 0, intent, 0);
				pendingIntents.put(alarmType, pi);

				Logger2.debug("regisiter alarm = " + alarmType + ", inteval=" + inervalMS + ", triggerAtTime=" + when);
			}

			{
				// when is an elapsed-realtime timestamp, not a delay: callers pass now plus the
				// interval, or the current time to fire at once. From API 23 the idle-allowed
				// variant is used.
				if (Build.VERSION.SDK_INT >= 23) {
					AlarmHelper.setExactAlarm(alarmManager, when, pi);
				} else {
                    alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, when, pi);
				}
			}
		}
	}

	/**
	 * 接收定时器广播（心跳、日志检查、日志上报、推送任务检查、HTTP推送任务），处理后按间隔重新设置定时器。
	 */
	public final class AlarmReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {

			try {
				if (intent != null) {
					String action = intent.getAction();

					// The value is 0 when the extra is absent; such broadcasts are handled but
					// never re-armed.
					int locAlarmType = intent.getIntExtra("alarmType", 0);

					if (("com.sina.check.state.action." + pushConfig.getAppId()).equals(action)) {
						// 状态检查定时器无需额外处理
					} else if (("com.sina.heartbeat.action." + pushConfig.getAppId()).equals(action)) {

						PushSession dataPkt = service.keepAliveManager.session;
						long frequence = (dataPkt == null ? null : dataPkt).heartbeatInterval;
						long lastFreqLog = (dataPkt == null ? null : dataPkt).lastActiveTime;

						Logger2.info("HB lastActive=" + lastFreqLog + ", interval=" + frequence);

						// The heartbeat goes out only after a full interval has passed since the
						// session was last active. Otherwise the alarm moves to lastActiveTime
						// plus the interval, and the early return skips the generic re-arm.
						// Example: interval 240000, last active 1000000, now 1100000 gives offset
						// 100000, which is less than 240000, so the next alarm is set for 1240000.
						long offset = SystemClock.elapsedRealtime() - lastFreqLog;
						if (offset < frequence) {
							// 没到心跳发送时间
							Logger2.info("Alarm HB: delayed!");
							setAlarm(2, frequence, lastFreqLog + frequence);
							return;
						}

						final Thread thread;
						// The send runs on a new thread, so the socket write happens off the
						// thread that calls onReceive.
						if (service.keepAliveManager != null) {
							Logger2.info("Alarm HB: sent!");
							final class HeartTask implements Runnable {

								@Override
								public final void run() {
									// The session is read again when the thread runs, and nothing
									// happens if it is null.
									KeepAliveManager keepAliveMgr = service.keepAliveManager;
									PushSession dataPkt = keepAliveMgr.session;
									if (dataPkt != null) {
										PushLogger logger = dataPkt.logger;
										PushPreferences pushConfig = dataPkt.preferences;
										try {
											// 只有在状态正常的逻辑下，才发送心跳包
											if (dataPkt.state.equals(dataPkt.dataState)) {
												Logger2.info("PushTask.DataState.sendHeartBeat");
												// The packet is built from the stored aid and the
												// app id parsed as an int. A non-numeric app id
												// throws NumberFormatException, which is logged as
												// event 14.
												HeartbeatPacket heartbeat = new HeartbeatPacket(pushConfig.getAid(), Integer.parseInt(pushConfig.getAppId()));
												Logger2.info("send: " + heartbeat);
												logger.submitLog(String.valueOf(17), pushConfig.getAid(), pushConfig.getAppId());
												// lastSendTime is stamped before the write, so it is
												// set even if sendMessage then throws.
												dataPkt.lastSendTime = dataPkt.currentTime();
												dataPkt.connection.sendMessage(heartbeat.toPacket());
											}
											// Returning here skips the teardown below. Only an
											// IOException or NumberFormatException reaches it, and
											// that closes the connection and marks the session
											// closed.
											return;
										} catch (IOException e) {
											logger.logNetworkError("heartbeat", e);
										} catch (NumberFormatException e2) {
											logger.submitLog(String.valueOf(14), PushSession.class.getName(), "sendHeartBeat", e2.getMessage());
										}
										// 发送失败时断开连接
										dataPkt.connection.close();
										dataPkt.state = dataPkt.closedState;
									}
								}
							}
							thread = new Thread(new HeartTask());
							thread.start();

						}
					} else if (("com.sina.log.event.check.action." + pushConfig.getAppId()).equals(action)) {
						{
							Logger2.info("检测Log设置接口");
							LoggableChecker logableChecker = new LoggableChecker(statsHolder);
							// The log-setting check runs on the logger's executor instead of the
							// receiver thread.
							statsHolder.executor.submit(logableChecker);
						}

					} else if (("com.sina.log.event.upload.action." + pushConfig.getAppId()).equals(action)) {
						statsHolder.logTrafficStats();

					} else if (("com.sina.pushtask.isruning.action." + pushConfig.getAppId()).equals(action)) {
						service.reconnectIfMaster();
					} else if(("com.sina.httppushtask.action." + pushConfig.getAppId()).equals(action)){

						KeepAliveManager keepAlive = service.keepAliveManager;
						if (keepAlive != null) {
							PushServiceContext mServiceContext = keepAlive.serviceContext;

							if (mServiceContext != null) {
								// A new thread running PushTaskRunnable with 4 starts each time
								// this alarm fires and is stored on the service context. This is
								// skipped when the keep-alive manager or its context is null.
								mServiceContext.thread = new Thread(new PushTaskRunnable(mServiceContext, 4));
								mServiceContext.thread.setName("HttpPush-task");
								mServiceContext.thread.start();
							}
						}

					}

					// The generic re-arm sets the next alarm the interval after now, so late
					// delivery shifts the schedule and is not caught up. Example: type 5 handled
					// at 5000000 is next set for 5600000.
					if (locAlarmType > 0 && pendingIntents.containsKey(locAlarmType)) {
						// 循环往复分发
						Long ll = triggerTimes.get(locAlarmType);
						if (null != ll) {
							setAlarm(locAlarmType, ll.longValue(), SystemClock.elapsedRealtime() + ll.longValue());
						}

					}

					Logger2.info("AlarmReceiver onReceive , action: " + intent.getAction());
				}
			} catch (Exception ex) {
				// Any exception is logged together with the action instead of leaving onReceive.
				Logger2.error("AlarmReceiver onReceive err:" + ex.toString() + "action: " + intent.getAction());
			}
		}
	}
}
