package com.sina.mail.enterprise

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.sina.mail.enterprise.account.LoginActivity
import com.sina.mail.enterprise.message.MessageListActivity
import com.sina.mail.ixnovik.rest.ENTApiManager
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.mailserver.MailServer

/**
 * The program's host (README, "Start"): starts the mail server replacement on loopback, then launches
 * SplashActivity as the launcher does and follows every activity the program starts, printing each screen it
 * reaches and saving a PNG of it under target/screens. Given -Dent.user and -Dent.password, it agrees to the
 * terms and logs in on the login screen as a user would, and saves the main screen once its inbox loaded.
 * Run with `mvn -B test -Dtest=ProgramStart`; the normal test run skips it (its name is not a test's).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProgramStart {

    private val dir = File("target/screens").apply { mkdirs() }
    private var count = 0

    @Test
    fun start() {
        val server = MailServer(Integer.getInteger("ent.port", 0)).apply { start() }
        System.setProperty(ENTApiManager.SERVER_PROPERTY, server.baseUrl())
        println("mail server replacement: ${server.baseUrl()}")
        try {
            var intent: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity::class.java.name)
            while (intent != null) {
                val name = intent.component!!.className
                val type = runCatching { Class.forName(name).asSubclass(Activity::class.java) }.getOrNull()
                    ?: return println("screen reached: $name (not in the build yet)")
                val activity = Robolectric.buildActivity(type, intent).setup().get()
                idle(2000)
                save(type.simpleName, activity.window.decorView)
                ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { save("${type.simpleName}-dialog", it.window!!.decorView) }
                if (activity is LoginActivity && user != null) login(activity, user, System.getProperty("ent.password", ""))
                intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                if (intent == null && activity is MessageListActivity) {
                    idle(5000) // the inbox loads from the server
                    save("${type.simpleName}-inbox", activity.window.decorView)
                }
            }
        } finally {
            server.stop()
        }
    }

    private val user: String? = System.getProperty("ent.user")

    private fun idle(millis: Long) {
        repeat((millis / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Agrees to the terms and logs in as a user does: the consent dialog, the terms box, email, password, login. */
    private fun login(activity: LoginActivity, email: String, password: String) {
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.btnAlertDialogPositive)?.performClick()
        activity.findViewById<CheckBox>(R.id.phoneLoginButton)!!.isChecked = true
        activity.findViewById<EditText>(R.id.etLoginEmail)!!.setText(email)
        activity.findViewById<EditText>(R.id.etLoginPwd)!!.setText(password)
        activity.findViewById<TextView>(R.id.loginButton)!!.performClick()
        println("logged in as $email")
        idle(5000)
    }

    private fun save(name: String, view: View) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(dir, "%02d-%s.png".format(++count, name))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen reached: $name -> ${file.path}")
    }
}
