/*
 * Drives the business card's save flow through real activities. The test signs in, makes that
 * account current and clicks the drawer's account row in the message list. It builds the card
 * screen from the intent that click started, waits for the server-drawn card bitmap and taps save.
 * It then checks the permission request handed to the permission screen, grants it and feeds the
 * result back to the card. Finally it confirms that the saved media file holds the card's pixels.
 */
package com.sina.mail.enterprise.account

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.MailCore
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.attachment.PreviewJobsTest
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.message.MessageListActivity
import com.sina.mail.ixnovik.EntTestEnv
import com.sina.mail.ixnovik.EntTestEnv.waitUntil
import com.sina.mail.lib.permission.MultiPermissionsRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import mainnav.AccountNavItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The drawer's account row opens the business card, whose save asks for the storage permission and saves the card to the album. */
@RunWith(RobolectricTestRunner::class)
class BusinessCardSaveJobsTest {

    /**
     * setUp() runs when the test instance is constructed, so the server exists before the test
     * signs in.
     */
    private val server = EntTestEnv.setUp()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun saveAsksForTheStoragePermission() {
        // The privacy protocol version is stored under the key the app reads, before any activity
        // is built.
        DSUtil.setSync(app, "app_pref_common", PreferenceManager.privacyProtocolVersionKey, "PP20230411")
        runBlocking(Dispatchers.IO) { EntTestEnv.login("alice@example.com", "alice123") }
        // Makes the signed-in account current, so the drawer's account row belongs to it.
        MailCore.accountRepo.setCurrentEmail("alice@example.com")
        val main = Robolectric.buildActivity(MessageListActivity::class.java).setup().get()
        val nav = main.requireViewById<View>(R.id.list_nav).requireViewById<RecyclerView>(R.id.recyclerView)
        val adapter = nav.adapter as MainNavAdapter
        // The wait covers two conditions: the account item must be in the adapter, and its view
        // holder must be laid out, because the click needs the itemView. The index is recomputed
        // on each poll because the item list can change while it loads.
        waitUntil { adapter.getItems().any { it is AccountNavItem } && nav.findViewHolderForAdapterPosition(adapter.getItems().indexOfFirst { it is AccountNavItem }) != null }
        nav.findViewHolderForAdapterPosition(adapter.getItems().indexOfFirst { it is AccountNavItem })!!.itemView.performClick()
        // The card activity is built from the exact intent the row click started, so whatever the
        // drawer put in it reaches the card.
        val card = Robolectric.buildActivity(BusinessCardActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        val cardImage = card.requireViewById<ImageView>(R.id.card_image)
        // Waiting on the pixel, not just on a drawable, means the bitmap shown is the server's
        // card before save is tapped.
        waitUntil { (cardImage.drawable as? BitmapDrawable)?.bitmap?.getPixel(5, 5) == 0xFF1E6FE8.toInt() }
        card.requireViewById<View>(R.id.save_image_text).performClick()
        // The save tap starts the permission screen for a result instead of saving at once.
        val ask = shadowOf(card).nextStartedActivityForResult
        assertEquals("com.sina.mail.lib.permission.PermissionActivity", ask.intent.component!!.className)
        // The "request" extra carries the MultiPermissionsRequest; it must ask only for write
        // storage and use the storage title string.
        val request = ask.intent.getParcelableExtra<MultiPermissionsRequest>("request")!!
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.permissions.toList())
        assertEquals(app.getString(R.string.permission_storage_title), request.title)

        // Granted: the card that the screen shows reaches the album.
        Robolectric.setupContentProvider(PreviewJobsTest.MediaStub::class.java, MediaStore.AUTHORITY)
        // The MediaStore stub and the granted permission must both be in place before the result
        // comes back, because the save runs once the card receives it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        @Suppress("UNCHECKED_CAST")
        val asking = Robolectric.buildActivity(Class.forName(ask.intent.component!!.className) as Class<Activity>, ask.intent).setup().get()
        // The permission callback is called directly with a granted result, since Robolectric
        // shows no system dialog.
        asking.onRequestPermissionsResult(11, request.permissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Hands the permission screen's result code and intent back to the card as its activity
        // result, which lets the save go on.
        shadowOf(card).receiveResult(ask.intent, shadowOf(asking).resultCode, shadowOf(asking).resultIntent)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.msg_image_save_succ) }
        // MediaStub.files.last() is the file created by the latest MediaStore insert, so decoding
        // it shows whether the saved image carries the card's pixels.
        assertEquals(0xFF1E6FE8.toInt(), BitmapFactory.decodeFile(PreviewJobsTest.MediaStub.files.last().path).getPixel(5, 5))
    }
}
