/*
 * Connects the vendor push SDKs to this app's mail server and to the Android notification tray.
 * When the token listener gets a new platform token, or no device id is stored, it saves the token
 * and, on the IO scope, uploads the device-wide setting and then each account's setting. Incoming
 * push payloads are parsed into PushPojo and shown as notifications. A tapped push becomes a
 * mail-detail intent, or the launch intent if no activity is alive or privacy is not accepted. In
 * that case the action is parked in launchArgs until openLaunchPushMsg consumes it.
 */
package com.sina.mail.enterprise.push

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import androidx.core.app.NotificationCompat
import app.push.log.Logger2
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.sina.mail.base.BaseApp
import com.sina.mail.common.log.SMLog
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.MailCore
import com.sina.mail.ixnovik.ENTAccount
import com.sina.mail.ixnovik.ENTApiException
import com.sina.mail.ixnovik.rest.ENTApiManager
import com.sina.mail.ixnovik.utils.UserAgentHelper
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.GlobalErrorHandler
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.message.MessageLoadKey
import com.sina.mail.enterprise.message.detailv.MessageDetailActivity
import com.sina.mail.enterprise.rest.AppApiManager
import com.sina.mail.lib.push.PushManager2
import com.sina.mail.lib.push.SMPush
import com.sina.mail.enterprise.R
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okio.ByteString.Companion.encode

object PushManager {

    /**
     * One shared Gson parses every push payload, both for display in onPushMessage and for the tap
     * action in createIntent.
     */
    private val gson: Gson = GsonBuilder().create()

    /**
     * One config per SMPush platform, five in all. The SPNS entry is the only one built with this
     * app's user agent.
     */
    val pushProviders = listOf(
        SMPush.HuaweiConfig(),
        SMPush.MiConfig(),
        SMPush.OppoConfig(),
        SMPush.VivoConfig(),
        SMPush.SpnsConfig(UserAgentHelper.buildUserAgent())
    )


    /**
     * deviceId is read from the "api_sp" store without throwing, so a read failure gives null.
     * That null counts as missing, the same as an empty string.
     */
    val tokenListener: SMPush.TokenListener = SMPush.TokenListener { platform, old, token ->
        val deviceId: String? = DSUtil.getSyncNoThrow(MailCore.application, "api_sp", ENTApiManager.deviceIdKey).getOrNull()
        SMLog.infoWithTag("PUSH", "PushManager.onTokenGet, oldToken = $old, newToken = $token, deviceId = $deviceId")
        // An unchanged token still triggers a re-upload when no device id is stored yet, so the
        // server registration is retried until a device id exists.
        if (token != old || deviceId.isNullOrEmpty()) {
            val key = when (platform) {
                SMPush.Platform.HUAWEI -> PreferenceManager.hwPushTokenKey
                SMPush.Platform.MI -> PreferenceManager.miPushTokenKey
                SMPush.Platform.OPPO -> PreferenceManager.oppoPushTokenKey
                SMPush.Platform.VIVO -> PreferenceManager.vivoPushTokenKey
                SMPush.Platform.SPNS -> PreferenceManager.spnsPushTokenKey
            }
            // The token is saved under its platform's key before the upload runs, because
            // buildGlobalPushParam reads it back from that same key.
            DSUtil.setSyncNoThrow(ENTApp.getInstance(), "app_pref_common", key, token)

            // The global setting goes first, then each account in turn. Each upload returns a
            // Result instead of throwing, so one account failing does not stop the others.
            pushScope.launch {
                uploadGlobalPushSetting()
                MailCore.accountRepo.loadAccounts().forEach { uploadAccountPushSetting(it.email) }
            }
        }
    }

    /**
     * Failures are written to both SMLog and Logger2. A null platform is logged under the text
     * "Null platform".
     */
    val errorListener: SMPush.ErrorListener = object : SMPush.ErrorListener {
        override fun onError(p: SMPush.Platform?, e: Throwable) {
            SMLog.wtf("PUSH", e)
            Logger2.error(p?.name ?: "Null platform", e)
        }
    }


    val pushReceiver = object : SMPush.IntentProvider {
        override fun onPushMessage(context: Context, extra: String?, intent: Intent?) {
            // A payload that fails to parse is logged and dropped, so no notification is shown for
            // it.
            val pojo = try {
                gson.fromJson(extra, PushPojo::class.java)
            } catch (e: Exception) {
                val msg = "PushManager.showCustomNotification fail, pushMsg = $extra"
                SMLog.errorWithTag(msg, "PUSH")
                Logger2.error(msg, e)
                null
            }
            if (pojo != null) {
                // The intent handed in by the SDK goes into the notification's PendingIntent
                // unchanged.
                PushManager.showNotification(pojo, intent)
            }
        }

        override fun createIntent(app: Application, extra: String?): Intent? {
            val pushMsg = try {
                // Only the first sm_acts entry is used. A missing extra, an absent or empty list,
                // or bad JSON all throw, and the catch turns them into a null pushMsg.
                gson.fromJson(extra, PushPojo::class.java).extra!!.acts!![0]
            } catch (e: Exception) {
                val msg = "PushManager.parsePushJson fail, pushJson = $extra"
                SMLog.errorWithTag(msg, "PUSH")
                Logger2.error(msg, e)
                null
            }
            // No live activities is treated as a fresh launch. The tap is then deferred to
            // openLaunchPushMsg rather than opening the mail directly.
            val isNewLaunch = !(BaseApp.instance.activityCount > 0)
            val privacyAccepted = PreferenceManager.isPrivacyProtocolAccepted()

            return try {
                SMLog.infoWithTag(
                    "PUSH",
                    "PushManager.dispatch pushMsg = $pushMsg, isNewLaunch = $isNewLaunch, " +
                        "from = PushManager.buildClickRouteIntent",
                )
                // 如果当前在前台，直接处理点击推送
                if (!isNewLaunch && privacyAccepted) {
                    // The action is a comma-separated string. Only "open_message" produces an
                    // intent; any other action, or a null one, returns null.
                    if (pushMsg.isNullOrEmpty()) {
                        null
                    } else {
                        val clickAction = pushMsg.split(",")
                        when (clickAction[0]) {
                            "open_message" -> PushManager.buildClickIntent(app, clickAction)
                            else -> null
                        }
                    }
                }
                // 如果当前在后台，先启动App并保存推送消息
                else {
                    // When the app is in the background or privacy is not yet accepted, the raw
                    // action is stored in launchArgs under "PushMsg" and the app's launch intent
                    // is returned instead.
                    val pushClearIntent = app.packageManager.getLaunchIntentForPackage(app.packageName)
                    // The action is stored only if the package has a launch intent. A null pushMsg
                    // is stored as null, which openLaunchPushMsg then ignores.
                    pushClearIntent?.apply {
                        BaseApp.instance.launchArgs.value.putString("PushMsg", pushMsg)
                    }
                }
            } catch (e: Exception) {
                // Covers the IndexOutOfBounds or number-format errors buildClickIntent can throw
                // on a short or malformed action; these return null.
                val msg = "PushManager.dispatch fail, pushMsg = $pushMsg, isNewLaunch = $isNewLaunch, " +
                    "from = PushManager.buildClickRouteIntent"
                SMLog.errorWithTag(msg, "PUSH")
                Logger2.error(msg, e)
                null
            }
                .also {
                    // Every result, including null, is logged in intent-URI form.
                    SMLog.infoWithTag("PUSH", "create intent: ${it?.toUri(Intent.URI_INTENT_SCHEME)}")
                }
        }
    }


    /**
     * Starts at 1 and is pre-incremented on each notify, so the first notification gets id 2. Ids
     * keep rising, so a new notification never replaces an earlier one.
     */
    private var notificationId = 1
    /**
     * With SupervisorJob, a failed upload coroutine does not cancel the scope, so later token
     * events can still launch.
     */
    private val pushScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineName("Push"))



    // 推送消息体
    @Keep
    data class PushPojo(
        @SerializedName("extra")
        val extra: PushExtra?
    ) {

        @Keep
        data class PushExtra(
            @SerializedName("title")
            val title: String?,
            @SerializedName("content")
            val content: String?,
            @SerializedName("sm_acts")
            val acts: List<String>?
        )
    }


    /**
     * Runs on whatever thread the SDK calls onPushMessage from. It shares the notificationId
     * counter with every other call.
     */
    private fun showNotification(pojo: PushPojo, intent: Intent?) {
        val notificationManager =
            ENTApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // A missing title falls back to the app name, and missing content to an empty string.
        val title = pojo.extra?.title ?: ENTApp.getInstance().getString(R.string.app_name)
        val content = pojo.extra?.content ?: ""

        // Each notification's PendingIntent has the notification's own id as its request code.
        val pendingIntent = PendingIntent.getActivity(ENTApp.getInstance(), notificationId + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        // From API 26 a notification needs a channel. Creating a channel with an existing id does
        // not add a second one, so calling this on every push is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            val channel_id = "com.sina.mail.enterprise.SPNS"
            val channel = NotificationChannel(channel_id, "新邮件通知", NotificationManager.IMPORTANCE_DEFAULT)//创建通知通道
            notificationManager.createNotificationChannel(channel)

            val builder = Notification.Builder(ENTApp.getInstance(), channel_id)
            builder.setSmallIcon(R.mipmap.ic_launcher)  //状态栏小图标
            builder.setAutoCancel(true)  //当点击通知后自动取消
            builder.setWhen(System.currentTimeMillis())  //通知被创建的时间
            builder.setContentTitle(title)  //设置通知的标题
            builder.setContentText(content)  //设置通知的详细内容
            builder.setContentIntent(pendingIntent)
            notificationManager.notify(//创建一个通知
                ++notificationId,//通知的id，当这个id与之前的一个id相同时，那么会显示最后一个id的通知，前面的通知会消失。
                builder.build()//构建通知
            )
        }
        else {
            // Below API 26 there are no channels, so the compat builder is made without a channel
            // id.
            val builder = NotificationCompat.Builder(ENTApp.getInstance())
            builder.setSmallIcon(R.mipmap.ic_launcher)
            builder.setAutoCancel(true)
            builder.setWhen(System.currentTimeMillis())
            builder.setContentTitle(title)
            builder.setContentText(content)
            builder.setContentIntent(pendingIntent)
            notificationManager.notify(
                ++notificationId,
                builder.build()
            )
        }
    }

    /**
     * 构建用户推送配置的Json
     */
    private fun buildAccountPushParam(email: String): String {
        // pref may be null. Each check below compares with an exact Boolean, so a missing pref or
        // key falls to the default branch.
        val pref = PreferenceManager.getAccountPref(email)
        val param = JsonObject()
        param.addProperty("type", "minfo")
        param.addProperty("userid", email)
        // Push is reported off only when the preference is explicitly false; null or missing gives
        // 1.
        param.addProperty(
            "notice_enable",
            if (pref?.get(PreferenceManager.pushEnableKey) == false) 0 else 1
        )
        // A true inbox-only preference is sent as 1, and anything else as 0.
        param.addProperty(
            "inbox_only",
            if (pref?.get(PreferenceManager.pushInboxOnlyKey) == true) 1 else 0
        )
        // notice_mode is 1 only when night silence is explicitly on.
        param.addProperty(
            "notice_mode",
            if (pref?.get(PreferenceManager.pushNightSilenceKey) == true) 1 else 0
        )
        return param.toString()
    }

    /**
     * 构建全局推送设置Json, 包括当前推送平台的token
     */
    private fun buildGlobalPushParam(): String? {
        // Without an active controller, no platform is known, so there is no token to upload and
        // null is returned.
        val platform = PushManager2.controller?.platform
        if (platform == null) {
            SMLog.infoWithTag("PUSH", "buildGlobalPushSettingParam platform null")
            return null
        }
        val tokenPair = when (platform) {
            SMPush.Platform.HUAWEI ->
                "hw_token" to PreferenceManager.readCommonString(PreferenceManager.hwPushTokenKey)
            SMPush.Platform.MI ->
                "mi_token" to PreferenceManager.readCommonString(PreferenceManager.miPushTokenKey)
            SMPush.Platform.OPPO ->
                "oppo_token" to PreferenceManager.readCommonString(PreferenceManager.oppoPushTokenKey)
            SMPush.Platform.VIVO ->
                "vivo_token" to PreferenceManager.readCommonString(PreferenceManager.vivoPushTokenKey)
            SMPush.Platform.SPNS ->
                "spns_token" to PreferenceManager.readCommonString(PreferenceManager.spnsPushTokenKey)
        }
        // A platform whose token was never saved by tokenListener yields null rather than an empty
        // token field.
        if (tokenPair.second.isNullOrEmpty()) {
            SMLog.infoWithTag("PUSH", "buildGlobalPushSettingParam token null $tokenPair")
            return null
        }

        val param = JsonObject()
        param.addProperty("type", "minfo")
        param.addProperty("notice_enable", 1)
        param.addProperty("sinapush", true)
        // The JSON field name depends on the platform. For example, MI gives "mi_token" with the
        // value stored under miPushTokenKey.
        param.addProperty(tokenPair.first, tokenPair.second)
        return param.toString()
    }

    /** A push tapped while no screen was alive: its kept mail opens once, from the main screen. */
    fun openLaunchPushMsg(activity: Activity) {
        // The key is removed before the action is handled, so a second call, such as on
        // recreation, finds nothing.
        val pushMsg = BaseApp.instance.launchArgs.value.getString("PushMsg") ?: return
        BaseApp.instance.launchArgs.value.remove("PushMsg")
        val clickAction = pushMsg.split(",")
        if (clickAction[0] == "open_message") {
            // buildClickIntent failures from short or malformed actions are swallowed by
            // runCatching, and no activity is started.
            runCatching { buildClickIntent(activity.application, clickAction) }.onSuccess { activity.startActivity(it) }
        }
    }

    // 解析推送的点击事件，构建打开邮件详情的Intent
    private fun buildClickIntent(content: Application, clickAction: List<String>): Intent {
        // Expected fields: [0] action, [1] mid, [2] a third value, [3] mailbox, which is
        // lowercased. With fewer than four parts this throws.
        val mailbox = clickAction[3].lowercase()
        val mid = clickAction[1]
        // An all-digit mid, such as "open_message,123,x,INBOX", gives SinaMid("inbox", 123, "x").
        // Otherwise field [2] must parse as a Long for ImapUid.
        return if (TextUtils.isDigitsOnly(mid)) {
            MessageDetailActivity.IntentBuilder.createIntent(
                content,
                MessageLoadKey.SinaMid(mailbox, mid.toInt(), clickAction[2])
            )
        }
        else {
            MessageDetailActivity.IntentBuilder.createIntent(
                content,
                MessageLoadKey.ImapUid(mailbox, mid, clickAction[2].toLong())
            )
        }.also {
            // 以新任务启动
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }


    @WorkerThread
    fun uploadAccountPushSetting(email: String): Result<Unit> {
        SMLog.infoWithTag("PUSH", "uploadAccountPushSetting start $email")

        try {
            // An email not found, or not an ENTAccount, is treated as success with no network
            // call.
            val account = (MailCore.accountRepo.findAccount(email) as? ENTAccount)
                ?: return Result.success(Unit)

            ENTApiManager.executeFmCall(
                AppApiManager.appFMApi
                    .setAccountPushSetting(account.accessToken, ENTApiManager.deviceId, buildAccountPushParam(email))
            )

            return Result.success(Unit)
        } catch (e: Throwable) {
            val ex = GlobalErrorHandler.unwrapError(e)
            // ENTApiException is not logged here, but it is still returned as a failure like any
            // other error.
            if (ex !is ENTApiException) {
                SMLog.errorWithTagAndThrowable("PUSH", "uploadAccountPushSetting fail $email", ex)
            }
            return Result.failure(ex)
        }
    }

    /**
     * 上传设备的全局推送设置
     */
    @WorkerThread
    private fun uploadGlobalPushSetting(): Result<Unit> {
        SMLog.infoWithTag("PUSH", "uploadGlobalPushSetting start")
        try {
            // A null param, from no platform or no token, becomes a failure through error(). It
            // skips the network call and is logged like any non-API error.
            val param = buildGlobalPushParam() ?: error("param null")
            val deviceId = ENTApiManager.deviceId
            // HMAC-SHA1 签名
            val sign = (deviceId + param).encode(Charsets.UTF_8)
                .hmacSha1("YOUR_PUSH_SIGN_KEY".encode(Charsets.UTF_8))
                .hex()
            ENTApiManager.executeFmCall(
                AppApiManager.appFMApi
                    .setGlobalPushSetting(deviceId, param, sign)
            )

            return Result.success(Unit)
        } catch (e: Throwable) {
            val ex = GlobalErrorHandler.unwrapError(e)
            if (ex !is ENTApiException) {
                SMLog.errorWithTagAndThrowable("PUSH", "uploadGlobalPushSetting fail", ex)
            }
            return Result.failure(ex)
        }
    }
}
