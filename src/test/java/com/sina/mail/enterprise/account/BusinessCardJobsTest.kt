package com.sina.mail.enterprise.account

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.ixnovik.EntTestEnv
import com.sina.mail.ixnovik.EntTestEnv.waitUntil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The drawer's account row opens the business card, whose images come from the server. */
@RunWith(RobolectricTestRunner::class)
class BusinessCardJobsTest {

    private val server = EntTestEnv.setUp()
    private val app = RuntimeEnvironment.getApplication()

    private fun loaded(view: ImageView) = (view.drawable as? BitmapDrawable)?.bitmap

    @Test
    fun cardAndQrCodeLoadFromTheServer() {
        DSUtil.setSync(app, "app_pref_common", PreferenceManager.privacyProtocolVersionKey, "PP20230411")
        runBlocking(Dispatchers.IO) { EntTestEnv.login("alice@example.com", "alice123") }
        // MainNavFragment's account row starts it with a plain intent
        val card = Robolectric.buildActivity(BusinessCardActivity::class.java, Intent(app, BusinessCardActivity::class.java)).setup().get()
        val cardImage = card.findViewById<ImageView>(R.id.card_image)!!
        val qrImage = card.findViewById<ImageView>(R.id.qr_image)!!
        waitUntil { loaded(cardImage) != null && loaded(qrImage) != null }
        assertEquals(0xFF1E6FE8.toInt(), loaded(cardImage)!!.getPixel(5, 5)) // the card the server drew for alice's token
        assertEquals(0xFFFFFFFF.toInt(), loaded(qrImage)!!.getPixel(2, 2)) // the QR code's quiet zone
    }
}
