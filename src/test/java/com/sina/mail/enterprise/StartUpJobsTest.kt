/*
 * Runs the start-up paths end to end under Robolectric against the server that EntTestEnv.setUp
 * returns. The paths are first start and consent, login errors and success, the SMS phone check, a
 * start with a stored account, and re-entering the password after an error. Consent is set or
 * cleared in the common preferences before each test, and accounts are logged out or logged in
 * directly so each test starts from a known state. Started activities are not run by themselves:
 * nextStarted pops the next recorded intent, and the test launches the next screen by hand.
 */
package com.sina.mail.enterprise

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.MailCore
import com.sina.mail.enterprise.account.LoginActivity
import com.sina.mail.enterprise.account.checkphone.binded.CheckMobileBindedActivity
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.ixnovik.ENTApiException
import com.sina.mail.ixnovik.EntTestEnv
import com.sina.mail.ixnovik.EntTestEnv.waitUntil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** First start and consent, login, the phone check, a second start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the progress animation only plays, and calls back, in a visible window
class StartUpJobsTest {

    /**
     * JUnit builds a new instance for every test, so setUp runs once per test.
     */
    private val server = EntTestEnv.setUp()
    private val app = RuntimeEnvironment.getApplication()
    private val messageList = "com.sina.mail.enterprise.message.MessageListActivity"

    /**
     * Without an intent, launch uses an explicit one for the type; the splash tests pass a
     * launcher intent instead.
     */
    private fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent ?: Intent(app, type)).setup().get()

    /**
     * Storing a protocol version marks the terms as accepted, and removing the key makes
     * isPrivacyProtocolAccepted false.
     */
    private fun consent(given: Boolean) = if (given) {
        DSUtil.setSync(app, "app_pref_common", PreferenceManager.privacyProtocolVersionKey, "PP20230411")
    } else {
        DSUtil.removeSync(app, "app_pref_common", PreferenceManager.privacyProtocolVersionKey)
    }

    /**
     * Each call consumes one intent from Robolectric's queue, so inside waitUntil the earlier
     * activities are skipped until the wanted one comes up.
     */
    private fun nextStarted(): String? = shadowOf(app).nextStartedActivity?.component?.className

    /**
     * Logging out runs on the IO dispatcher and blocks, so the account is gone before the login
     * screen opens.
     */
    private fun logout(email: String) = runBlocking(Dispatchers.IO) {
        MailCore.accountRepo.getAccountSuspend(email)?.logout()
    }

    private fun login(activity: LoginActivity, email: String, pwd: String) {
        // The terms must be ticked before the click, or the login does not go through.
        activity.findViewById<CheckBox>(R.id.phoneLoginButton)!!.isChecked = true // the terms
        activity.findViewById<EditText>(R.id.etLoginEmail)!!.setText(email)
        activity.findViewById<EditText>(R.id.etLoginPwd)!!.setText(pwd)
        activity.findViewById<TextView>(R.id.loginButton)!!.performClick()
    }

    @Test
    fun firstStartAsksForConsent() {
        consent(false)
        // With no consent and no accounts, the splash must send the user to the login screen.
        runBlocking(Dispatchers.IO) { MailCore.accountRepo.getAllAccountsSuspend().forEach { it.logout() } }
        launch(SplashActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java))
        waitUntil { nextStarted() == LoginActivity::class.java.name }

        launch(LoginActivity::class.java)
        // Refusing the consent dialog leaves the terms unaccepted, so the next login screen asks
        // again.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btnAlertDialogNegative)!!.performClick()
        waitUntil { true }
        assertFalse(PreferenceManager.isPrivacyProtocolAccepted())

        // A fresh LoginActivity shows the consent dialog once more, and only accepting it stores
        // the consent.
        val login = launch(LoginActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.btnAlertDialogPositive)!!.performClick()
        waitUntil { !dialog.isShowing }
        assertTrue(PreferenceManager.isPrivacyProtocolAccepted())
        assertTrue(login.findViewById<EditText>(R.id.etLoginEmail)!!.isShown)
    }

    @Test
    fun loginChecksEmailShowsServerErrorsAndOpensMailbox() {
        consent(true)
        logout("alice@example.com")
        // The count is read first so the wrong-password attempt can be compared against it.
        val logins = server.loginCount("alice@example.com")

        login(launch(LoginActivity::class.java), "", "alice123")
        // An empty email is rejected with a toast before any request is made.
        assertEquals("请您输入正确的邮箱地址。", ShadowToast.getTextOfLatestToast())

        login(launch(LoginActivity::class.java), "alice@example.com", "wrong")
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvAlertDialogMsg)?.text?.contains("邮箱账号或密码输入有误") == true }
        // The wrong password shows the server's error, and the server's login count for alice
        // stays the same.
        assertEquals(logins, server.loginCount("alice@example.com"))

        login(launch(LoginActivity::class.java), "alice@example.com", "alice123")
        // The right password opens the message list and stores the account in the repository.
        waitUntil { nextStarted() == messageList }
        assertNotNull(runBlocking(Dispatchers.IO) { MailCore.accountRepo.getAccountSuspend("alice@example.com") })
    }

    @Test
    fun phoneCheckWithSmsCodeLogsIn() {
        consent(true)
        logout("carol@example.com")
        login(launch(LoginActivity::class.java), "carol@example.com", "carol123")
        var check: Intent? = null
        // The intent is kept because the check screen must be launched with the same intent the
        // login screen started.
        waitUntil { shadowOf(app).nextStartedActivity?.also { check = it }?.component?.className == CheckMobileBindedActivity::class.java.name }

        val activity = launch(CheckMobileBindedActivity::class.java, check)
        activity.findViewById<TextView>(R.id.button)!!.performClick()
        // The code field is looked up on each pass, since it is checked for null before the text
        // is set.
        waitUntil { server.smsSent().isNotEmpty() && activity.findViewById<EditText>(R.id.etSmsCodeVerifyCode) != null }
        // The second element of the last recorded SMS is typed as the code.
        activity.findViewById<EditText>(R.id.etSmsCodeVerifyCode)!!.setText(server.smsSent().last()[1])
        activity.findViewById<TextView>(R.id.firstButton)!!.performClick()
        waitUntil { nextStarted() == messageList }
        assertNotNull(runBlocking(Dispatchers.IO) { MailCore.accountRepo.getAccountSuspend("carol@example.com") })
    }

    @Test
    fun secondStartWithAccountSkipsLogin() {
        consent(true)
        // bob is logged in directly through EntTestEnv, so the splash finds an account and goes
        // straight to the message list.
        runBlocking(Dispatchers.IO) { EntTestEnv.login("bob@example.com", "bob123") }
        launch(SplashActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java))
        waitUntil { nextStarted() == messageList }
    }

    @Test
    fun tokenErrorAsksForThePasswordAgain() {
        consent(true)
        runBlocking(Dispatchers.IO) { EntTestEnv.login("bob@example.com", "bob123") }
        val activity = launch(LoginActivity::class.java)
        // The first error is handled, and handleError returns true.
        assertTrue(GlobalErrorHandler.handleError("bob@example.com", ENTApiException(11505)))
        // The second error comes while the first dialog is pending, and the count check below
        // shows only one ResetPwdDialog is added.
        GlobalErrorHandler.handleError("bob@example.com", ENTApiException(1002)) // one dialog at a time
        waitUntil { activity.supportFragmentManager.findFragmentByTag("ResetPwdDialog") != null }
        val dialog = (activity.supportFragmentManager.findFragmentByTag("ResetPwdDialog") as ResetPwdDialog).requireDialog()
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is ResetPwdDialog })

        dialog.findViewById<EditText>(R.id.editText)!!.setText("wrong")
        dialog.findViewById<TextView>(R.id.second)!!.performClick()
        // A wrong password keeps the dialog open and shows the server's error in its summary.
        waitUntil { dialog.findViewById<TextView>(R.id.summary)!!.text.contains("邮箱账号或密码输入有误") }
        dialog.findViewById<EditText>(R.id.editText)!!.setText("bob123")
        dialog.findViewById<TextView>(R.id.second)!!.performClick()
        // The right password closes the dialog and removes its fragment.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("ResetPwdDialog") == null }
    }
}
