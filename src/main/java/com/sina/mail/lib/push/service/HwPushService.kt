/*
 * Receives Huawei push callbacks. A non-empty new token is handed to PushManager2.controller, but
 * only when that controller is an HwPushController. Empty tokens and token errors are logged and
 * reported to SMPush.errorListener as a PushTokenError under the HUAWEI platform.
 */
package com.sina.mail.lib.push.service

import android.util.Log
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.sina.mail.lib.push.HwPushController
import com.sina.mail.lib.push.PushManager2
import com.sina.mail.lib.push.SMPush
import com.sina.mail.lib.push.error.PushTokenError

class HwPushService : HmsMessageService() {
    /**
     * Only logs the message; the payload is not handled any further here.
     */
    override fun onMessageReceived(message: RemoteMessage?) {
        Log.i(logTag("HwPushService"), "onMessageReceived $message", null)

    }

    override fun onNewToken(token: String?) {
        if (!token.isNullOrEmpty()) {
            val pm = PushManager2.controller
            // A controller of any other type cannot store a Huawei token, so the token is dropped
            // after logging.
            if(pm is HwPushController) {
                pm.saveToken(token)
            } else {
                Log.e(logTag("HwPushService"), "$pm not support huawei token", null)
            }
        } else {
            Log.e(logTag("HwPushService"), "Empty token $token", null)
            SMPush.errorListener?.onError(SMPush.Platform.HUAWEI, PushTokenError("Empty token $token"))
        }
    }

    override fun onTokenError(e: Exception?) {
        Log.e(logTag("HwPushService"), "onTokenError", e)
        // A null exception is still reported, wrapped as a PushTokenError with the text unknown.
        SMPush.errorListener?.onError(SMPush.Platform.HUAWEI, e?.let { PushTokenError(it) } ?: PushTokenError("unknown"))
    }

    // Tag in the form "SMPush[name]", or plain "SMPush" when the name is empty
    private fun logTag(name: String): String =
        if (name.isEmpty()) "SMPush" else "SMPush[$name]"
}
