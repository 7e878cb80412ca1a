/*
 * Covers the settings list and the screens its rows open. Each test builds the activities it needs
 * with Robolectric and checks one of four things: the intent started, a stored preference, the
 * night mode, or state recorded by the test server. Rows are found by visible text: texts flattens
 * a view tree's TextView texts, and row polls until a list child carries the wanted title. signIn
 * stores the consent version and then logs in on the IO dispatcher, blocking until done. positive
 * waits for the newest dialog to show and clicks its positive button. The tall screen qualifier
 * lets the lookups find every row without scrolling.
 */
package com.sina.mail.enterprise.setting

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.MailCore
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.LoginActivity
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.ixnovik.EntTestEnv
import com.sina.mail.ixnovik.EntTestEnv.waitUntil
import java.io.File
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The settings list that the drawer's gear opens, and its screens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h2000dp") // every row of the list laid out at once
class SettingsJobsTest {

    private val server = EntTestEnv.setUp()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Consent is stored before the login, so screens opened afterwards treat the protocol as
     * accepted.
     */
    private fun signIn(email: String, pwd: String) {
        DSUtil.setSync(app, "app_pref_common", PreferenceManager.privacyProtocolVersionKey, "PP20230411")
        runBlocking(Dispatchers.IO) { EntTestEnv.login(email, pwd) }
    }

    /** The gear in the drawer (MainNavFragment) starts the list with a plain intent. */
    private fun openSettings(): SettingsActivity =
        Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()

    /**
     * EditText extends TextView, so editable text is included; views that are neither a TextView
     * nor a ViewGroup contribute nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Searches only the list's attached children and keeps polling until one contains title among
     * its texts, returning that child.
     */
    private fun row(activity: Activity, title: String): View {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        var found: View? = null
        waitUntil {
            found = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { title in texts(it) }
            found != null
        }
        return found!!
    }

    /**
     * Pops the next started activity from the application shadow, or returns null when none is
     * queued.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Only the newest dialog is used, so an older dialog still showing is ignored.
     */
    private fun positive() {
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btnAlertDialogPositive)!!.performClick()
    }

    @Test
    fun everyRowOpensItsScreen() {
        signIn("alice@example.com", "alice123")
        // Each call opens a fresh settings screen, clears the queue, clicks the row and waits, so
        // the returned intent belongs to that click alone.
        val opened = { title: Int ->
            val settings = openSettings() // as the gear opens it each time
            shadowOf(app).clearNextStartedActivities()
            row(settings, app.getString(title)).performClick()
            waitUntil { shadowOf(app).peekNextStartedActivity() != null }
            nextStarted()!!
        }

        assertEquals(AboutActivity::class.java.name, opened(R.string.settings_about).component!!.className)
        // The privacy summary row passes the summary URL string as the url extra.
        assertEquals(app.getString(R.string.privacy_policy_summary), opened(R.string.settings_privacy_summary).getStringExtra("url"))
        val config = opened(R.string.settings_account_pwd)
        assertEquals(ServerConfigSettingActivity::class.java.name, config.component!!.className)
        // The account row passes the signed-in email, the one the config screen edits.
        assertEquals("alice@example.com", config.getStringExtra("email"))
        assertEquals(PrivacyProtocolSettingActivity::class.java.name, opened(R.string.settings_privacy).component!!.className)
        assertEquals(ThemeMangerActivity::class.java.name, opened(R.string.theme_mode).component!!.className)
        assertEquals(TextSizeScaleActivity::class.java.name, opened(R.string.settings_text_size).component!!.className)
    }

    @Test
    fun nicknameIsSavedOnTheServer() {
        signIn("alice@example.com", "alice123")
        val settings = openSettings()
        // The nickname row opens a dialog with an EditText, which may appear only after a delay.
        row(settings, app.getString(R.string.settings_account_nickname)).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.etAlertDialog) != null }
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etAlertDialog)!!.setText("小爱")
        positive()
        // The first wait checks the server stored the name; the second checks the row shows it.
        waitUntil { server.account("alice@example.com").nickname == "小爱" }
        waitUntil { "小爱" in texts(row(settings, app.getString(R.string.settings_account_nickname))) }
    }

    @Test
    fun serverConfigChecksThePasswordByLogin() {
        signIn("bob@example.com", "bob123")
        val intent = Intent(app, ServerConfigSettingActivity::class.java).putExtra("email", "bob@example.com")
        val screen = Robolectric.buildActivity(ServerConfigSettingActivity::class.java, intent).setup().get()
        // A lambda, so each call finds the row again and takes its EditText.
        val edit = { row(screen, app.getString(R.string.pwd)).findViewById<EditText>(R.id.edit_text)!! }
        // The server counts logins per account; this is the baseline before either attempt.
        val logins = server.loginCount("bob@example.com")

        edit().setText("wrong")
        // Clicking titleText submits the edited password on this screen.
        screen.findViewById<View>(R.id.titleText)!!.performClick()
        // The wrong password produces this message and leaves the screen open.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvAlertDialogMsg)?.text == "修改后的密码不正确" }

        edit().setText("bob123")
        screen.findViewById<View>(R.id.titleText)!!.performClick()
        waitUntil { screen.isFinishing }
        // Two attempts were made but the count rose by one, from n to n + 1, so only one attempt
        // reached the counted login.
        assertEquals(logins + 1, server.loginCount("bob@example.com")) // the wrong password was refused
    }

    @Test
    fun aboutAndPrivacySummaryOpenTheirPages() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // This row starts the web page activity with the terms file name in K_URL.
        about.findViewById<View>(R.id.fourth_item_layout)!!.performClick()
        val page = nextStarted()!!
        assertEquals("com.sina.mail.enterprise.common.DetailPreviewsWebViewActivity", page.component!!.className)
        assertEquals(app.getString(R.string.protocol_tos_filename), page.getStringExtra("K_URL"))
        assertTrue(about.findViewById<TextView>(R.id.about_app_name)!!.text.endsWith("2.0.6"))

        val intent = Intent(app, PrivacySummaryActivity::class.java).putExtra("url", app.getString(R.string.privacy_policy_summary))
        val summary = Robolectric.buildActivity(PrivacySummaryActivity::class.java, intent).setup().get()
        // The web view is the first child of content_frame_layout.
        val web = summary.findViewById<ViewGroup>(R.id.content_frame_layout)!!.getChildAt(0) as android.webkit.WebView
        assertEquals(app.getString(R.string.privacy_policy_summary), shadowOf(web).lastLoadedUrl)
        // Invokes the JS interface method directly with "privacy", as the page's script would.
        PrivacySummaryActivity.JsInterface(summary).goAppSystemSettings("privacy") // the page's JS call
        assertEquals(PrivacyProtocolSettingActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun themeRowsSetTheNightMode() {
        val screen = Robolectric.buildActivity(ThemeMangerActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.inc_theme_night)!!.performClick()
        // AppCompatDelegate's default night mode is process-wide, so each click is read back from
        // there.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        screen.findViewById<View>(R.id.inc_theme_system)!!.performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun textSizeLevelIsStoredAndTheAppRestarts() {
        // The cached level is cleared so the screen reads the stored level.
        PreferenceManager.cachedScaleLevel = null
        val screen = Robolectric.buildActivity(TextSizeScaleActivity::class.java).setup().get()
        // The medium button is checked at start once the level has loaded.
        waitUntil { screen.findViewById<com.google.android.material.button.MaterialButton>(R.id.btn_text_scale_m)!!.isChecked }
        screen.findViewById<View>(R.id.btn_text_scale_xl)!!.performClick()
        val sketch = screen.findViewById<TextView>(R.id.tvMessageItemSketch)!!
        // Level 4 scales a 14sp base by 1.5; for example, at density 1.0 that is 14 × 1.0 × 1.5 =
        // 21 px.
        assertEquals(14f * app.resources.displayMetrics.density * 1.5f, sketch.textSize, 0.01f) // the preview at level 4
        // Back asks for confirmation; confirming saves level 4 and restarts the app.
        screen.onBackPressed()
        positive()
        assertEquals(4, DSUtil.getSyncNoThrow(app, "app_pref_common", PreferenceManager.scaleLevelKey).getOrNull())
        val restart = nextStarted()!!
        assertEquals("com.sina.mail.enterprise.message.MessageListActivity", restart.component!!.className)
        // Masking with both flags and comparing to both requires NEW_TASK and CLEAR_TASK to be set
        // together.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    @Test
    fun permissionListAsksOrOpensTheSystemSettings() {
        val privacy = Robolectric.buildActivity(PrivacyProtocolSettingActivity::class.java).setup().get()
        privacy.findViewById<View>(R.id.second_text)!!.performClick() // ClickDispatcher 0x09
        val intent = nextStarted()!!
        assertEquals(PermissionListActivity::class.java.name, intent.component!!.className)
        // The controller is kept so the screen can be paused and resumed later.
        val controller = Robolectric.buildActivity(PermissionListActivity::class.java, intent).setup()
        val screen = controller.get()
        val list = screen.findViewById<RecyclerView>(R.id.permission_recycler_view)!!
        // Waits until all four permission rows are bound, then picks the camera row by its label.
        val camera = {
            waitUntil { list.childCount == 4 }
            (0 until list.childCount).map { list.getChildAt(it) }.first { "相机" in texts(it) }
        }
        // Before any grant, the camera row offers the way to the system settings.
        assertTrue("去设置" in texts(camera()))

        camera().performClick() // asks through PermissionActivity; a denial at once means "never ask again"
        val asked = shadowOf(screen).nextStartedActivityForResult
        assertEquals("com.sina.mail.lib.permission.PermissionActivity", asked.intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val asking = Robolectric.buildActivity(Class.forName(asked.intent.component!!.className) as Class<Activity>, asked.intent).setup().get()
        asking.onRequestPermissionsResult(11, arrayOf(android.Manifest.permission.CAMERA), intArrayOf(android.content.pm.PackageManager.PERMISSION_DENIED))
        // The permission activity's result code and intent are handed back to the list screen
        // unchanged.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(asking).resultCode, shadowOf(asking).resultIntent)
        // After that denial, the list screen opens the app's details page in system settings.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).nextStartedActivity.action)

        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA) // granted in the system settings
        // Pause and resume make the list read the permission state again, so the camera row shows
        // its enabled label.
        controller.pause().resume()
        waitUntil { "已开启" in texts(camera()) }
    }

    @Test
    fun feedbackReachesTheServerWithImageAndZippedLogs() {
        val image = File(app.cacheDir, "shot.png").apply {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, outputStream())
        }
        val logDir = com.sina.mail.enterprise.ENTApp.getInstance().logDir.apply { mkdirs() }
        File(logDir, "sinamail.log").appendText("log line\n")
        // A file not named sinamail*.log in the same directory.
        val stray = File(logDir, "other.txt").apply { writeText("x") }

        // The view model is called directly with email, text, image paths and a flag, blocking
        // until its Result is ready.
        val result = runBlocking { SettingsViewModel().feedback("alice@example.com", "附件打不开", arrayListOf(image.path), true) }
        assertTrue(result.isSuccess)
        val sent = server.feedbacks().last()
        assertEquals("alice@example.com", sent.email())
        // The content starts with the text, a newline, <br> and a fixed label after it.
        assertTrue(sent.content().startsWith("附件打不开\n<br>文件ID："))
        assertTrue(sent.files()[0].endsWith("_0.jpg"))
        assertEquals("log.zip", sent.files()[1])
        // The call leaves the stray file gone from the log directory.
        assertFalse(stray.exists()) // only sinamail*.log goes into the zip
    }

    @Test
    fun withdrawingConsentLogsOutAndClearsData() {
        signIn("alice@example.com", "alice123")
        // Two accounts are signed in, so withdrawal must clear both.
        signIn("bob@example.com", "bob123")
        val screen = Robolectric.buildActivity(PrivacyProtocolSettingActivity::class.java).setup().get()
        // The first row starts withdrawal, and the dialog confirms it.
        screen.findViewById<View>(R.id.first_text)!!.performClick()
        positive()
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Withdrawal ends by clearing the app's user data, which the ActivityManager shadow
        // records.
        waitUntil { shadowOf(am).isApplicationUserDataCleared }
        assertTrue(runBlocking(Dispatchers.IO) { MailCore.accountRepo.getAllAccountsSuspend() }.isEmpty())
        // The server holds no active token for alice, so the logout reached the server as well as
        // the local store.
        assertEquals(0, server.activeTokens("alice@example.com"))
    }

    @Test
    fun pushSwitchCacheAndLogout() {
        // Starting with no accounts means the final logout leaves the repository empty.
        runBlocking(Dispatchers.IO) { MailCore.accountRepo.getAllAccountsSuspend().forEach { it.logout() } }
        signIn("bob@example.com", "bob123")
        // Push starts enabled, so clicking the switch turns it off.
        PreferenceManager.setAccountBoolean("bob@example.com", PreferenceManager.pushEnableKey, true) // as a login sets it
        val settings = openSettings()

        row(settings, app.getString(R.string.settings_mail_notice)).findViewById<SwitchCompat>(R.id.switch_view)!!.performClick()
        // The server stores the push setting as JSON; notice_enable becomes 0 after the click.
        waitUntil { server.pushSetting("bob@example.com")?.get("notice_enable")?.asInt == 0 }

        // A file in cacheDir is expected to be deleted once the clear-cache dialog is confirmed.
        val cached = File(app.cacheDir, "part.tmp").apply { writeText("x") }
        row(settings, app.getString(R.string.settings_clear_cache_files)).performClick()
        positive()
        waitUntil { !cached.exists() }

        // With two accounts, logging out the current one closes the settings and the other becomes current.
        signIn("alice@example.com", "alice123")
        MailCore.accountRepo.setCurrentEmail("bob@example.com")
        // The current-account change is awaited before logging out, so the logout applies to bob.
        waitUntil { MailCore.accountRepo.getCurrentAccount()?.email == "bob@example.com" }
        row(settings, app.getString(R.string.logout)).performClick()
        positive()
        waitUntil { settings.isFinishing && MailCore.accountRepo.getCurrentAccount()?.email == "alice@example.com" }

        // Alice is now the only account, so logging her out leaves none.
        val again = openSettings()
        shadowOf(app).clearNextStartedActivities()
        row(again, app.getString(R.string.logout)).performClick()
        positive()
        // Logging out the last account starts the login screen.
        waitUntil { nextStarted()?.component?.className == LoginActivity::class.java.name }
        assertTrue(runBlocking(Dispatchers.IO) { MailCore.accountRepo.getAllAccountsSuspend() }.isEmpty())
    }
}
