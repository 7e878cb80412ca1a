/*
 * Signs an account in and opens the clock-in web screen with a route hash, as the drawer entry
 * does. The loaded URL must carry the login's token, the email and the hash, and it must point at
 * the test server, which serves a page naming the account. A bridge message then sets the subtitle
 * and the page to go back to. Back must reload that hash instead of finishing the activity.
 * Finally the web chrome client's file chooser starts a picker for result and gets back the picked
 * Uri. The web view is taken from WebPreviewLoader.INSTANCE after setup(), because the activity
 * uses that shared instance.
 */
package com.sina.mail.enterprise.reportandclockin

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.webkit.ValueCallback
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.widget.TextView

/** The drawer's clock-in entry logs the web pages in with the account's token; their JS and file chooser. */
@RunWith(RobolectricTestRunner::class)
class ReportAndClockInJobsTest {

    private val server = EntTestEnv.setUp()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun clockInPageLogsInAndFollowsItsScript() {
        // Stores the consent version, so the app treats the privacy protocol as accepted before
        // the screen opens.
        DSUtil.setSync(app, "app_pref_common", PreferenceManager.privacyProtocolVersionKey, "PP20230411")
        val account = runBlocking(Dispatchers.IO) { EntTestEnv.login("alice@example.com", "alice123") }
        // MainNavFragment's clock-in entry
        val intent = Intent(app, ReportAndClockInActivity::class.java).putExtra("routeHash", "!/mail/list/myclockin")
        val screen = Robolectric.buildActivity(ReportAndClockInActivity::class.java, intent).setup()
        val activity = screen.get()
        val web = WebPreviewLoader.INSTANCE.getWebView() as BridgeWebView
        val first = shadowOf(web).lastLoadedUrl
        // The token in the URL must equal the one the login returned, and the hash is the
        // routeHash extra appended after '#'.
        assertTrue(first, first.contains("token=${account.token}&email=alice@example.com") && first.endsWith("#!/mail/list/myclockin"))
        // ent.server points the page at the replacement, which signs the token in and serves the page
        assertTrue(first, first.startsWith(server.baseUrl()))
        // HttpURLConnection uses the default CookieHandler, so installing a CookieManager lets the
        // plain fetch keep cookies the server sets while serving the page.
        java.net.CookieHandler.setDefault(java.net.CookieManager())
        assertTrue(java.net.URL(first).readText().contains("alice@example.com"))

        // the page names itself and its way back through appMClickItem
        web.messageHandlers["appMClickItem"]!!.handler("{\"title\":\"我的打卡\",\"url\":\"!/mail/list/clockin\"}") { }
        assertEquals("我的打卡", activity.findViewById<TextView>(R.id.subtitleText)!!.text.toString())
        // Advances the main looper by 600 ms of fake time, so delayed main-thread work runs before
        // back is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // the page counts as loaded
        // Back does not finish the activity; it loads a script that sets window.location.hash to
        // the url the page sent through appMClickItem.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertTrue(shadowOf(web).lastLoadedUrl.contains("window.location.hash='!/mail/list/clockin'"))

        // a file input opens the system picker (request 789) and gets the picked file
        val pick = Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
        // Robolectric's package manager resolves no activity for an intent unless one is
        // registered, so a picker entry is added for ACTION_GET_CONTENT.
        shadowOf(app.packageManager).addResolveInfoForIntent(pick, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "files"; name = "files.Picker" }
        })
        var picked: Array<Uri>? = null
        val chooser = shadowOf(web).webChromeClient
        chooser.onShowFileChooser(web as WebView, ValueCallback { picked = it }, null)
        // The chooser starts an activity for result on the screen; its request code must be 789.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(789, request.requestCode)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://files/report.pdf")))
        // The Uri in the result's data reaches the ValueCallback as a one-element array.
        assertEquals(Uri.parse("content://files/report.pdf"), picked!!.single())
    }
}
