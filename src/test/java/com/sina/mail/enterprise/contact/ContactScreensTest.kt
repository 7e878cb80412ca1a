/*
 * Robolectric tests for the contact list, contact detail and contact editor screens of one
 * account, run against the stub mail server. The helpers edit and read that account's server
 * contacts under the server lock. This lets each test seed data before the UI loads and then check
 * what the app wrote back. Most tests open the list the way a user does: openFromDrawer logs in,
 * builds the main screen, taps the contacts drawer item and builds ContactListActivity from the
 * recorded intent. The pickup test builds the list directly from an intent instead. UI state is
 * polled with waitUntil and server state with EntTestEnv.await, since both change asynchronously.
 */
package com.sina.mail.enterprise.contact

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sina.mail.base.widget.BottomMenuBar
import com.sina.mail.base.widget.SwipeLayout
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.MailCore
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.message.MessageAdapter
import com.sina.mail.enterprise.message.MessageListActivity
import com.sina.mail.ixnovik.EntTestEnv
import com.sina.mail.ixnovik.EntTestEnv.waitUntil
import kotlinx.coroutines.Dispatchers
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.mailserver.MailStore

/** Contacts from the drawer, contact detail, adding and editing a contact. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ContactScreensTest {

    private val server = EntTestEnv.setUp()
    private val app = RuntimeEnvironment.getApplication()
    private val email = "dave@example.com" // an account no other test opens: its mails and contacts stay its own

    init {
        synchronized(server.lock()) { server.account(email).phoneCheck = null } // its phone is taken as checked
    }

    /**
     * Takes a snapshot of the server-side contact names under the lock, so it reflects whatever
     * requests the app has already sent.
     */
    private fun serverContacts() = synchronized(server.lock()) { server.account(email).contacts.map { it.name } }

    /**
     * Any contact with the same address is removed first, so repeated calls keep a single entry.
     * The sort value is the list size after that removal: with two other contacts present, the new
     * one gets sort 2.
     */
    private fun addServerContact(name: String, mail: String) = synchronized(server.lock()) {
        val list = server.account(email).contacts
        list.removeIf { it.email == mail }
        list.add(MailStore.Contact().apply { uid = "t" + mail.hashCode(); this.name = name; this.email = mail; sort = list.size.toLong() })
    }

    /** The contacts screen as the drawer opens it. */
    private fun openFromDrawer(inboxSubject: String? = null): ContactListActivity {
        // Written before the main screen is built, because setup() runs it through onResume at
        // once.
        DSUtil.setSync(app, "app_pref_common", PreferenceManager.privacyProtocolVersionKey, "PP20230411")
        runBlocking(Dispatchers.IO) { EntTestEnv.login(email, "dave123") }
        MailCore.accountRepo.setCurrentEmail(email)
        val main = Robolectric.buildActivity(MessageListActivity::class.java).setup().get()
        val inbox = main.requireViewById<RecyclerView>(R.id.rvMessageList).adapter as MessageAdapter
        // When a subject is given, the inbox must show that mail before the drawer is used, so the
        // mail is synced for later screens that list it.
        if (inboxSubject != null) waitUntil { inbox.items().any { (it as? app.message.MessageEnvelopeItem)?.subject == inboxSubject } }
        val nav = main.requireViewById<View>(R.id.list_nav).requireViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { (nav.adapter?.itemCount ?: 0) > 0 }
        val position = (nav.adapter as com.sina.mail.enterprise.account.MainNavAdapter).getItems()
            .indexOfFirst { it is MainNavActionItem && it.type == 0 }
        nav.scrollToPosition(position)
        waitUntil { nav.findViewHolderForAdapterPosition(position) != null }
        nav.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        var intent: Intent? = null
        waitUntil { shadowOf(main).nextStartedActivity?.also { intent = it } != null }
        assertEquals(ContactListActivity::class.java.name, intent!!.component!!.className)
        // The recorded intent is only captured by Robolectric, so the list activity is built from
        // it here.
        return Robolectric.buildActivity(ContactListActivity::class.java, intent).setup().get()
    }

    private fun ContactListActivity.adapter() = requireViewById<RecyclerView>(R.id.recyclerView).adapter as ContactListAdapter
    private fun ContactListActivity.names() = adapter().getItems().map { it.name }

    /**
     * Scrolls first so the row is bound; findViewHolderForAdapterPosition returns null for rows
     * not yet laid out.
     */
    private fun ContactListActivity.row(name: String): SwipeLayout {
        val list = requireViewById<RecyclerView>(R.id.recyclerView)
        val position = adapter().getItems().indexOfFirst { it.name == name }
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView as SwipeLayout
    }

    /**
     * Reads rows from the newest dialog's list after waiting for them to be laid out; first throws
     * if no row shows the title.
     */
    private fun sheetItem(title: String): View {
        val sheet = ShadowDialog.getLatestDialog().requireViewById<RecyclerView>(R.id.ppbListRV)
        waitUntil { sheet.childCount > 0 }
        return (0 until sheet.childCount).map { sheet.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvBottomMenuPopupTitle)?.text == title }
    }

    /**
     * Waits until the newest dialog has its positive button, then taps it to confirm the pending
     * action.
     */
    private fun confirmAlert() {
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.btnAlertDialogPositive) != null }
        ShadowDialog.getLatestDialog().requireViewById<TextView>(R.id.btnAlertDialogPositive).performClick()
    }

    @Test
    fun contactsListSearchTabsSwipeWriteAndMultiDelete() {
        addServerContact("张三", "zhangsan@example.com")
        addServerContact("Bob", "bob@example.com")
        addServerContact("Eve", "eve@example.org")
        // The lock object is the MailStore itself, so the cast reaches its directory, which holds
        // entries outside the personal contacts.
        synchronized(server.lock()) { (server.lock() as MailStore).directory.add(MailStore.Contact().apply { uid = "9010"; name = "钱七"; email = "qian@example.com" }) }
        val activity = openFromDrawer()
        // Other tests in this class use the same account and can leave contacts behind, so the
        // checks look for these three rather than an exact list.
        waitUntil { activity.names().containsAll(listOf("Bob", "Eve", "张三")) }
        // pinyin order: Bob (B), Eve (E), 张三 (Z)
        assertEquals(listOf("Bob", "Eve", "张三"), activity.names().filter { it in listOf("Bob", "Eve", "张三") })
        // The index letter comes from the pinyin of the name, so 张三 is filed under Z.
        assertEquals("Z", activity.adapter().getItems().first { it.name == "张三" }.index)

        // The lowercase keyword matches "Eve", and clearing the field brings back the full list
        // for the tab switches below.
        activity.requireViewById<TextView>(R.id.etSearchKeywords).text = "eve"
        waitUntil { activity.names() == listOf("Eve") }
        activity.requireViewById<TextView>(R.id.etSearchKeywords).text = ""

        activity.requireViewById<View>(R.id.btnEntContact).performClick()
        // The directory tab must list both the seeded directory entry and other directory
        // contacts.
        waitUntil { activity.names().containsAll(listOf("赵总", "钱七")) } // 钱七 has no department
        activity.requireViewById<View>(R.id.btnContact).performClick()
        // Switching back must both show personal contacts and drop directory-only entries such as
        // 赵总.
        waitUntil { activity.names().contains("Eve") && !activity.names().contains("赵总") }

        // swipe "write mail" opens the composer on a draft
        val row = activity.row("Eve")
        // Opens the row's swipe menu without animation; the first AppCompatTextView among the
        // row's children is taken as the write action.
        row.trySwipeTo(2, false)
        (0 until row.childCount).map { row.getChildAt(it) }.first { it is AppCompatTextView }.performClick()
        var compose: Intent? = null
        waitUntil { shadowOf(activity).nextStartedActivity?.also { compose = it } != null }
        assertEquals("com.sina.mail.enterprise.compose.MessageComposeActivity", compose!!.component!!.className)
        // The composer must receive actionWriteNewMail as its "action" extra, meaning a new draft.
        assertEquals("actionWriteNewMail", compose!!.getStringExtra("action"))

        // multi-select delete
        activity.requireViewById<View>(R.id.btnEdit).performClick()
        waitUntil { activity.adapter().selectable }
        listOf("Bob", "Eve").forEach { activity.row(it).setChecked(true) }
        assertEquals(2, activity.adapter().selectedItems.size)
        // The bottom bar is found as the last child of the content frame, where select mode is
        // expected to have added it.
        val bar = (activity.requireViewById<View>(android.R.id.content) as android.view.ViewGroup).let { it.getChildAt(it.childCount - 1) as BottomMenuBar }
        assertTrue(bar.data.first { it.key == "delete" }.enabled)
        bar.clickListener!!(bar.data.first { it.key == "delete" })
        confirmAlert()
        // The server is polled first and the list second, because the list only updates after the
        // deletion syncs back.
        EntTestEnv.await { "Bob" !in serverContacts() && "Eve" !in serverContacts() }
        waitUntil { "Eve" !in activity.names() }
        // 张三 was not checked, so it must survive the multi-delete.
        assertTrue("张三" in serverContacts())
    }

    @Test
    fun pickupModeReturnsTheChosenContacts() {
        addServerContact("Bob", "bob@example.com")
        runBlocking(Dispatchers.IO) { EntTestEnv.login(email, "dave123") }
        MailCore.accountRepo.setCurrentEmail(email)
        // The triggerId passed in must come back unchanged in the result: 7 in, 7 out.
        val request = Intent(app, ContactListActivity::class.java).putExtra("pickup", true).putExtra("triggerId", 7)
        val activity = Robolectric.buildActivity(ContactListActivity::class.java, request).setup().get()
        waitUntil { "Bob" in activity.names() }
        assertTrue(activity.adapter().selectable)
        activity.row("Bob").setChecked(true)
        activity.requireViewById<View>(R.id.btn_end).performClick()
        val result = shadowOf(activity).resultIntent
        assertEquals(7, result.getIntExtra("triggerId", 0))
        val uuids = result.getStringArrayListExtra("contactUuids")!!
        assertEquals(1, uuids.size)
        // The returned uuid must resolve in the contact repository to the chosen address.
        waitUntil { MailCore.contactRepo.contacts.value.any { it.uuid == uuids[0] && it.email == "bob@example.com" } }
    }

    @Test
    fun detailDialsOpensMailsWritesAndDeletes() {
        addServerContact("Carol", "carol@example.com")
        // Gives Carol a mail in the inbox, so the contact mails screen has something to list.
        server.addMessage(email, "inbox", "carol@example.com", "卡罗来信", "x")
        val list = openFromDrawer(inboxSubject = "卡罗来信")
        waitUntil { "Carol" in list.names() }
        // Tapping contentLayout opens the detail, unlike the swipe menu used in the first test.
        list.row("Carol").requireViewById<View>(R.id.contentLayout).performClick()
        var intent: Intent? = null
        waitUntil { shadowOf(list).nextStartedActivity?.also { intent = it } != null }
        val detailController = Robolectric.buildActivity(ContactDetailActivity::class.java, intent).setup()
        val detail = detailController.get()
        val rows = detail.requireViewById<RecyclerView>(R.id.contactList)
        // The detail rows bind asynchronously, and the email text appearing shows the contact's
        // data is loaded.
        waitUntil { rows.findViewById<TextView>(R.id.secondText)?.text == "carol@example.com" }

        rows.findViewById<View>(R.id.firstButton)!!.performClick() // mails with the contact
        val mails = shadowOf(detail).nextStartedActivity
        assertEquals(ContactMailsActivity::class.java.name, mails.component!!.className)
        val mailsScreen = Robolectric.buildActivity(ContactMailsActivity::class.java, mails).setup().get()
        val rv = mailsScreen.requireViewById<RecyclerView>(R.id.rvMessageList)
        waitUntil { (rv.adapter as MessageAdapter).items().any { (it as? app.message.MessageEnvelopeItem)?.subject == "卡罗来信" } }
        mailsScreen.finish()
        // Pausing and resuming the controller brings the detail back to the foreground, which
        // Robolectric does not do when the screen above it finishes.
        detailController.pause().resume() // back on the detail

        rows.findViewById<View>(R.id.fourthButton)!!.performClick() // write to the first email
        var compose: Intent? = null
        waitUntil { shadowOf(detail).nextStartedActivity?.also { compose = it } != null }
        assertEquals("com.sina.mail.enterprise.compose.MessageComposeActivity", compose!!.component!!.className)

        detail.requireViewById<View>(R.id.titleText).performClick() // delete
        confirmAlert()
        EntTestEnv.await { "Carol" !in serverContacts() }
        // After the server confirms the deletion, the detail screen is expected to close itself.
        waitUntil { detail.isFinishing }
    }

    @Test
    fun addByHandChecksTheFormThenSavesAndEditReachesTheServer() {
        val list = openFromDrawer()
        list.requireViewById<View>(R.id.firstButton).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The first button opens a menu sheet, and the item titled by R.string.title_edit_contact
        // starts the editor.
        sheetItem(app.getString(R.string.title_edit_contact)).performClick()
        var intent: Intent? = null
        waitUntil { shadowOf(list).nextStartedActivity?.also { intent = it } != null }
        val edit = Robolectric.buildActivity(PersonalContactEditActivity::class.java, intent).setup().get()
        // The title bar's titleText acts as the save button.
        val save = edit.requireViewById<View>(R.id.titleText)

        // Saving an empty form must show the no-name toast, and a name with a malformed email must
        // show the format toast.
        save.performClick()
        assertEquals(app.getString(R.string.toast_invalid_no_name), ShadowToast.getTextOfLatestToast())
        edit.requireViewById<TextView>(R.id.fourthEditText).text = "Frank"
        edit.requireViewById<TextView>(R.id.firstEditText).text = "frank@"
        save.performClick()
        assertEquals(app.getString(R.string.toast_invalid_email_format), ShadowToast.getTextOfLatestToast())
        edit.requireViewById<TextView>(R.id.firstEditText).text = "Frank@Example.org"
        save.performClick()
        EntTestEnv.await { "Frank" in serverContacts() }
        waitUntil { edit.isFinishing }
        assertTrue(synchronized(server.lock()) { server.account(email).contacts.any { it.email == "frank@example.org" } })

        // edit it again, as the detail's data goes to the editor
        waitUntil { MailCore.contactRepo.contacts.value.any { it.account == email && it.name == "Frank" } }
        val frank = MailCore.contactRepo.contacts.value.first { it.account == email && it.name == "Frank" }
        val editIntent = Intent(app, PersonalContactEditActivity::class.java)
            .putExtra("accountEmail", email).putExtra("contactUuid", frank.uuid).putExtra("contactEditor", frank.editor)
        val again = Robolectric.buildActivity(PersonalContactEditActivity::class.java, editIntent).setup().get()
        assertEquals("frank@example.org", again.requireViewById<TextView>(R.id.firstEditText).text.toString())
        again.requireViewById<TextView>(R.id.fourthEditText).text = "Frank Li"
        again.requireViewById<View>(R.id.titleText).performClick()
        EntTestEnv.await { "Frank Li" in serverContacts() }
        // Renaming must replace the server entry rather than add a second one.
        assertFalse("Frank" in serverContacts())
    }
}
