package com.sina.mail.enterprise.account

import android.Manifest
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.MailCore
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.message.MessageListActivity
import com.sina.mail.ixnovik.EntTestEnv
import com.sina.mail.lib.permission.MultiPermissionsRequest
import java.time.Duration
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

/** Issue 12, job 10: the drawer's account row opens the business card, whose save asks for the storage permission. */
@RunWith(RobolectricTestRunner::class)
class BusinessCardSaveJobsTest {

    private val server = EntTestEnv.setUp()
    private val app = RuntimeEnvironment.getApplication()

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun saveAsksForTheStoragePermission() {
        DSUtil.setSync(app, "app_pref_common", PreferenceManager.privacyProtocolVersionKey, "PP20230411")
        runBlocking(Dispatchers.IO) { EntTestEnv.login("alice@example.com", "alice123") }
        MailCore.accountRepo.setCurrentEmail("alice@example.com")
        val main = Robolectric.buildActivity(MessageListActivity::class.java).setup().get()
        val nav = main.requireViewById<View>(R.id.list_nav).requireViewById<RecyclerView>(R.id.recyclerView)
        val adapter = nav.adapter as MainNavAdapter
        waitUntil { adapter.getItems().any { it is AccountNavItem } && nav.findViewHolderForAdapterPosition(adapter.getItems().indexOfFirst { it is AccountNavItem }) != null }
        nav.findViewHolderForAdapterPosition(adapter.getItems().indexOfFirst { it is AccountNavItem })!!.itemView.performClick()
        val card = Robolectric.buildActivity(BusinessCardActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        card.requireViewById<View>(R.id.save_image_text).performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val ask = shadowOf(app).nextStartedActivity
        assertEquals("com.sina.mail.lib.permission.PermissionActivity", ask.component!!.className)
        val request = ask.getParcelableExtra<MultiPermissionsRequest>("request")!!
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.permissions.toList())
        assertEquals(app.getString(R.string.permission_storage_title), request.title)
    }
}
