/*
 * Handles Xiaomi push callbacks. A successful register command yields a token, which is saved only
 * if the active controller is a MiPushController. A clicked notification opens the hub activity
 * with the message content as the pushExtraInfo extra, and the other callbacks only log.
 */
package com.sina.mail.lib.push.receiver

import android.content.Context
import android.content.Intent
import android.util.Log
import com.sina.mail.lib.push.MiPushController
import com.sina.mail.lib.push.PushManager2
import com.sina.mail.lib.push.SMPush
import com.sina.mail.lib.push.SMPush.Platform
import com.sina.mail.lib.push.error.PushTokenError
import com.xiaomi.mipush.sdk.ErrorCode
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class MiPushReceiver: PushMessageReceiver() {
    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        // Only the register command is handled; other commands and a null message have no effect.
        when(message?.command) {
            MiPushClient.COMMAND_REGISTER -> {
                // A failed registration is logged but not sent to the error listener, unlike an
                // empty token below.
                if (message.resultCode != ErrorCode.SUCCESS.toLong()) {
                    Log.e("SMPush[MiPushReceiver]", "onReceiveRegisterResult register error, cmdMsg = $message", null)
                    return
                }
                // The token is the first command argument; missing or empty arguments count as an
                // empty token.
                val miToken = message.commandArguments?.firstOrNull()
                if (miToken.isNullOrEmpty()) {
                    Log.e("SMPush[MiPushReceiver]", "Empty token $miToken", null)
                    SMPush.errorListener?.onError(Platform.MI, PushTokenError("Empty token $miToken"))
                    return
                }
                // The token is kept only when the active controller is a MiPushController;
                // otherwise it is logged and dropped.
                val ctrl = PushManager2.controller
                if (ctrl is MiPushController) {
                    ctrl.saveToken(miToken)
                } else {
                    Log.e("SMPush[MiPushReceiver]", "$ctrl not support mi token", null)
                }
            }
        }

    }

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        Log.i("SMPush[MiPushReceiver]", "onCommandResult $message", null)
    }

    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
        Log.i("SMPush[MiPushReceiver]", "onNotificationMessageArrived $message", null)
    }

    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        val pushMsg = message?.content

        // A click without a context or without content does nothing beyond logging.
        if (context == null || pushMsg.isNullOrEmpty()) {
            Log.e("SMPush[MiPushReceiver]", "onNotificationMessageClicked error, context = $context, pushMsg = $message", null)
            return
        }

        val intentOnClick = Intent(context, SMPush.hubActivityClass)
        intentOnClick.putExtra("pushExtraInfo", pushMsg)
        // Starting an activity from a non-activity context requires NEW_TASK.
        intentOnClick.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intentOnClick)
    }
}
