/*
 * Opens the clock-in screen and drives the web chrome client's geolocation prompt twice with one
 * recording callback. The first prompt, once the main looper idles, starts the permission activity
 * for result. A result listing fine location as denied makes the screen answer false and show a
 * dialog with the denial text. The second prompt is answered false at once, and no new request is
 * started. answers keeps every allow value in call order, so its contents show both how often and
 * how the page was answered.
 */
package com.sina.mail.enterprise.reportandclockin

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.webkit.GeolocationPermissions
import android.webkit.WebView
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.ixnovik.EntTestEnv
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The clock-in page's location request asks for the permission; a denial answers the page and stops further asks. */
@RunWith(RobolectricTestRunner::class)
class ReportGeolocationJobsTest {

    private val server = EntTestEnv.setUp()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun locationRequestAsksOnceAndADenialIsFinal() {
        DSUtil.setSync(app, "app_pref_common", PreferenceManager.privacyProtocolVersionKey, "PP20230411")
        runBlocking(Dispatchers.IO) { EntTestEnv.login("alice@example.com", "alice123") }
        // MainNavFragment's clock-in entry
        val intent = Intent(app, ReportAndClockInActivity::class.java).putExtra("routeHash", "!/mail/list/myclockin")
        val activity = Robolectric.buildActivity(ReportAndClockInActivity::class.java, intent).setup().get()
        val web = WebPreviewLoader.INSTANCE.getWebView() as BridgeWebView
        val chrome = shadowOf(web as WebView).webChromeClient
        val answers = ArrayList<Boolean>()
        // The callback receives origin, allow and retain; only allow is recorded.
        val callback = GeolocationPermissions.Callback { _, allow, _ -> answers += allow }

        chrome.onGeolocationPermissionsShowPrompt("https://webmail.example", callback)
        // Runs posted main-thread work, so the permission request has been started before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val ask = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.sina.mail.lib.permission.PermissionActivity", ask.intent.component!!.className)
        // the user denies it in the system dialog
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, Intent()
            .putExtra("com.sina.mail.PERMISSIONS", arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
            .putExtra("com.sina.mail.PERMISSION_GRANT_RESULTS", intArrayOf(PackageManager.PERMISSION_DENIED)))
        // 200 ms of fake time lets delayed main-thread work run before the answer and the dialog
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(listOf(false), answers)
        assertEquals(app.getString(R.string.permission_location_denied), ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(R.id.tvAlertDialogMsg)!!.text.toString())

        // later requests are refused without asking
        chrome.onGeolocationPermissionsShowPrompt("https://webmail.example", callback)
        assertEquals(listOf(false, false), answers)
        // Null means the second prompt started no activity for result.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }
}
