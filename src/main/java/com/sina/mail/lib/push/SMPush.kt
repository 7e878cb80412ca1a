package com.sina.mail.lib.push

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent

/**
 * Settings and callbacks shared by the push controllers, receivers and the hub activity. The app
 * fills them in AppInitializer.init before any controller is created.
 */
object SMPush {

    enum class Platform {
        HUAWEI, MI, OPPO, VIVO, SPNS
    }

    /**
     * The platforms the app offers, in PushManager.pushProviders; the vendor platforms need no
     * settings of their own here.
     */
    class HuaweiConfig

    class MiConfig {
        companion object {
            const val APP_ID = "MI_APP_ID_PLACEHOLDER"
            const val APP_KEY = "MI_APP_KEY_PLACEHOLDER"
        }
    }

    class OppoConfig

    class VivoConfig

    /**
     * SPNS, Sina's own push service; userAgent is the one the app's API calls send.
     */
    class SpnsConfig(val userAgent: String) {
        /** the app's id at the push server */
        val id = "1001"
        /** starts the push service (SinaPushService) */
        val serviceAction = "com.sina.push.spns.action.SERVICE"
        /** starts the app's message receiver (SpnsPushService) */
        val receiverAction = "com.sina.push.spns.action.MSG_RECEIVER"
        /** the app's channel (wm) and source (from) at the push server */
        val vendor = ""
        val code = ""
    }

    fun interface TokenListener {
        /**
         * oldToken is the token this controller held before, null for the first one.
         */
        fun onTokenChanged(platform: Platform, oldToken: String?, token: String)
    }

    interface ErrorListener {
        fun onError(platform: Platform?, e: Throwable)
    }

    interface IntentProvider {
        /**
         * A push message arrived; extra is its payload ("pushExtraInfo").
         */
        fun onPushMessage(context: Context, extra: String?, intent: Intent?)

        /**
         * The screen a click on a push with this payload opens, or null for none.
         */
        fun createIntent(app: Application, extra: String?): Intent?
    }

    var debug = false

    lateinit var appContext: Application

    /**
     * Started by the receivers when a push is clicked, with the payload in "pushExtraInfo".
     */
    var hubActivityClass: Class<out Activity>? = null

    var tokenListener: TokenListener? = null

    var errorListener: ErrorListener? = null

    var pushIntentListener: IntentProvider? = null
}
