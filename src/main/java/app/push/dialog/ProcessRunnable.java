package app.push.dialog;

import android.content.Intent;

import app.push.log.Logger2;

import com.sina.push.spns.response.PushDataPacket;

/**
 * A push the service handles itself: a dialog push (type 0, simple, or 21, with an image) goes to
 * the dialog receiver, which shows it.
 */
public final class ProcessRunnable implements Runnable {

    public final ProcessExecutor processor;
    public final PushDataPacket packet;

    public ProcessRunnable(ProcessExecutor processor, PushDataPacket packet) {
        this.processor = processor;
        this.packet = packet;
    }

    @Override
    public void run() {
        int type = packet.messageInfo.getType();
        if (type != 0 && type != 21) {
            Logger2.info("push type " + type + " not shown");
            return;
        }
        Intent intent = new Intent("com.sina.showdialog.action." + processor.service.config.getAppId());
        intent.setPackage(processor.service.getPackageName());
        intent.putExtra("key.packet", packet);
        processor.service.sendBroadcast(intent);
    }
}
