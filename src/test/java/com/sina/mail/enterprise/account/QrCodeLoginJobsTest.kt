package com.sina.mail.enterprise.account

import android.content.Intent
import android.os.Looper
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.enterprise.common.CommonWebViewManager
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.ixnovik.EntTestEnv
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A scanned web sign-in code opens the confirm page for the picked account; the page's JS result closes it. */
@RunWith(RobolectricTestRunner::class)
class QrCodeLoginJobsTest {

    private val server = EntTestEnv.setUp()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun confirmPageLoadsAndItsResultFinishes() {
        DSUtil.setSync(app, "app_pref_common", PreferenceManager.privacyProtocolVersionKey, "PP20230411")
        runBlocking(Dispatchers.IO) { EntTestEnv.login("alice@example.com", "alice123") }
        val scanned = server.baseUrl() + "scan_wait_confirm.php?code=qr42"
        // the intent ScanActivity builds once the account is picked
        val intent = Intent(app, QrCodeLoginActivity::class.java)
            .putExtra("title", "扫码登录").putExtra("url", scanned).putExtra("accountEmail", "alice@example.com")
        val activity = Robolectric.buildActivity(QrCodeLoginActivity::class.java, intent).setup().get()

        val web = CommonWebViewManager.INSTANCE.webView as BridgeWebView
        val page = shadowOf(web).lastLoadedUrl
        assertTrue(page, page.startsWith("$scanned&token=") && page.endsWith("&clientId=YOUR_CLIENT_ID"))
        // the page the server gives for that address names the account and confirms it
        assertTrue(URL(page).readText().contains("alice@example.com 将登录网页版邮箱"))
        assertTrue(URL("$page&confirm=1").readText().contains("auth_success"))
        assertEquals("alice@example.com", server.qrLogins["qr42"])

        // the page's JS reports the result through the bridge handler
        web.messageHandlers["onQrCodeAuthResult"]!!.handler("{\"action\":\"auth_success\",\"msg\":\"登录成功\"}") { }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
