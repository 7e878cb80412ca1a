/*
 * Connects the app to its push service over Messenger IPC and turns the service's replies into
 * observer events. startReceive binds the service named in PushPreferences. The connection
 * callback then registers this client, sending the app ID and replyMessenger so that replies reach
 * ReceiverHandler. The handler decodes payload, AID and unbind messages and dispatches
 * PacketEvent, AidEvent or StatusEvent through the inherited listener, which must be an
 * Observable. stopReceive unregisters and unbinds, and it also runs when the service sends its
 * unbind message.
 */
package push.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.sina.push.spns.response.PushDataPacket;

import base.BasePacket;
import app.push2.PushPreferences;
import app.push.log.Logger2;
import app.push2.PushDatabase;
import app.push.service.AidMessage;
import app.push.service.PushPayloadMessage;
import app.push.service.RegisterPacket;

/***
 * <p>PushService接收器</p>
 */
public final class PushServiceReceiver extends BasePacket
{
	/**
	 * Sent as replyTo at registration so that the service's messages arrive at ReceiverHandler.
	 * Because the field is final, every registration uses the same reply channel.
	 */
	public final Messenger replyMessenger = new Messenger(new ReceiverHandler());
	public Messenger serviceMessenger;
	/**
	 * Set in onServiceConnected and cleared on disconnect or in stopReceive. stopReceive calls
	 * unbindService only while this is true.
	 */
	public boolean bound = false;
	/**
	 * Filled in by startReceive before binding, then copied into both the register packet and the
	 * unregister packet.
	 */
	public String appId;
	public final Context context;
	
	public PushServiceReceiver(final Context context)
	{
		super(4);
		this.context = context;
	}
	
	public final class ReceiverHandler extends Handler
	{
		@Override
		public void handleMessage(final Message msg)
		{
			switch (msg.what)
			{
				// The bundle is decoded into a PushPayloadMessage and its packet is forwarded. Any
				// exception from decoding or dispatch is logged and the message is dropped.
				case 3: // MSG_TYPE_RECV_MESSAGE
				{
					try
					{
						final PushPayloadMessage payload = new PushPayloadMessage();
						final Bundle data = msg.getData();
						// Gives the bundle this app's class loader so that Parcelable values in it
						// can be unparceled.
						data.setClassLoader(context.getClassLoader());
						payload.fromBundle(data);
						final PushDataPacket packet = payload.packet;
						((Observable) listener).dispatch(new PacketEvent(packet));
					}
					catch (final Exception e)
					{
						Logger2.e(e.getMessage());
					}
				}
				break;
				// The service asks this client to detach. The client first unregisters and
				// unbinds, then stops the service named by the preferences' receiver action,
				// limited to this package.
				case 6: // MSG_TYPE_UNBIND_MASTER
				{
					try
					{
						final Context ctx = context;
						final PushPreferences pref= PushPreferences.getInstance(ctx);
						Logger2.i("PushServiceReceiver " + "MSG_TYPE_UNBIND_MASTER");
						PushServiceReceiver.this.stopReceive();
						final Intent intent = new Intent(pref.getMsgReceiverAction());
						intent.setPackage(ctx.getPackageName());
						ctx.stopService(intent);
					}
					catch (final Exception e)
					{
						final CharSequence s = "PushServiceReceiver stopService err:" + e.toString();
						Logger2.e(s);
					}
				}
				break;
				// The AID is always stored in the static PushPreferences field, even when empty,
				// but it is written to the database only when it is non-empty.
				case 9: // MSG_TYPE_GET_AID_RSP
				{
					try
					{
						final AidMessage aidMsg = new AidMessage();
						final Bundle bundle1 = msg.getData();
						bundle1.setClassLoader(context.getClassLoader());
						aidMsg.appId = bundle1.getString("appid");
						aidMsg.messageType = bundle1.getInt("type");
						final String aid = bundle1.getString("key.aid");
						aidMsg.aid = aid;
						final PushPreferences perference = PushPreferences.getInstance(context);
						PushPreferences.aid = aid;
						if (!TextUtils.isEmpty(aid))
						{
							PushDatabase.getInstance(perference.context).updatePreference("key.aid", aid);
						}
						Logger2.i("ServiceReceiver " + "GET_AID: " + aid);
						((Observable) listener).dispatch(new AidEvent());
					}
					catch (final Exception e)
					{
						Logger2.e(e.getMessage());
					}
				}
				// falls through: the message is also passed on to the default handling
				default:
				{
					// Reached by unknown message codes and by case 9; cases 3 and 6 break before
					// this point.
					super.handleMessage(msg);
				}
			}
		}
	}
	
	public final ServiceConnection connection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(final ComponentName name, final IBinder service)
		{
			// bound is set before the register send, so stopReceive still unbinds even if that
			// send fails.
			bound = true;
			serviceMessenger = new Messenger(service);
			// register client
			final RegisterPacket packet = new RegisterPacket();
			packet.appId = appId;
			packet.messageType = 1;
			// Code 1, with packet messageType 1, is the register request; stopReceive uses 2 for
			// unregister.
			final Message msg = Message.obtain(null, 1);
			msg.replyTo = replyMessenger;
			msg.setData(packet.toBundle());
			try
			{
				serviceMessenger.send(msg);
			}
			catch (final RemoteException e)
			{
				final CharSequence s = "PushServiceReceiver connect err! " + e.getMessage();
				Logger2.e(s);
			}
			// The success log and the connected status event happen even if the send above threw.
			Logger2.i("appid=" + appId + " receiver register succ");
			((Observable) listener).dispatch(new StatusEvent("service connected"));
		}
		
		@Override
		public void onServiceDisconnected(final ComponentName componentName)
		{
			Logger2.e("PushServiceReceiver onServiceDisconnected!");
			bound = false;
			serviceMessenger = null;
		}
	};
	
	public final void startReceive()
	{
		final Context ctx = context;
		final PushPreferences pref= PushPreferences.getInstance(ctx);
		final String action = pref.getServiceAction();
		// Set before bindService so that the asynchronous connection callback can put it into the
		// register packet.
		appId = String.valueOf(pref.getAppId());
		// start service
		final Intent intent = new Intent(action);
		intent.setPackage(ctx.getPackageName());
		// BIND_AUTO_CREATE starts the service if it is not running. The status event is dispatched
		// whatever bindService returns.
		ctx.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		((Observable) listener).dispatch(new StatusEvent("start service action:" + action));
	}
	
	/**
	 * Unregister is sent only when a service Messenger exists. Unbinding happens only while bound,
	 * and bound is then cleared, so a repeated call does not unbind twice.
	 */
	public final void stopReceive()
	{
		final RegisterPacket packet = new RegisterPacket();
		packet.appId = appId;
		packet.messageType = 2;
		// unregister client
		final Message msg = Message.obtain(null, 2);
		msg.setData(packet.toBundle());
		try
		{
			if (serviceMessenger != null)
			{
				serviceMessenger.send(msg);
				Logger2.i("stopReceive " + "MSG_TYPE_UNREGISTER_CLIENT");
			}
		}
		catch (final RemoteException e)
		{
			final CharSequence s = "PushServiceReceiver stop! " + e.getMessage();
			Logger2.e(s);
		}
		if (bound)
		{
			final Context ctx = context;
			final ServiceConnection connection = this.connection;
			ctx.unbindService(connection);
			bound = false;
		}
		Logger2.i("PushServiceReceiver stopReceive! ");
	}
}
