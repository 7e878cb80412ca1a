/*
 * Exercises reading mail under Robolectric against the test mail server. Tapping a list row, or a
 * push, opens MessageDetailActivity. Its buttons, quick reply, address sheet, attachment download
 * and night switch are then driven, along with the read-only view of a draft being sent. Results
 * are checked on the server, in the local draft store or in the started intents. openList logs in
 * and builds the list, openMail taps a row and builds the detail from the recorded intent, and
 * back uses the controllers kept in controllers to pause and resume an activity.
 */
package com.sina.mail.enterprise.message.detailv

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.message.MessageEnvelopeItem
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.MailCore
import com.sina.mail.core.SMRecipient
import com.sina.mail.core.SimpleAddress
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.attachment.AttachmentListFilter
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.message.MessageAdapter
import com.sina.mail.enterprise.message.MessageAttDownloadActivity
import com.sina.mail.enterprise.message.MessageListActivity
import com.sina.mail.enterprise.push.PushManager
import com.sina.mail.ixnovik.EntTestEnv
import com.sina.mail.ixnovik.EntTestEnv.waitSynced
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.mailserver.MailStore

/** Reading mail, from a row of the main list (or a push), against the mail server replacement. */
@RunWith(RobolectricTestRunner::class)
class MessageDetailJobsTest {

    private val server = EntTestEnv.setUp()
    private val app = RuntimeEnvironment.getApplication()
    private val alice = "alice@example.com"

    private fun openList(email: String, pwd: String): MessageListActivity {
        DSUtil.setSync(app, "app_pref_common", PreferenceManager.privacyProtocolVersionKey, "PP20230411")
        runBlocking(Dispatchers.IO) { EntTestEnv.login(email, pwd) }
        MailCore.accountRepo.setCurrentEmail(email)
        // The controller is stored under its activity so back can later pause and resume it.
        return Robolectric.buildActivity(MessageListActivity::class.java).setup().also { controllers[it.get()] = it }.get()
    }

    /**
     * Filled only by openList and detail; back throws on any activity built elsewhere.
     */
    private val controllers = HashMap<android.app.Activity, ActivityController<*>>()

    /** Comes back to [activity] as after the screen it started closes (a started screen holds further starts until then). */
    private fun back(activity: android.app.Activity) {
        controllers[activity]!!.pause().resume()
    }

    private fun MessageListActivity.list() = requireViewById<RecyclerView>(R.id.rvMessageList)
    private fun MessageListActivity.subjects() =
        (list().adapter as MessageAdapter).items().filterIsInstance<MessageEnvelopeItem>().map { it.subject }

    /** Taps the list row of [subject] and opens the screen the list starts. */
    private fun MessageListActivity.openMail(subject: String): MessageDetailActivity {
        waitUntil { subject in subjects() }
        val position = subjects().indexOf(subject)
        list().scrollToPosition(position)
        waitUntil { list().findViewHolderForAdapterPosition(position) != null }
        // Called before the tap so the list can start the detail even if it already started a
        // screen earlier in the test.
        back(this)
        list().findViewHolderForAdapterPosition(position)!!.itemView.requireViewById<View>(R.id.cl_container).performClick()
        // The intent must name MessageDetailActivity before it is built.
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(MessageDetailActivity::class.java.name, intent.component!!.className)
        return detail(intent, subject)
    }

    /**
     * Builds the detail from [intent], stores its controller, and waits until the subject is shown
     * and mailDetail is loaded.
     */
    private fun detail(intent: Intent, subject: String): MessageDetailActivity {
        val detail = Robolectric.buildActivity(MessageDetailActivity::class.java, intent).setup().also { controllers[it.get()] = it }.get()
        waitUntil { detail.binding.tvMsgDetailSubject.text == subject && detail.mailDetail != null }
        return detail
    }

    private fun MessageDetailActivity.click(id: Int) = requireViewById<View>(id).performClick()

    /**
     * Adds a mail from bob to alice's inbox with an HTML body that names the subject, so body
     * checks can find it. A [cc] address is added while holding server.lock().
     */
    private fun mail(subject: String, cc: String? = null): MailStore.Mail =
        server.addMessage(alice, "inbox", "bob@example.com", subject, "<p>正文 $subject</p>").also { m ->
            synchronized(server.lock()) { cc?.let { m.cc.add(MailStore.Addr(it, "Carol")) } }
        }

    @Test
    fun tappingARowShowsTheMailAndMarksItRead() {
        mail("读信", cc = "carol@example.com")
        val detail = openList(alice, "alice123").openMail("读信")
        // The body reaches the WebView through loadDataWithBaseURL, and the shadow records the
        // data of the last call.
        waitUntil { shadowOf(detail.webView).lastLoadDataWithBaseURL?.data?.contains("正文 读信") == true }
        assertTrue(detail.binding.tvMsgDetailSimpleAddressFrom.text.contains("bob@example.com"))
        assertTrue(detail.binding.tvMsgDetailSimpleAddressTo.text.contains(alice))
        assertTrue(detail.binding.tvMsgDetailCc.text.contains("carol@example.com"))
        assertTrue(detail.binding.tvMsgDetailSimpleAddressTime.text.isNotEmpty())
        // Opening the mail must mark it read on the server.
        EntTestEnv.await { server.findMessage(alice, "读信").read }
    }

    @Test
    fun starUnreadMoveAndDeleteReachTheServerAndTheList() {
        mail("操作一")
        mail("操作二")
        val list = openList(alice, "alice123")
        var detail = list.openMail("操作一")

        // The star is checked on the server first, then the button's label after waitSynced.
        detail.click(R.id.btnMsgDetailStar)
        EntTestEnv.await { server.findMessage(alice, "操作一").star }
        list.waitSynced { detail.binding.btnMsgDetailStar.text == "取消星标" }
        EntTestEnv.await { server.findMessage(alice, "操作一").read }
        // The local mail's flag 1 must also be set after sync.
        list.waitSynced { detail.mailDetail!!.hasFlag(1) }
        detail.click(R.id.btnMsgDetailUnread)
        EntTestEnv.await { !server.findMessage(alice, "操作一").read }
        // Marking the mail unread finishes the detail at once, so the mail is opened again from
        // the list for the next step.
        assertTrue(detail.isFinishing)

        detail = list.openMail("操作一")
        detail.click(R.id.btnMsgDetailMove)
        // The move sheet is recognized by its popup title before its rows are read.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.ppbPopupTitle)?.text == "移动到" }
        val sheet = ShadowDialog.getLatestDialog().requireViewById<RecyclerView>(R.id.ppbListRV)
        waitUntil { sheet.childCount > 0 }
        (0 until sheet.childCount).map { sheet.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvBottomMenuPopupTitle)?.text == "项目" }.performClick()
        EntTestEnv.await { server.findMessage(alice, "操作一").fid == server.folderId(alice, "custom") }
        // The moved mail must also drop out of the inbox list.
        waitUntil { "操作一" !in list.subjects() }

        detail = list.openMail("操作二")
        detail.click(R.id.btnMsgDetailDelete)
        // Delete moves the mail to trash on the server rather than removing it.
        EntTestEnv.await { server.findMessage(alice, "操作二").fid == server.folderId(alice, "trash") }
        waitUntil { "操作二" !in list.subjects() }
    }

    @Test
    fun replyReplyAllForwardQuickReplyAndMailto() {
        mail("答复", cc = "carol@example.com")
        val detail = openList(alice, "alice123").openMail("答复")

        // Takes the composer intent that the last tap started and calls back so the detail can
        // start the next one. It then checks the action extra and loads the draft by draftUuid;
        // the !! fail the test if either is missing.
        fun composerDraft(action: String): com.sina.mail.core.LocalDraft {
            waitUntil { shadowOf(detail).peekNextStartedActivity() != null }
            val intent = shadowOf(detail).nextStartedActivity
            back(detail)
            assertEquals("com.sina.mail.enterprise.compose.MessageComposeActivity", intent.component!!.className)
            assertEquals(action, intent.getStringExtra("action"))
            return runBlocking(Dispatchers.IO) { MailCore.localDraftRepo.getDraft(intent.getStringExtra("draftUuid")!!)!! }
        }

        detail.click(R.id.btnReadMailQuickReplay)
        composerDraft("actionReply").let {
            // Reply prefixes "Re: ", goes to the sender only and quotes the body.
            assertEquals("Re: 答复", it.meta.subject)
            assertEquals(listOf("bob@example.com"), it.meta.recipient.to.map { a -> a.email })
            assertTrue(it.body.contains("正文 答复"))
        }
        detail.click(R.id.btnMsgDetailReplyAll)
        composerDraft("actionReplyAll").let {
            // Reply all covers bob and carol across To and Cc, in that order.
            assertEquals(listOf("bob@example.com", "carol@example.com"), (it.meta.recipient.to + it.meta.recipient.cc).map { a -> a.email })
        }
        detail.click(R.id.btnReadMailQuickForward)
        composerDraft("actionForward").let {
            // Forward prefixes "Fwd: " and starts with no recipients.
            assertEquals("Fwd: 答复", it.meta.subject)
            assertTrue(it.meta.recipient.to.isEmpty())
        }

        // The unsent text is kept when the quick reply closes and is there again when it reopens.
        fun quickReply(): android.app.Dialog {
            // Keeps the current dialog, so the wait can tell a newly opened quick-reply dialog
            // from the earlier one.
            val before = ShadowDialog.getLatestDialog()
            detail.click(R.id.btnReadMailOpenQuickReplyDialog)
            waitUntil { ShadowDialog.getLatestDialog().let { it !== before && it?.findViewById<TextView>(R.id.etQuickReplyContent) != null } }
            return ShadowDialog.getLatestDialog()
        }
        quickReply().apply { requireViewById<TextView>(R.id.etQuickReplyContent).text = "好的" }.dismiss()
        shadowOf(Looper.getMainLooper()).idle() // the dialog's dismiss listeners run from the looper
        quickReply().let {
            // The text typed before dismissal must be back in the new dialog.
            assertEquals("好的", it.requireViewById<TextView>(R.id.etQuickReplyContent).text.toString())
            it.requireViewById<View>(R.id.btnQuickReplySend).performClick()
        }
        // Sending delivers a reply with the typed text to bob's inbox, and the detail stays on its
        // mail.
        waitUntil { server.messages("bob@example.com", "inbox").any { it.subject == "Re: 答复" && it.body.contains("好的") } }
        assertEquals("答复", detail.requireViewById<TextView>(R.id.tvMsgDetailSubject).text.toString())

        // The WebView client is called directly with a mailto URL; true means the client handled
        // the URL itself rather than loading it.
        val client = shadowOf(detail.webView).webViewClient
        @Suppress("DEPRECATION")
        assertTrue(client.shouldOverrideUrlLoading(detail.webView, "mailto:dave@example.com?subject=%E4%BD%A0%E5%A5%BD"))
        // The percent-encoded UTF-8 subject must arrive decoded in the new draft, with dave as the
        // only To address.
        composerDraft("actionWriteNewMail").let {
            assertEquals("你好", it.meta.subject)
            assertEquals(listOf("dave@example.com"), it.meta.recipient.to.map { a -> a.email })
        }
    }

    @Test
    fun theAddressSheetSavesTheContactWritesToItAndListsItsAttachments() {
        // The sender is not among alice's contacts, so the sheet first offers to save them.
        server.addMessage(alice, "inbox", "stranger@example.com", "陌生来信", "<p>你好</p>")
        val detail = openList(alice, "alice123").openMail("陌生来信")
        // Opens the sender's address sheet and waits for a newly shown dialog that carries this
        // address.
        fun sheet(): android.app.Dialog {
            val before = ShadowDialog.getLatestDialog()
            detail.click(R.id.tvMsgDetailSimpleAddressFrom)
            waitUntil {
                ShadowDialog.getLatestDialog().let { it !== before && it.isShowing }
                    && ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvReadMailBottomEmail)?.text == "stranger@example.com"
            }
            return ShadowDialog.getLatestDialog()
        }

        sheet().let {
            assertEquals("保存为联系人", it.requireViewById<TextView>(R.id.tvReadMailBottomContact).text.toString())
            it.requireViewById<View>(R.id.tvReadMailBottomContact).performClick()
        }
        // Contacts are read while holding the server lock.
        EntTestEnv.await { synchronized(server.lock()) { server.account(alice).contacts.any { c -> c.email == "stranger@example.com" } } }

        // Write starts the composer with the contact as the only To address.
        sheet().requireViewById<View>(R.id.btnReadMailBottomWrite).performClick()
        waitUntil { shadowOf(detail).peekNextStartedActivity() != null }
        val compose = shadowOf(detail).nextStartedActivity
        assertEquals("actionWriteNewMail", compose.getStringExtra("action"))
        val draft = runBlocking(Dispatchers.IO) { MailCore.localDraftRepo.getDraft(compose.getStringExtra("draftUuid")!!)!! }
        assertEquals(listOf("stranger@example.com"), draft.meta.recipient.to.map { it.email })

        // The attachments button starts AttachmentListActivity, filtered to this contact in
        // alice's account.
        sheet().requireViewById<View>(R.id.btnReadMailBottomAtts).performClick()
        waitUntil { shadowOf(detail).peekNextStartedActivity() != null }
        val atts = shadowOf(detail).nextStartedActivity
        assertEquals("com.sina.mail.enterprise.attachment.AttachmentListActivity", atts.component!!.className)
        @Suppress("DEPRECATION")
        assertEquals(AttachmentListFilter.Contact(alice, "stranger@example.com"), atts.getParcelableExtra<AttachmentListFilter>("filter"))

        // Now a known contact: its details open from the activity, after the sheet is gone.
        sheet().let {
            // Once saved, the same row reads as contact details and opens ContactDetailActivity.
            assertEquals("联系人详情", it.requireViewById<TextView>(R.id.tvReadMailBottomContact).text.toString())
            it.requireViewById<View>(R.id.tvReadMailBottomContact).performClick()
        }
        waitUntil { shadowOf(detail).peekNextStartedActivity() != null }
        assertEquals("com.sina.mail.enterprise.contact.ContactDetailActivity", shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun tappingAnAttachmentDownloadsItThenOpensItAndFinishes() {
        // MailCore keeps the first test's application for the whole run; the file provider serves this test's files.
        val first = MailCore.app
        // Restored in finally, so the earlier application comes back even if the test fails.
        MailCore.app = app
        try {
            downloadAndOpen()
        } finally {
            MailCore.app = first
        }
    }

    private fun downloadAndOpen() {
        // A viewer accepting ACTION_VIEW for text/plain is registered, so the view intent has an
        // activity that resolves it.
        val viewer = ComponentName("com.example.viewer", "com.example.viewer.ViewActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(app.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("text/plain")
        })
        // "季度报告" is not added here, so it has to come from mail the server already holds for
        // alice.
        val detail = openList(alice, "alice123").openMail("季度报告")
        waitUntil { detail.binding.llMsgDetailAttList.childCount == 1 }
        // One attachment row, and the count label must agree with it.
        assertEquals("1个附件", detail.binding.tvMsgDetailAttCount.text.toString())
        detail.binding.llMsgDetailAttList.getChildAt(0).performClick()
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(MessageAttDownloadActivity::class.java.name, intent.component!!.className)

        // The download screen shows the file name, then finishes on its own after starting a
        // chooser.
        val download = Robolectric.buildActivity(MessageAttDownloadActivity::class.java, intent).setup().get()
        assertEquals("report.txt", download.requireViewById<TextView>(R.id.fileNameText).text.toString())
        waitUntil { download.isFinishing }
        val chooser = shadowOf(download).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("text/plain", view.type)
    }

    @Test
    fun aDraftBeingSentOpensReadOnlyWithItsLiveSendState() {
        val list = openList(alice, "alice123")
        val repo = MailCore.localDraftRepo
        // A draft to Bob is created and then saved with forWhat = 1 and state = 1 on IO; it is not
        // sent yet.
        val draft = runBlocking(Dispatchers.IO) {
            val d = repo.createNewDraft(alice, SMRecipient(listOf(SimpleAddress("bob@example.com", "Bob"))), "正在发送", "<p>发送中的正文</p>")
            repo.saveDraft(d, forWhat = 1, state = 1)
        }
        val nav = list.requireViewById<View>(R.id.list_nav).requireViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { (nav.adapter?.itemCount ?: 0) > 0 }
        // The drawer item of type 7 is tapped; the list must then hold a DraftEnvelopModel.
        val position = (nav.adapter as com.sina.mail.enterprise.account.MainNavAdapter).getItems()
            .indexOfFirst { it is mainnav.MainNavActionItem && it.type == 7 }
        nav.scrollToPosition(position)
        waitUntil { nav.findViewHolderForAdapterPosition(position) != null }
        nav.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Waits until the first row exists and a draft is among the items; that first row is the
        // one tapped.
        waitUntil { list.list().adapter!!.itemCount > 0 && list.list().findViewHolderForAdapterPosition(0) != null
            && (list.list().adapter as MessageAdapter).items().any { it is com.sina.mail.enterprise.compose.DraftEnvelopModel } }
        // back lets the list start another screen after the earlier taps.
        back(list)
        list.list().findViewHolderForAdapterPosition(0)!!.itemView.requireViewById<View>(R.id.cl_container).performClick()
        val intent = shadowOf(list).nextStartedActivity
        // A draft opens OnlyReadMailActivity rather than the usual detail.
        assertEquals(OnlyReadMailActivity::class.java.name, intent.component!!.className)

        val read = Robolectric.buildActivity(OnlyReadMailActivity::class.java, intent).setup().get()
        waitUntil { read.binding.tvSendState.text == "邮件正在发送中" }
        assertEquals("正在发送", read.binding.subjectText.text.toString())
        assertEquals("Bob", read.binding.toText.text.toString())
        // After sendByUuid completes on IO, the read-only view must update its state text, and
        // bob's inbox must hold the mail.
        runBlocking(Dispatchers.IO) { repo.sendByUuid(draft.meta.uuid) }
        waitUntil { read.binding.tvSendState.text == "邮件已发送" }
        assertTrue(server.messages("bob@example.com", "inbox").any { it.subject == "正在发送" })
    }

    @Test
    fun theNightSwitchIsKeptPerMail() {
        mail("夜间")
        val list = openList(alice, "alice123")
        // Night qualifiers are set before the detail opens, so the switch starts from the system's
        // night mode.
        RuntimeEnvironment.setQualifiers("+night")
        var detail = list.openMail("夜间")
        val switch = detail.binding.dayNightBar.dayNightSwitch
        waitUntil { switch.visibility == View.VISIBLE }
        assertTrue(switch.isChecked) // follows the system's night mode until the user picks one
        // The switch is marked pressed before the click, as a finger would leave it; the mode
        // saved for this mail's uuid must then be 0.
        switch.isPressed = true
        switch.performClick()
        assertEquals(0, MsgDayNightHelper.getDayNightMode(detail.mailDetail!!.uuid))
        detail.finish()

        // Reopened, the mail shows the switch off, because the choice stored per uuid outlasts the
        // screen.
        detail = list.openMail("夜间")
        waitUntil { detail.binding.dayNightBar.dayNightSwitch.visibility == View.VISIBLE }
        assertTrue(!detail.binding.dayNightBar.dayNightSwitch.isChecked)
    }

    @Test
    fun aPushClickOpensItsMail() {
        val m = mail("推送来信")
        openList(alice, "alice123")
        // The push payload names the mail by fid and mid, with the account in upper case. The !!
        // fails on null, and the intent must still resolve to MessageDetailActivity.
        val intent = PushManager.pushReceiver.createIntent(app, """{"extra":{"sm_acts":["open_message,${m.fid},${m.mid},ALICE@example.com"]}}""")!!
        assertEquals(MessageDetailActivity::class.java.name, intent.component!!.className)
        detail(intent, "推送来信")
    }
}
