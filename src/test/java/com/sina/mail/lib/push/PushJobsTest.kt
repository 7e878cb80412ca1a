/*
 * Robolectric tests run the app's push start, AppInitializer.init, against a per-test mail server
 * from EntTestEnv and one PushGateway shared by the whole class. setUp points the push client at
 * the gateway, clears the push SDK singletons, records privacy consent and logs in, so each test
 * begins with a logged-in account and no push state. Robolectric does not run started services by
 * itself, so waitUntil repeatedly idles the main looper and hands queued service starts to
 * runStartedServices. Most tests call startPush first, then drive mail, pushes, commands or
 * broadcasts and check notifications, gateway records or uploaded tokens. tearDown destroys every
 * service created along the way.
 */
package com.sina.mail.lib.push

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.widget.ImageView
import app.push2.ImageCache
import java.io.File
import android.os.Looper
import app.push2.PushDatabase
import app.push2.PushLogger
import app.push2.PushPreferences
import app.push2.TrafficCounter
import com.sina.mail.base.BaseApp
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.enterprise.AppInitializer
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.message.MessageListActivity
import com.sina.mail.enterprise.message.MessageLoadKey
import com.sina.mail.enterprise.message.detailv.MessageDetailActivity
import com.sina.mail.enterprise.push.PushManager
import com.sina.mail.enterprise.push.receiver.HuaWeiPushHandleActivity
import com.sina.mail.ixnovik.EntTestEnv
import com.sina.mail.ixnovik.rest.ENTApiManager
import com.sina.mail.lib.push.receiver.MiPushReceiver
import com.sina.mail.lib.push.receiver.VIVOPushReceiver
import com.sina.mail.lib.push.service.HwPushService
import com.sina.push.spns.model.ClickFeedBean
import com.sina.push.spns.service.SinaPushService
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import push.client.EventDispatcher
import spns.SpnsManager
import stubs.pushgateway.PushGateway

/** The push jobs, from AppInitializer against the mail server and push gateway replacements. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {

    /**
     * Started on first use and shared by every test in the class, so any gateway setting a test
     * changes must be reset in setUp, as the heartbeat is.
     */
    companion object {
        val gateway: PushGateway by lazy { PushGateway(0).apply { start() } }
    }

    /**
     * JUnit builds a new instance for each test, so each test gets its own server from
     * EntTestEnv.setUp.
     */
    private val server = EntTestEnv.setUp()
    private val app = RuntimeEnvironment.getApplication()
    private val email = "bob@example.com"
    /**
     * Controllers of the services that runStartedServices created; each service class appears at
     * most once, and tearDown destroys them all.
     */
    private val services = mutableListOf<ServiceController<out Service>>()

    @Before
    fun setUp() {
        // Set before AppInitializer.init runs in startPush, so the push client connects to this
        // gateway.
        System.setProperty("spns.gateway", gateway.address())
        server.setPushGateway(gateway)
        // keepAliveHeartbeatsReconnectsAndObeysCommands lowers this to one second, so every test
        // starts again from 240.
        gateway.setHeartbeatSeconds(240)
        // the push SDK keeps process-wide singletons; each test is a new process
        PushManager2.controller = null
        SpnsManager.instance = null
        PushPreferences.instance = null
        PushPreferences.appId = null
        PushPreferences.aid = null
        PushDatabase.instance = null
        PushLogger.instance = null
        TrafficCounter.instance = null
        EventDispatcher.instance = null
        // Stores the privacy protocol version in the common preferences as already accepted, the
        // consent that startPush expects before push starts.
        DSUtil.setSync(app, "app_pref_common", PreferenceManager.privacyProtocolVersionKey, "PP20230411")
        // Blocks until login completes on the IO dispatcher, so the account exists before any test
        // body runs.
        runBlocking(Dispatchers.IO) { EntTestEnv.login(email, "bob123") }
    }

    @After
    fun tearDown() = services.forEach { it.destroy() }

    /** Idles the main looper (its clock goes on) and runs the services the app started, until condition. */
    private fun waitUntil(seconds: Int = 60, condition: () -> Boolean) {
        // The deadline is wall-clock time, while the looper's clock only moves as idleFor advances
        // it; the default is 60 seconds, and the reconnect wait uses 90.
        val end = System.currentTimeMillis() + seconds * 1000
        // The condition is checked first, so one that is already true returns without idling.
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Each round moves the looper clock 100 ms, starts any services that were queued, then
            // sleeps 20 ms so work on background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            runStartedServices()
            Thread.sleep(20)
        }
    }

    /** Does what the system does with a started service: creates it once, then hands it each start. */
    private fun runStartedServices() {
        while (true) {
            // Each call pops one queued start, and the loop ends when the queue is empty.
            val intent = shadowOf(app).nextStartedService ?: return
            // An intent that resolves to no service is dropped, and the loop goes on to the next.
            val name = app.packageManager.resolveService(intent, 0)?.serviceInfo?.name ?: continue
            // Matching is by class name, so a second start of a service goes to the existing
            // instance's onStartCommand instead of creating another, as the system does.
            val running = services.firstOrNull { it.get().javaClass.name == name }
            if (running != null) {
                running.withIntent(intent).startCommand(0, 1)
                continue
            }
            @Suppress("UNCHECKED_CAST")
            val controller = Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create()
            services += controller
            // Only the push service is made bindable: its binder is registered for an intent with
            // the same action in this package, so a later bindService from the app reaches this
            // instance.
            if (controller.get() is SinaPushService) {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    Intent(intent.action).setPackage(app.packageName),
                    ComponentName(app, name),
                    controller.get().onBind(intent),
                )
            }
            // Each start is given flags 0 and start id 1.
            controller.startCommand(0, 1)
        }
    }

    /**
     * Throws if no push service has been created yet, so it is valid only after startPush.
     */
    private val pushService get() = services.first { it.get() is SinaPushService }.get() as SinaPushService

    /**
     * The gdid is read from the push database; the gateway maps it to the device's aid.
     */
    private fun gdid() = PushDatabase.getInstance(app).getValueByKey("key.gdid")

    /**
     * Null when the server has no setting for this device id or the setting lacks the named field.
     */
    private fun uploadedToken(name: String): String? =
        server.devicePushSetting(ENTApiManager.deviceId)?.get(name)?.asString

    /** The start after consent and login: the push service logs in and its aid is uploaded as the SPNS token. */
    private fun startPush(): String {
        // The login count and the setting object are captured first, so the wait below passes only
        // on a new login and a newly stored setting (compared by reference with !==).
        val logins = gateway.logins()
        val setting = server.devicePushSetting(ENTApiManager.deviceId)
        AppInitializer.init(app)
        waitUntil { gateway.logins() > logins && server.devicePushSetting(ENTApiManager.deviceId) !== setting }
        // The uploaded spns_token must equal the aid that the gateway assigned to this device's
        // gdid.
        assertEquals(gateway.aidOf(gdid()), uploadedToken("spns_token"))
        val aid = gateway.aidOf(gdid())!!
        // Returns only once the gateway sees the aid online and the account's notice_enable is 1.
        waitUntil { gateway.isOnline(aid) && server.pushSetting(email)?.get("notice_enable")?.asInt == 1 }
        return aid
    }

    /**
     * Only notifications on the SPNS channel are counted.
     */
    private fun notifications(): List<Notification> =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
            .filter { it.channelId == "com.sina.mail.enterprise.SPNS" }

    /**
     * The body wraps "正文 " plus the subject in HTML, which the tap test later looks for in the
     * detail page.
     */
    private fun mailTo(subject: String) = server.addMessage(email, "inbox", "alice@example.com", subject, "<p>正文 $subject</p>")

    @Test
    fun startLogsInAndUploadsTheAid() {
        val aid = startPush()
        assertTrue(PushManager2.controller is SpnsPushController)
        assertEquals(aid, PushPreferences.getInstance(app).aid)
        assertEquals(1, server.devicePushSetting(ENTApiManager.deviceId)!!.get("notice_enable").asInt)
        assertEquals(0, server.pushSetting(email)!!.get("inbox_only").asInt) // all folders, as a login sets it
    }

    @Test
    fun keepAliveHeartbeatsReconnectsAndObeysCommands() {
        // Set before startPush so the login answer carries the one-second interval, which the
        // session should adopt as 1000 ms.
        gateway.setHeartbeatSeconds(1)
        val aid = startPush()
        val alarms = shadowOf(pushService.alarmScheduler.alarmManager)
        val beats = gateway.heartbeats()
        waitUntil { pushService.keepAliveManager.session.heartbeatInterval == 1000L }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The heartbeat alarm is identified by its saved intent's action prefix; the test fires
        // its PendingIntent by hand instead of letting the alarm expire.
        val heartbeat = { alarms.scheduledAlarms.firstOrNull { shadowOf(it.operation).savedIntent.action!!.startsWith("com.sina.heartbeat.action.") } }
        waitUntil { heartbeat() != null }
        heartbeat()!!.operation!!.send()
        waitUntil { gateway.heartbeats() > beats }

        val logins = gateway.logins()
        // The gateway drops the aid's connection and returns true if it did.
        assertTrue(gateway.disconnect(aid, 1, 0, 1))
        // an upload is sent only on the data link: wait until this side has taken the login's answer
        waitUntil(90) { gateway.logins() > logins && gateway.isOnline(aid) && pushService.keepAliveManager.session.let { it.state == it.dataState } }

        // Uploads are compared by content, so the wait passes only when these exact bytes reach
        // the gateway.
        pushService.onStart(Intent().putExtra("key.command", 3).putExtra("key.command.params", byteArrayOf(7, 8)), 1)
        waitUntil { gateway.uploads().any { it.contentEquals(byteArrayOf(7, 8)) } }

        val before = gateway.logins()
        // This command with the device's gdid must produce a fresh gateway login.
        pushService.onStart(Intent().putExtra("key.command", 2).putExtra("key.gdid", gdid()), 1)
        waitUntil { gateway.logins() > before }

        // After a boot broadcast, a start of the push service action must be queued; peek leaves
        // that start in the queue.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("com.sina.push.spns.action.SERVICE", shadowOf(app).peekNextStartedService()?.action)

        // After this command and two seconds of looper time, the service must have stopped itself.
        pushService.onStart(Intent().putExtra("key.command", 1), 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(shadowOf(pushService).isStoppedBySelf)
    }

    @Test
    fun newMailIsNotifiedOnceAndAcked() {
        val aid = startPush()
        val mail = mailTo("周会")
        // Exactly one notification: the sender's name is the title and the subject is the text.
        waitUntil { notifications().size == 1 }
        val n = notifications()[0]
        assertEquals("alice", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("周会", n.extras.getString(Notification.EXTRA_TEXT))
        waitUntil { gateway.acks().any { it.aid() == aid } }

        // Pushes again under the last acked message id; after a second mail, exactly two
        // notifications must exist, so the repeated id added none.
        val payload = "{\"extra\":{\"title\":\"a\",\"content\":\"b\",\"sm_acts\":[\"open_message,${mail.mid},1,INBOX\"]}}"
        val msgId = gateway.acks().last().msgId()
        assertTrue(gateway.pushWithId(aid, msgId, payload))
        mailTo("第二封")
        waitUntil { notifications().any { it.extras.getString(Notification.EXTRA_TEXT) == "第二封" } }
        assertEquals(2, notifications().size)
    }

    @Test
    fun tapOpensTheMailOrKeepsTheLaunchArguments() {
        val aid = startPush()
        val mail = mailTo("打开我")
        waitUntil { notifications().isNotEmpty() }
        mailTo("第二封")
        waitUntil { notifications().size == 2 }
        val first = notifications().first { it.extras.getString(Notification.EXTRA_TEXT) == "打开我" }
        // The notification's content intent must target the push handling activity.
        val tap = shadowOf(first.contentIntent).savedIntent
        assertEquals(HuaWeiPushHandleActivity::class.java.name, tap.component!!.className)

        // in the background: the app starts and keeps the mail to open
        Robolectric.buildActivity(HuaWeiPushHandleActivity::class.java, tap).setup()
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component,
            shadowOf(app).nextStartedActivity.component)
        val kept = BaseApp.instance.launchArgs.value.getString("PushMsg")!!
        assertEquals("open_message,${mail.fid},${mail.mid},$email", kept)
        // the main screen, as the splash starts it, opens the kept mail once
        val main = Intent(app, MessageListActivity::class.java)
        Robolectric.buildActivity(MessageListActivity::class.java, main).setup()
        // The sequence drains every started activity, keeping only detail screens, so each call
        // sees only the starts made since the previous call.
        val startedDetails = { generateSequence { shadowOf(app).nextStartedActivity }
            .filter { it.component?.className == MessageDetailActivity::class.java.name }.toList() }
        val launched = startedDetails().single()
        // A second main screen opens nothing, which shows the kept request is used only once.
        Robolectric.buildActivity(MessageListActivity::class.java, main).setup()
        assertTrue(startedDetails().isEmpty())

        // in the foreground: the mail's detail opens
        Robolectric.buildActivity(HuaWeiPushHandleActivity::class.java, tap).setup()
        val open = shadowOf(app).nextStartedActivity
        assertEquals("com.sina.mail.enterprise.message.detailv.MessageDetailActivity", open.component!!.className)
        assertTrue(open.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val key = { intent: Intent -> intent.getParcelableExtra<MessageLoadKey>("messageLoadKey") }
        assertEquals(key(open), key(launched))
        val detail = Robolectric.buildActivity(MessageDetailActivity::class.java, open).setup().get()
        // Waits until both the subject and the HTML body have loaded into the detail screen.
        waitUntil { detail.binding.tvMsgDetailSubject.text == "打开我" && shadowOf(detail.webView).lastLoadDataWithBaseURL?.data?.contains("正文 打开我") == true }

        // a click on a notification the push service showed goes back to the gateway
        val click = ClickFeedBean().apply { msgId = "m-click" }
        // Simulates a click broadcast from a notification that the push service showed; the click
        // must reach the gateway with this aid and then leave the session's pending queue.
        app.sendBroadcast(Intent("com.sina.notification.click.action.1001")
            .putExtra("key.notification.click.packet1001", click))
        waitUntil { gateway.clicks().any { it.msgId() == "m-click" && it.aid() == aid } }
        waitUntil { pushService.keepAliveManager.session.pendingClicks.isEmpty() }
    }

    @Test
    fun dialogPushShowsTheDialog() {
        val aid = startPush()
        // pushDialog returns null on failure; the text dialog must show its message.
        assertNotNull(gateway.pushDialog(aid, 0, "通知", "系统维护", null))
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("系统维护", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        // the image dialog shows the picture (here from the service's icon cache) with its text
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val url = "http://img.example/notice.png"
        // Writes a 40×20 PNG under the cache file name derived from the URL, so the image dialog
        // finds the picture in the cache.
        File(ImageCache.getIconDirectory(), ImageCache.toFileName(url)).apply { parentFile!!.mkdirs() }.outputStream()
            .use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertNotNull(gateway.pushDialog(aid, 21, "新版本", "图片说明", url))
        // Waits for the message to change, because until then the latest dialog is still the text
        // dialog.
        waitUntil { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message == "图片说明" }
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view is ImageView)
    }

    @Test
    fun vendorTokensAreUploaded() {
        // There is no startPush here: each vendor controller is set by hand, then its token
        // callback is invoked directly, and the token must appear in the matching server field.
        AppInitializer.init(app)
        PushManager2.controller = HwPushController()
        // The service is created but never started; onNewToken is called on it directly.
        Robolectric.buildService(HwPushService::class.java).create().get().onNewToken("hw-1")
        waitUntil { uploadedToken("hw_token") == "hw-1" }

        PushManager2.controller = MiPushController()
        MiPushReceiver().onReceiveRegisterResult(app, MiPushCommandMessage(MiPushClient.COMMAND_REGISTER, 0, listOf("mi-1")))
        waitUntil { uploadedToken("mi_token") == "mi-1" }

        PushManager2.controller = VivoPushController()
        VIVOPushReceiver().onReceiveRegId(app, "vivo-1")
        waitUntil { uploadedToken("vivo_token") == "vivo-1" }
    }

    @Test
    fun accountNoticeSwitchIsHonoured() {
        startPush()
        // The switch is stored for the account and uploaded synchronously, so the server must show
        // notice_enable 0 before the mail is sent.
        PreferenceManager.setAccountBoolean(email, PreferenceManager.pushEnableKey, false)
        runBlocking(Dispatchers.IO) { PushManager.uploadAccountPushSetting(email).getOrThrow() }
        assertEquals(0, server.pushSetting(email)!!.get("notice_enable").asInt)
        mailTo("静默")

        PreferenceManager.setAccountBoolean(email, PreferenceManager.pushEnableKey, true)
        runBlocking(Dispatchers.IO) { PushManager.uploadAccountPushSetting(email).getOrThrow() }
        mailTo("提醒")
        waitUntil { notifications().isNotEmpty() }
        // The list must hold only the second subject, so the mail sent while notices were off
        // never produced a notification.
        assertEquals(listOf("提醒"), notifications().map { it.extras.getString(Notification.EXTRA_TEXT) })
    }
}
