package com.sina.mail.enterprise

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.sina.mail.ixnovik.rest.ENTApiManager
import java.io.File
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
 * reaches and saving a PNG of it under target/screens. It presses nothing itself.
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
                shadowOf(Looper.getMainLooper()).idle()
                save(type.simpleName, activity.window.decorView)
                ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { save("${type.simpleName}-dialog", it.window!!.decorView) }
                intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            }
        } finally {
            server.stop()
        }
    }

    private fun save(name: String, view: View) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(dir, "%02d-%s.png".format(++count, name))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen reached: $name -> ${file.path}")
    }
}
