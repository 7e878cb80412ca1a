/*
 * Shows the push dialog for one packet on its own thread. The thread prepares a Looper before the
 * dialog task is built, prepared and shown.
 */
package com.sina.push.spns.packetprocess;

import android.content.Context;
import android.os.Looper;

import com.sina.push.spns.response.PushDataPacket;

import app.push.dialog.PushDialogTask;

/**
 * 当收到广播时，在线程中激活弹窗行为
 */
public final class DialogRunnable implements Runnable {
	public final PushDataPacket packet;
    public final Context context;

	public DialogRunnable(Context context, PushDataPacket packet) {
		this.context = context;
		this.packet = packet;
	}

    @Override
    public final void run() {
        try {
            Looper.prepare();

            // 弹窗需要在带有 Looper 的线程中运行
            PushDialogTask task = new PushDialogTask(context, packet);
            task.prepare();
            task.show();

            // loop() blocks here and keeps this thread alive to dispatch the dialog's messages;
            // any exception in this method is only printed.
            Looper.loop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
