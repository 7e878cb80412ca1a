/*
 * Drives the scan flow under Robolectric. The main screen's scan button starts ScanActivity, which
 * reads a QR code made by qrPicture, either from the camera or from a gallery pick, and then
 * starts QrCodeLoginActivity with the code's URL and the chosen account's email. Each test first
 * stores a privacy protocol version in the common preferences and logs in through EntTestEnv
 * against the server from setUp. Asynchronous steps are awaited with waitUntil. The camera test
 * uses two accounts, so the scan waits for one to be picked. The gallery test leaves exactly one
 * account, so the confirm page opens without a picker.
 */
package com.sina.mail.enterprise.common

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import com.ypx.imagepicker.activity.multi.MultiImagePickerActivity
import java.io.ByteArrayOutputStream
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.MailCore
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.QrCodeLoginActivity
import com.sina.mail.enterprise.message.MessageListActivity
import com.sina.mail.ixnovik.EntTestEnv
import com.sina.mail.ixnovik.EntTestEnv.waitUntil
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
import stubs.camera.StandInCamera
import stubs.camera.StandInPreviewSurface

/** The main screen's scan button; a web sign-in code seen by the camera or picked from the gallery opens its confirm page for the account. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandInCamera::class, StandInPreviewSurface::class])
class ScanJobsTest {

    /**
     * Each test instance gets its own server from setUp, and the codes below are built on its
     * baseUrl, so the scanned URL points at this server.
     */
    private val server = EntTestEnv.setUp()
    private val app = RuntimeEnvironment.getApplication()

    /** The QR code the web mail's sign-in page shows for a code. */
    private fun qrPicture(text: String): Bitmap {
        // A 200×200 request to the QR writer gives a bit matrix, and each set bit becomes a black
        // pixel.
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        // The flat pixel index is read row by row: x is the index modulo the width and y is the
        // index divided by the width. With a width of 200, index 201 maps to (1, 1).
        val pixels = IntArray(m.width * m.height) { if (m.get(it % m.width, it / m.width)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, m.width, m.height, Bitmap.Config.ARGB_8888)
    }

    /**
     * Searches depth first, children in index order, and returns the first TextView whose text
     * equals the argument exactly. It returns null when no view under this one matches.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    @Test
    fun cameraScanOpensTheConfirmPageForThePickedAccount() {
        // This is set before the main screen is built, so the screen starts with this preference
        // already stored.
        DSUtil.setSync(app, "app_pref_common", PreferenceManager.privacyProtocolVersionKey, "PP20230411")
        runBlocking(Dispatchers.IO) {
            EntTestEnv.login("bob@example.com", "bob123")
            EntTestEnv.login("alice@example.com", "alice123")
        }
        // Bob logged in first, so the current account is set back to alice explicitly. The test
        // then checks that picking bob, not the current account, decides the confirm page.
        MailCore.accountRepo.setCurrentEmail("alice@example.com")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val code = server.baseUrl() + "scan_wait_confirm.php?code=qr7"
        // The picture holds the full confirm URL, and the test later expects that URL unchanged in
        // the started intent's "url" extra.
        StandInCamera.pointAt(qrPicture(code))

        val main = Robolectric.buildActivity(MessageListActivity::class.java).setup().get()
        main.requireViewById<View>(R.id.thirdButton).performClick()
        // nextStartedActivity takes the intent that the scan button's click recorded. That intent
        // is then used to build ScanActivity with its real extras.
        val scanIntent = shadowOf(main).nextStartedActivity
        val scan = Robolectric.buildActivity(ScanActivity::class.java, scanIntent).setup().get()

        // two accounts: the code waits for one to be picked
        waitUntil { scan.supportFragmentManager.findFragmentByTag("QRCodeTag")?.view != null }
        // The account list is searched by its email text inside the fragment tagged "QRCodeTag".
        var row = scan.supportFragmentManager.findFragmentByTag("QRCodeTag")!!.requireView().withText("bob@example.com")!!
        // The email TextView itself may not be clickable, so the walk climbs through parents until
        // one has a click listener. If no ancestor has one, the cast fails when the root's parent
        // is not a View.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        // The scan screen finishes after starting the confirm page, so waiting for isFinishing
        // ensures that nextStartedActivity below is present.
        waitUntil { scan.isFinishing }
        val confirm = shadowOf(scan).nextStartedActivity
        assertEquals(QrCodeLoginActivity::class.java.name, confirm.component!!.className)
        assertEquals(code, confirm.getStringExtra("url"))
        assertEquals("bob@example.com", confirm.getStringExtra("accountEmail"))

        // the confirm page loads with bob's token; its script's result closes it
        val login = Robolectric.buildActivity(QrCodeLoginActivity::class.java, confirm).setup().get()
        // The confirm page's WebView is read from CommonWebViewManager.INSTANCE rather than from
        // the activity.
        val web = CommonWebViewManager.INSTANCE.webView as BridgeWebView
        // The loaded URL must be the scanned code followed by "&token=". The code already has a
        // query, so the token is appended with '&'.
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("$code&token="))
        // The bridge handler is called directly with the page's JSON result, and the reply
        // callback does nothing. An auth_success action is what the assertion below expects to
        // finish the activity.
        web.messageHandlers["onQrCodeAuthResult"]!!.handler("{\"action\":\"auth_success\",\"msg\":\"登录成功\"}") { }
        assertTrue(login.isFinishing)
    }

    /** The device's gallery: one PNG in MediaStore's image collection. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        /**
         * The query returns one row only for the external images URI; any other URI gets an empty
         * cursor. MatrixCursor.addRow rejects a row whose length differs from the column count, so
         * the caller must ask for exactly five columns.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(p).apply { if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) addRow(arrayOf(1L, "code.png", "image/png", 1000L, 1L)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    @Test
    fun galleryPictureIsDecoded() {
        DSUtil.setSync(app, "app_pref_common", PreferenceManager.privacyProtocolVersionKey, "PP20230411")
        runBlocking(Dispatchers.IO) {
            // All accounts are logged out first, so alice is the only account and the scan skips
            // the account picker.
            MailCore.accountRepo.getAllAccountsSuspend().forEach { it.logout() } // MailCore is process-wide
            EntTestEnv.login("alice@example.com", "alice123")
        }
        MailCore.accountRepo.setCurrentEmail("alice@example.com")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Pointing the camera at null leaves nothing for it to decode, so only the gallery pick
        // can yield the code.
        StandInCamera.pointAt(null)
        val code = server.baseUrl() + "scan_wait_confirm.php?code=qr8"
        // The provider is registered under MediaStore's authority, so the image picker's
        // MediaStore queries reach Gallery.
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        val png = ByteArrayOutputStream().also { qrPicture(code).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // The stream is registered for the images URI plus "/1", matching the row's first value,
        // 1. Each open returns a fresh stream over the same PNG bytes.
        shadowOf(app.contentResolver).registerInputStreamSupplier(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")) { png.inputStream() }

        val main = Robolectric.buildActivity(MessageListActivity::class.java).setup().get()
        main.requireViewById<View>(R.id.thirdButton).performClick()
        val scan = Robolectric.buildActivity(ScanActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // actionButton is the scan screen's gallery entry. The picker's start is awaited below,
        // because the click may start it asynchronously.
        scan.requireViewById<View>(R.id.actionButton).performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val gallery = Robolectric.buildActivity(MultiImagePickerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Walks the picker's view tree level by level. Each step maps a level to all of its
        // children, and generateSequence stops when a level has none. The first RecyclerView found
        // is the grid; if there is none, first throws.
        val grid = (gallery.window.decorView as ViewGroup).let { root -> generateSequence(listOf<View>(root)) { level -> level.flatMap { v -> if (v is ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }.ifEmpty { null } }.flatten().first { it is RecyclerView } as RecyclerView }
        // the picture is tapped once its thumbnail shows, so that its decoding is done before the scan decodes the pick
        waitUntil { grid.childCount == 1 && grid.getChildAt(0).findViewById<ImageView>(R.id.ivGalleryItemImage)?.drawable != null }
        // Exactly one child exists at this point, matching the single gallery row.
        grid.getChildAt(0).performClick()
        gallery.requireViewById<View>(R.id.btnMediaPickerDone).performClick()

        // one account: the confirm page opens for it at once
        waitUntil { scan.isFinishing }
        // The started intent's class, "url" and "accountEmail" extras are what the camera test
        // also checks, here with the one remaining account.
        val confirm = shadowOf(scan).nextStartedActivity
        assertEquals(QrCodeLoginActivity::class.java.name, confirm.component!!.className)
        assertEquals(code, confirm.getStringExtra("url"))
        assertEquals("alice@example.com", confirm.getStringExtra("accountEmail"))
    }
}
