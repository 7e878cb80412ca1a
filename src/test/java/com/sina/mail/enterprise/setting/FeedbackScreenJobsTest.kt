/*
 * Walks the feedback screen from its settings row to a confirmed upload. First, an empty
 * submission shows the required-content dialog. Next, a camera capture fills the first image slot.
 * Finally, a filled-in form, once the send confirmation is clicked, delivers email, content, photo
 * and a zipped log to the test server, which records it in feedbacks(). The helpers find views by
 * their visible text. withText searches depth-first, and click climbs from the match to the
 * nearest ancestor with a click listener, so a label inside a clickable row works. dialog waits
 * for the newest dialog to show and returns its decor view.
 */
package com.sina.mail.enterprise.setting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.MailCore
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.ixnovik.EntTestEnv
import com.sina.mail.ixnovik.EntTestEnv.waitUntil
import java.io.File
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The settings list's feedback row; text, a photo and the logs reach the server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class FeedbackScreenJobsTest {

    private val server = EntTestEnv.setUp()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Depth-first in child order, returning the first TextView whose text equals text exactly, or
     * null when the subtree has none.
     */
    private fun withText(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { withText(v.getChildAt(it), text) }
        else -> null
    }

    /**
     * The text must be present, since !! throws otherwise; the walk stops at the first view, the
     * match itself included, that has a click listener.
     */
    private fun click(root: View, text: String) {
        var v = withText(root, text)!!
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    /**
     * Called afresh after each step, so it always returns whichever dialog was shown most
     * recently.
     */
    private fun dialog(): View {
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    @Test
    fun textPhotoAndLogsReachTheServer() {
        DSUtil.setSync(app, "app_pref_common", PreferenceManager.privacyProtocolVersionKey, "PP20230411")
        runBlocking(Dispatchers.IO) { EntTestEnv.login("alice@example.com", "alice123") }
        MailCore.accountRepo.setCurrentEmail("alice@example.com")
        // Writes a log named sinamail.log, the source of the log.zip expected in the upload.
        File(ENTApp.getInstance().logDir.apply { mkdirs() }, "sinamail.log").appendText("log line\n")

        // the drawer's gear opens the settings list with a plain intent; its feedback row opens the screen
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
        val list = settings.requireViewById<RecyclerView>(R.id.recycler_view)
        // The feedback row may not be laid out right after setup, so the click waits until its
        // text appears in the list.
        waitUntil { withText(list, app.getString(R.string.settings_feedback)) != null }
        click(list, app.getString(R.string.settings_feedback))
        // The intent the settings screen started is used to build the feedback screen, as the
        // system would launch it.
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()

        // an empty text gets the code's message
        screen.requireViewById<View>(R.id.submitButton).performClick()
        // Submitting with no text shows a dialog with the required-content message; it is closed
        // before going on.
        assertTrue(withText(dialog(), app.getString(R.string.feedback_content_required)) != null)
        dialog().findViewById<View>(R.id.btnAlertDialogPositive)!!.performClick()

        // a photo from the camera
        shadowOf(app).clearNextStartedActivities()
        // Granting CAMERA beforehand means the capture entry can go straight to the camera intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Without a registered resolver, Robolectric finds no activity for ACTION_IMAGE_CAPTURE.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "camera"; name = "camera.Capture" }
        })
        screen.requireViewById<View>(R.id.avatarImage).performClick()
        // The avatar click shows a bottom menu fragment tagged LEFT_MENU_BOTTOM; its view must
        // exist before the capture entry can be clicked.
        waitUntil { screen.supportFragmentManager.findFragmentByTag("LEFT_MENU_BOTTOM")?.view != null }
        click(screen.supportFragmentManager.findFragmentByTag("LEFT_MENU_BOTTOM")!!.requireView(), "拍照")
        // peekNextStartedActivity does not consume the intent, so it can still be read as the
        // screen's for-result request.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val capture = shadowOf(screen).nextStartedActivityForResult
        // The screen must use request code 11 for the capture.
        assertEquals(11, capture.requestCode)
        // the camera app writes the photo where the picker's file provider uri points
        val photo = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Plays the camera app by writing an 8×8 PNG into the screen's FeedbackActivity external
        // files dir, named by the output Uri's last path segment.
        File(screen.getExternalFilesDir("FeedbackActivity"), photo.lastPathSegment!!).outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // RESULT_OK with null data: the photo is read from the file handed out, and the first
        // image slot becomes visible.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null)
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.rlFeedbackImgContainerOne).visibility)

        // the text and the contact, sent with the logs
        screen.requireViewById<EditText>(R.id.contentEdit).setText("附件打不开")
        screen.requireViewById<EditText>(R.id.contactEdit).setText("alice@example.com")
        screen.requireViewById<View>(R.id.submitButton).performClick()
        // Submitting a filled form shows a confirmation dialog; its send button starts the upload.
        click(dialog(), "发送")
        waitUntil { server.feedbacks().isNotEmpty() }
        // last() takes the most recent feedback the server recorded.
        val sent = server.feedbacks().last()
        assertEquals("alice@example.com", sent.email())
        // The content starts with the typed text, a newline and <br>, with more text after it.
        assertTrue(sent.content().startsWith("附件打不开\n<br>"))
        // The photo goes first, named with index 0 and a .jpg suffix; the zipped logs go second.
        assertTrue(sent.files()[0].endsWith("_0.jpg"))
        assertEquals("log.zip", sent.files()[1])
        waitUntil { withText(dialog(), "反馈发送成功") != null }
        dialog().findViewById<View>(R.id.btnAlertDialogPositive)!!.performClick()
        // Confirming the success dialog finishes the feedback screen.
        assertTrue(screen.isFinishing)
    }
}
