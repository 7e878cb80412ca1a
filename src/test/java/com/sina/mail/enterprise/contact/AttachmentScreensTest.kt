/*
 * Robolectric tests that drive the attachment screens for one account against the stub mail server
 * returned by EntTestEnv.setUp. The init block seeds that account once, under the server's lock,
 * with an inbox mail carrying a text attachment. It builds the attachment by reflection on the
 * server's private store. Both tests start with openMain, which logs in, shows the inbox and
 * fetches that mail's details so its attachment is stored locally. From there, one test reaches
 * the list through a contact's detail and the other through the drawer. Lists and dialogs fill
 * asynchronously, so every check polls with waitUntil instead of asserting at once.
 */
package com.sina.mail.enterprise.contact

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sina.mail.base.widget.BottomMenuBar
import com.sina.mail.base.widget.SwipeLayout
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.MailCore
import com.sina.mail.core.SMEntityUuid
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.attachment.collection.AttCollectionRepo
import com.sina.mail.enterprise.attachment.collection.TAttCollection
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.attachment.AttachmentAdapter
import com.sina.mail.enterprise.attachment.AttachmentCollectListActivity
import com.sina.mail.enterprise.attachment.AttachmentListActivity
import com.sina.mail.enterprise.message.MessageAdapter
import com.sina.mail.enterprise.message.MessageListActivity
import com.sina.mail.ixnovik.EntTestEnv
import com.sina.mail.ixnovik.EntTestEnv.waitUntil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import mainnav.MainNavActionItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.mailserver.MailServer
import stubs.mailserver.MailStore

/** The attachment collection from the drawer and a contact's attachments. */
@RunWith(RobolectricTestRunner::class)
class AttachmentScreensTest {

    /**
     * Shared stub server that the app talks to; its account and message data are reached only
     * inside synchronized(server.lock()) here.
     */
    private val server = EntTestEnv.setUp()
    private val app = RuntimeEnvironment.getApplication()
    private val email = "dave@example.com" // an account no other test opens

    init {
        synchronized(server.lock()) {
            server.account(email).phoneCheck = null // its phone is taken as checked
            // Each test instance runs init, so this lookup keeps the seeding idempotent; without
            // it a second run would add the mail again and names() would list report.txt twice,
            // failing the listOf("report.txt") checks.
            if (server.findMessage(email, "季度报告") == null) {
                // the mail from 赵总 with report.txt, as the seed gives alice one
                val store = MailServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server)
                val att = store.javaClass.getDeclaredMethod("newAtt", String::class.java, String::class.java, ByteArray::class.java, String::class.java)
                    .apply { isAccessible = true }.invoke(store, "report.txt", "text/plain", "Quarterly report\nRevenue: 100\nCost: 60\n".toByteArray(), null)
                // addMessage returns the new message, and the attachment is appended to its atts
                // list after creation.
                server.addMessage(email, "inbox", "zhao@example.com", "季度报告", "<p>附件是报告</p>").atts.add(att as MailStore.Att)
            }
        }
    }

    /** The main screen once the inbox holds the mail with report.txt. */
    private fun openMain(): MessageListActivity {
        // Stored before any activity is built, because setup() runs the activity through onResume
        // at once and the key must already be present then.
        DSUtil.setSync(app, "app_pref_common", PreferenceManager.privacyProtocolVersionKey, "PP20230411")
        // login is a suspending call, so it runs on Dispatchers.IO and the test thread blocks
        // until it returns.
        runBlocking(Dispatchers.IO) { EntTestEnv.login(email, "dave123") }
        MailCore.accountRepo.setCurrentEmail(email)
        val main = Robolectric.buildActivity(MessageListActivity::class.java).setup().get()
        val inbox = main.requireViewById<RecyclerView>(R.id.rvMessageList).adapter as MessageAdapter
        // The safe cast skips inbox items that are not envelopes; the wait covers the asynchronous
        // sync of the seeded mail.
        waitUntil { inbox.items().any { (it as? app.message.MessageEnvelopeItem)?.subject == "季度报告" } }
        // the mail is read once, as read mail does, which stores its attachments
        val uuid = inbox.items().filterIsInstance<app.message.MessageEnvelopeItem>().first { it.subject == "季度报告" }.uuid
        // The !! makes the test fail at once if the repository cannot find the mail by the uuid
        // shown in the list.
        runBlocking(Dispatchers.IO) { MailCore.messageRepo.getMessage(email, uuid)!!.fetchDetails() }
        return main
    }

    /**
     * Returns the attachment uuid of every stored collection row, whatever its account, read on
     * the IO dispatcher.
     */
    private fun collected() = runBlocking(Dispatchers.IO) { AttCollectionRepo.instance.dao.getAll().map { it.attUuid } }

    /**
     * Both attachment screens expose their list under R.id.recyclerView with an AttachmentAdapter,
     * so one helper serves them.
     */
    private fun View.listAdapter() = requireViewById<RecyclerView>(R.id.recyclerView).adapter as AttachmentAdapter
    private fun View.names() = listAdapter().getItems().map { it.fileName }

    /**
     * RecyclerView binds only rows near the viewport, so the row is scrolled to first, and
     * findViewHolderForAdapterPosition stays null until it is bound.
     */
    private fun View.row(name: String): SwipeLayout {
        val list = requireViewById<RecyclerView>(R.id.recyclerView)
        val position = listAdapter().getItems().indexOfFirst { it.fileName == name }
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView as SwipeLayout
    }

    /**
     * Uses the newest dialog as the menu sheet and waits for its rows to be laid out; first throws
     * if no row carries the given title.
     */
    private fun sheetItem(title: String): View {
        val sheet = ShadowDialog.getLatestDialog().requireViewById<RecyclerView>(R.id.ppbListRV)
        waitUntil { sheet.childCount > 0 }
        return (0 until sheet.childCount).map { sheet.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvBottomMenuPopupTitle)?.text == title }
    }

    /**
     * Takes the last child of the content frame as the BottomMenuBar, so the bar must be the view
     * added there most recently.
     */
    private fun bottomBar(root: View) = (root.rootView.findViewById<View>(android.R.id.content) as android.view.ViewGroup)
        .let { it.getChildAt(it.childCount - 1) as BottomMenuBar }

    @Test
    fun contactAttachmentsCollectDownloadAndForward() {
        openMain()
        // The sender only becomes a contact of this account after the refresh, so the wait filters
        // on both account and address.
        MailCore.contactRepo.refresh()
        waitUntil { MailCore.contactRepo.contacts.value.any { it.account == email && it.email == "zhao@example.com" } }
        val zhao = MailCore.contactRepo.contacts.value.first { it.account == email && it.email == "zhao@example.com" }
        val detail = Robolectric.buildActivity(ContactDetailActivity::class.java, ContactDetailActivity.createIntent(app, email, zhao.uuid)).setup().get()
        val rows = detail.requireViewById<RecyclerView>(R.id.contactList)
        waitUntil { rows.findViewById<View>(R.id.secondButton) != null }
        rows.findViewById<View>(R.id.secondButton)!!.performClick()
        // Robolectric records started activities without launching them, so the test builds the
        // next screen from the recorded intent itself.
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(AttachmentListActivity::class.java.name, intent.component!!.className)

        val screen = Robolectric.buildActivity(AttachmentListActivity::class.java, intent).setup().get()
        val root = screen.window.decorView
        assertEquals("zhao@example.com 发来的文件", screen.requireViewById<TextView>(R.id.subtitleText).text.toString())
        waitUntil { root.names() == listOf("report.txt") }
        // Kept so the collection check below can compare uuids rather than file names.
        val att = root.listAdapter().getItems().first().attachment

        root.row("report.txt").requireViewById<View>(R.id.iv_more).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        sheetItem("收藏").performClick()
        // Collecting writes to the database asynchronously, so collected() is polled until the
        // uuid appears.
        waitUntil { att.uuid in collected() }

        root.row("report.txt").requireViewById<View>(R.id.iv_more).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        sheetItem("下载").performClick()
        // The item is re-read from the adapter each time, since the download shows up as a new
        // isDownloaded state in the list.
        waitUntil { root.listAdapter().getItems().first().isDownloaded }
        // The saved file must hold exactly the bytes seeded in init.
        assertEquals("Quarterly report\nRevenue: 100\nCost: 60\n", java.io.File(root.listAdapter().getItems().first().absolutePath).readText())

        screen.requireViewById<View>(R.id.firstButton).performClick() // select mode
        waitUntil { root.listAdapter().selectable }
        root.row("report.txt").setChecked(true)
        val bar = bottomBar(root)
        // The send action is enabled only once a row is checked, so the wait guards against
        // clicking a disabled item.
        waitUntil { bar.data.first { it.key == "send" }.enabled }
        // The listener is invoked directly with the bar's own item, as a tap on that item would.
        bar.clickListener!!(bar.data.first { it.key == "send" })
        var compose: Intent? = null
        waitUntil { shadowOf(screen).nextStartedActivity?.also { compose = it } != null }
        assertEquals("com.sina.mail.enterprise.compose.MessageComposeActivity", compose!!.component!!.className)
    }

    @Test
    fun collectionFromDrawerSearchesUncollectsAndPicksUp() {
        val main = openMain()
        // Waits up to 60 seconds for the first non-empty emission of attachments matching "report"
        // and uses its first entry.
        val report = runBlocking { kotlinx.coroutines.withTimeout(60_000) { MailCore.attachmentRepo.observeFolders("report").first { it.isNotEmpty() } } }.first()
        // Inserted straight through the DAO, so the collection screen already has one row when it
        // opens.
        runBlocking(Dispatchers.IO) { AttCollectionRepo.instance.dao.insert(TAttCollection(null, email, report.uuid)) }

        val nav = main.requireViewById<View>(R.id.list_nav).requireViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { (nav.adapter?.itemCount ?: 0) > 0 }
        // Drawer action items are told apart by type; 1 is the one that starts
        // AttachmentCollectListActivity, as the assertion below confirms.
        val position = (nav.adapter as com.sina.mail.enterprise.account.MainNavAdapter).getItems()
            .indexOfFirst { it is MainNavActionItem && it.type == 1 }
        nav.scrollToPosition(position)
        waitUntil { nav.findViewHolderForAdapterPosition(position) != null }
        nav.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        var intent: Intent? = null
        waitUntil { shadowOf(main).nextStartedActivity?.also { intent = it } != null }
        assertEquals(AttachmentCollectListActivity::class.java.name, intent!!.component!!.className)

        val box = Robolectric.buildActivity(AttachmentCollectListActivity::class.java, intent).setup().get()
        val root = box.window.decorView
        waitUntil { root.names() == listOf("report.txt") } // only the collected attachment
        box.requireViewById<TextView>(R.id.etSearchKeywords).text = "xyz"
        waitUntil { root.names().isEmpty() }
        // The uppercase keyword still finds report.txt, so the search is checked to ignore case.
        box.requireViewById<TextView>(R.id.etSearchKeywords).text = "REP"
        waitUntil { root.names() == listOf("report.txt") }
        box.requireViewById<View>(R.id.firstButton).performClick() // select mode shows the actions' bar
        waitUntil { bottomBar(root).shown }

        // pickup mode, as the composer opens it, hands back the chosen attachment
        val picker = Robolectric.buildActivity(AttachmentCollectListActivity::class.java,
            Intent(app, AttachmentCollectListActivity::class.java).putExtra("pickupMode", true)).setup().get()
        val pickRoot = picker.window.decorView
        waitUntil { pickRoot.names() == listOf("report.txt") }
        assertTrue(pickRoot.listAdapter().selectable)
        pickRoot.row("report.txt").setChecked(true)
        picker.requireViewById<View>(R.id.btn_end).performClick()
        // Pressing btn_end sets the result intent, whose "selectedUuids" list must hold exactly
        // the checked attachment's entityUuid.
        val picked = shadowOf(picker).resultIntent.getParcelableArrayListExtra<SMEntityUuid>("selectedUuids")
        assertEquals(listOf(report.entityUuid), picked)

        // select and uncollect
        box.requireViewById<View>(R.id.firstButton).performClick()
        waitUntil { root.listAdapter().selectable }
        root.row("report.txt").setChecked(true)
        val bar = bottomBar(root)
        waitUntil { bar.data.first { it.key == "collect" }.enabled }
        // On a collected attachment, the collect action removes it, both from the DAO rows and
        // from the list.
        bar.clickListener!!(bar.data.first { it.key == "collect" })
        waitUntil { report.uuid !in collected() }
        waitUntil { root.names().isEmpty() }
        assertFalse(report.uuid in collected())
    }
}
