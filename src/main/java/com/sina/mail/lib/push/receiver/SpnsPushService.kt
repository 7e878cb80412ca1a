/*
 * Receives SPNS client events in a service. Packet events with a nonempty msgId go to the push
 * intent listener along with a prepared hub-activity intent, AID events make the SPNS controller
 * save its token, and status events are logged.
 */
package com.sina.mail.lib.push.receiver

import android.content.Intent
import android.os.IBinder
import com.sina.mail.lib.push.PushManager2
import com.sina.mail.lib.push.SMPush
import com.sina.mail.lib.push.SpnsPushController
import com.sina.push.spns.receiver.PushMsgRecvService
import common.CommonUtils
import push.client.AidEvent
import push.client.Event
import push.client.PacketEvent
import push.client.StatusEvent

class SpnsPushService : PushMsgRecvService() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onEvent(event: Event<*>?) {

        CommonUtils.xi("SpnsPushService", "onPush event:$event")

        // Exceptions, including a failed cast of the controller for AID events, are only printed.
        try {
            if (event is PacketEvent) {
                // A null packet or an empty msgId ends handling silently.
                val packet = event.packet ?: return
                val data = packet.msgId
                CommonUtils.xi("SpnsPushService", "onPush data:$data")

                if (data.isNullOrEmpty()) return
                // The intent is handed to the listener rather than started here; with no listener
                // the message is dropped.
                SMPush.pushIntentListener?.onPushMessage(
                    this,
                    data,
                    Intent(
                        applicationContext,
                        SMPush.hubActivityClass
                    ).apply {
                        putExtra("pushExtraInfo", data)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                )

            } else if (event is AidEvent) {
                (PushManager2.controller as SpnsPushController).requestToken()
            } else if (event is StatusEvent) {
                CommonUtils.logPush(event.message.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
