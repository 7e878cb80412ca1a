/*
 * Handles vivo push callbacks. A nonempty registration id is saved only when the active controller
 * is a VivoPushController. A clicked notification with skip content opens the hub activity with
 * that content as the pushExtraInfo extra.
 */
package com.sina.mail.lib.push.receiver

import android.content.Context
import android.content.Intent
import com.sina.mail.lib.push.PushManager2
import com.sina.mail.lib.push.SMPush
import com.sina.mail.lib.push.SMPush.Platform
import com.sina.mail.lib.push.VivoPushController
import com.sina.mail.lib.push.error.PushTokenError
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver
import common.CommonUtils

class VIVOPushReceiver : OpenClientPushMessageReceiver() {

    override fun onReceiveRegId(context: Context?, regId: String?) {
        CommonUtils.xi("VIVOPushReceiver", " Vivo: regId: $regId")

        // Null or empty ids are logged and reported to the error listener as a PushTokenError.
        if (regId.isNullOrEmpty()) {
            CommonUtils.xe("VIVOPushReceiver", "Empty token $regId", null)
            SMPush.errorListener?.onError(Platform.VIVO, PushTokenError("Empty token $regId"))
            return
        }

        val ctrl = PushManager2.controller
        // Any other controller leaves the id unsaved, and the id is only logged.
        if (ctrl is VivoPushController) {
            ctrl.saveToken(regId)
        } else {
            CommonUtils.xe("VIVOPushReceiver", "$ctrl not support vivo token", null)
        }
    }

    override fun onNotificationMessageClicked(context: Context?, message: UPSNotificationMessage?) {
        val pushMsg = message?.skipContent
        CommonUtils.xw("VIVOPushReceiver", " Vivo: onNotificationMessageClicked: $pushMsg", null)

        // Without a context or skip content, the click is logged and ignored.
        if (context == null || pushMsg.isNullOrEmpty()) {
            CommonUtils.xe("VIVOPushReceiver", "VIVOPushReceiver ->processMessage error, context = $context, dataMessage = $message", null)
            return
        }

        val intent = Intent(context, SMPush.hubActivityClass)
        intent.putExtra("pushExtraInfo", pushMsg)
        // NEW_TASK is required to start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
