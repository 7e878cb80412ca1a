/*
 * Reads the packet parcelled under "key.packet" from a broadcast and, when it is present, shows
 * its dialog on a new thread through DialogRunnable; a broadcast with no packet is ignored.
 */
package com.sina.push.spns.packetprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.spns.response.PushDataPacket;

/**
 * 弹窗行为的广播，目前激活dialog。
 * 
 */
public class ShowDialogBroadcastReceiver extends BroadcastReceiver{

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			PushDataPacket packet = intent.getParcelableExtra("key.packet");
			if (packet != null)
				new Thread(new DialogRunnable(context, packet)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
