package com.sina.mail.lib.push

import android.app.Activity
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hms.aaid.HmsInstanceId
import com.sina.mail.lib.push.SMPush.Platform
import com.sina.mail.lib.push.error.PushTokenError
import kotlin.concurrent.thread

/**
 * Controller for Huawei's HMS push.
 */
class HwPushController : PushController() {

    override val platform = Platform.HUAWEI

    /**
     * Asks HMS for the token on a worker thread, as HMS forbids the call on the main thread. Where
     * HMS returns no token here, it delivers it later to HwPushService.onNewToken.
     */
    fun fetchToken(activity: Activity) {
        val context = activity.applicationContext
        thread(name = "HwPushToken") {
            try {
                val appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id")
                val token = HmsInstanceId.getInstance(context).getToken(appId, "HCM")
                if (!token.isNullOrEmpty()) {
                    saveToken(token)
                }
            } catch (e: Exception) {
                SMPush.errorListener?.onError(platform, PushTokenError(e))
            }
        }
    }
}
