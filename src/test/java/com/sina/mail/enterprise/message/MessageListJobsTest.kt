/*
 * Exercises the main message list under Robolectric against the test mail server. The tests cover
 * loading the inbox and the drawer, paging and refresh, swipe delete with undo, the more menu,
 * select mode, filtering, search history and switching accounts. Each test seeds mail on the
 * server, opens the list through open, taps views and then polls. The list's adapter is polled
 * with the local waitUntil, and server state with EntTestEnv.await. Row helpers scroll a position
 * into view and wait for its holder before clicking. The shown field lets a timeout report what
 * the list was displaying.
 */
package com.sina.mail.enterprise.message

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.message.MessageEnvelopeItem
import com.sina.mail.base.widget.BottomMenuBar
import com.sina.mail.base.widget.SwipeLayout
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.MailCore
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.widget.PullToFreshLayout
import com.sina.mail.ixnovik.EntTestEnv
import com.sina.mail.ixnovik.EntTestEnv.waitSynced
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import mainnav.MainNavActionItem
import mainnav.MainNavFolderModel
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

/** The main screen as the program opens it after a login, against the mail server replacement. */
@RunWith(RobolectricTestRunner::class)
class MessageListJobsTest {

    private val server = EntTestEnv.setUp()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Polls [condition] for up to 60 s of real time. Each round advances the main looper by 100 ms
     * so posted UI work runs, then sleeps 20 ms so background sync can progress.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            // On timeout, the message lists the subjects and subtitle of the last list opened
            // through open.
            check(System.currentTimeMillis() < end) { "timed out; shown: ${shown?.subjects()} under '${shown?.findViewById<TextView>(R.id.subtitleText)?.text}'" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * Set only by open; until then a timeout message shows null.
     */
    private var shown: MessageListActivity? = null

    /**
     * Same order in every test: the protocol version is stored, the login is awaited on IO, the
     * current account is set, and only then is the activity built.
     */
    private fun open(email: String, pwd: String): MessageListActivity {
        DSUtil.setSync(app, "app_pref_common", PreferenceManager.privacyProtocolVersionKey, "PP20230411")
        runBlocking(Dispatchers.IO) { EntTestEnv.login(email, pwd) }
        MailCore.accountRepo.setCurrentEmail(email)
        return Robolectric.buildActivity(MessageListActivity::class.java).setup().get().also { shown = it }
    }

    private fun MessageListActivity.list() = requireViewById<RecyclerView>(R.id.rvMessageList)
    /**
     * The cast throws if the list's adapter is not a MessageAdapter.
     */
    private fun MessageListActivity.adapter() = list().adapter as MessageAdapter
    /**
     * Keeps only envelope rows and drops any other kinds of item the adapter holds.
     */
    private fun MessageListActivity.rows() = adapter().items().filterIsInstance<MessageEnvelopeItem>()
    private fun MessageListActivity.subjects() = rows().map { it.subject }
    /**
     * The drawer's RecyclerView sits inside the list_nav view.
     */
    private fun MessageListActivity.nav() = requireViewById<View>(R.id.list_nav).requireViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Clicks the first drawer item that [match] accepts, once its row is bound at that position.
     */
    private fun MessageListActivity.clickNav(match: (Any?) -> Boolean) {
        val nav = nav()
        val adapter = nav.adapter as com.sina.mail.enterprise.account.MainNavAdapter
        val position = adapter.getItems().indexOfFirst(match)
        nav.scrollToPosition(position)
        // a click on a row whose update (a count changed) is still pending has no position and is dropped
        waitUntil { !nav.hasPendingAdapterUpdates() && nav.findViewHolderForAdapterPosition(position)?.bindingAdapterPosition == position }
        nav.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Returns the row's item view, which the list lays out as a SwipeLayout.
     */
    private fun MessageListActivity.row(subject: String): SwipeLayout {
        val position = rows().indexOfFirst { it.subject == subject }
        list().scrollToPosition(position)
        waitUntil { list().findViewHolderForAdapterPosition(position) != null }
        return list().findViewHolderForAdapterPosition(position)!!.itemView as SwipeLayout
    }

    /** Clicks the row's swipe button, as a finger does once the row is swiped open. */
    private fun MessageListActivity.swipe(subject: String, index: Int, count: Int) {
        // [index] counts the buttons from one end and [count] is how many buttons the row has. The
        // child at count - index is clicked, so with 3 buttons, indexes 0, 1 and 2 click children
        // 3, 2 and 1.
        val row = row(subject)
        // trySwipeTo(2, false) opens the row so its buttons can take the click.
        row.trySwipeTo(2, false)
        row.getChildAt(count - index).performClick() // buttons sit reversed after the checkbox
    }

    /** The row of the bottom sheet on top whose title is [title]. */
    private fun sheetItem(title: String): View {
        // Reads the newest dialog, so the sheet must already be showing when this is called.
        val sheet = ShadowDialog.getLatestDialog().requireViewById<RecyclerView>(R.id.ppbListRV)
        // Rows bind after the dialog opens; without the wait, first would fail on an empty list.
        waitUntil { sheet.childCount > 0 }
        // Only attached children are searched, so the title must be among the rows laid out.
        return (0 until sheet.childCount).map { sheet.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvBottomMenuPopupTitle)?.text == title }
    }

    @Test
    fun mainScreenLoadsInboxAndDrawerOpensFolders() {
        // Mail in the inbox and in the custom folder lets the test tell the two folder views apart
        // by subject.
        server.addMessage("alice@example.com", "inbox", "bob@example.com", "主屏收件", "x")
        server.addMessage("alice@example.com", "custom", "bob@example.com", "自定义夹", "y")
        val activity = open("alice@example.com", "alice123")
        waitUntil { "主屏收件" in activity.subjects() }

        waitUntil { (activity.nav().adapter?.itemCount ?: 0) > 0 }
        val items = (activity.nav().adapter as com.sina.mail.enterprise.account.MainNavAdapter).getItems()
        // The folder types must be exactly these five; junk is removed before comparing, so it may
        // appear or not.
        assertEquals(setOf("inbox", "drafts", "sent", "trash", "other"), items.filterIsInstance<MainNavFolderModel>().map { it.type }.toSet() - "junk")
        // containsAll allows action types beyond these six.
        assertTrue(items.filterIsInstance<MainNavActionItem>().map { it.type }.containsAll(listOf(0, 1, 2, 3, 6, 7)))

        // The gear is found among the drawer header's direct children by its iconView id.
        val drawer = activity.requireViewById<android.view.ViewGroup>(R.id.list_nav).getChildAt(0) as android.view.ViewGroup
        (0 until drawer.childCount).map { drawer.getChildAt(it) }.first { it.id == R.id.iconView }.performClick() // the gear
        // nextStartedActivity takes the recorded intent off Robolectric's queue.
        assertEquals("com.sina.mail.enterprise.setting.SettingsActivity", shadowOf(activity).nextStartedActivity.component!!.className)

        // Opening the "other" folder must show its mail and drop the inbox mail.
        activity.clickNav { it is MainNavFolderModel && it.type == "other" }
        waitUntil { activity.subjects().contains("自定义夹") && "主屏收件" !in activity.subjects() }

        activity.clickNav { it is MainNavFolderModel && it.type == "inbox" }
        waitUntil { "主屏收件" in activity.subjects() }
        // Index 1 of 3 is the star. The server's star is awaited first, then the row's hasStar
        // after sync.
        activity.swipe("主屏收件", 1, 3) // the star button
        EntTestEnv.await { server.findMessage("alice@example.com", "主屏收件").star }
        activity.waitSynced { activity.rows().first { it.subject == "主屏收件" }.hasStar }
        waitUntil { // a tap while the drawer's counts update is dropped, as on a device: tap again
            if (activity.requireViewById<TextView>(R.id.subtitleText).text != "星标邮件") activity.clickNav { it is MainNavActionItem && it.type == 2 }
            "主屏收件" in activity.subjects() && "自定义夹" !in activity.subjects() && activity.requireViewById<TextView>(R.id.subtitleText).text == "星标邮件"
        }
    }

    @Test
    fun pullRefreshesAndScrollingLoadsOlderMail() {
        // 25 messages, so the first page shows the newest ("翻页 24") and leaves out the oldest ("翻页
        // 0").
        repeat(25) { server.addMessage("bob@example.com", "inbox", "alice@example.com", "翻页 $it", "x") }
        val activity = open("bob@example.com", "bob123")
        waitUntil { "翻页 24" in activity.subjects() }
        // Asserted right after the newest row appears, so this checks the first page before any
        // further load.
        assertFalse("翻页 0" in activity.subjects())

        // autoLoadMore starts loading the next page without a scroll gesture.
        activity.requireViewById<PullToFreshLayout>(R.id.refreshLayout).autoLoadMore()
        waitUntil { "翻页 0" in activity.subjects() }

        server.addMessage("bob@example.com", "inbox", "alice@example.com", "下拉新信", "x")
        // onRefresh is called directly with the layout in place of a pull gesture.
        activity.onRefresh(activity.requireViewById<PullToFreshLayout>(R.id.refreshLayout))
        waitUntil { "下拉新信" in activity.subjects() }
    }

    @Test
    fun swipeDeleteUndoesThenMovesToTrashAndDeletesForGood() {
        server.addMessage("alice@example.com", "inbox", "bob@example.com", "撤销删除", "x")
        server.addMessage("alice@example.com", "inbox", "bob@example.com", "确认删除", "x")
        val activity = open("alice@example.com", "alice123")
        waitUntil { "撤销删除" in activity.subjects() && "确认删除" in activity.subjects() }

        // Index 2 of 3 is delete; the row leaves the list at once while the undo bar is up.
        activity.swipe("撤销删除", 2, 3)
        waitUntil { "撤销删除" !in activity.subjects() }
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.deleteUndoBt) != null }
        ShadowDialog.getLatestDialog().requireViewById<TextView>(R.id.deleteUndoBt).performClick()
        waitUntil { "撤销删除" in activity.subjects() }
        // Six seconds of looper time then pass, and the mail must still sit in the inbox folder on
        // the server, so the undo stopped the move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(server.folderId("alice@example.com", "inbox"), server.findMessage("alice@example.com", "撤销删除").fid)

        activity.swipe("确认删除", 2, 3)
        // Without undo, the same six seconds let the deletion go through and the mail reaches
        // trash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        EntTestEnv.await { server.findMessage("alice@example.com", "确认删除").fid == server.folderId("alice@example.com", "trash") }

        activity.clickNav { it is MainNavFolderModel && it.type == "trash" }
        waitUntil { activity.requireViewById<TextView>(R.id.subtitleText).text == "已删除" }
        activity.onRefresh(activity.requireViewById<PullToFreshLayout>(R.id.refreshLayout)) // as a user pulls
        waitUntil { "确认删除" in activity.subjects() }
        activity.swipe("确认删除", 1, 2) // trash rows have "more" and "delete"
        // Confirming removes the mail for good, so the server must then find no message with this
        // subject.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.btnAlertDialogPositive) != null }
        ShadowDialog.getLatestDialog().requireViewById<TextView>(R.id.btnAlertDialogPositive).performClick()
        EntTestEnv.await { server.findMessage("alice@example.com", "确认删除") == null }
    }

    @Test
    fun moreMenuMarksReadAndMovesThroughTheFolderPicker() {
        server.addMessage("alice@example.com", "inbox", "bob@example.com", "更多操作", "x")
        val activity = open("alice@example.com", "alice123")
        waitUntil { "更多操作" in activity.subjects() }

        // Index 0 of 3 is the more button, which opens a bottom sheet.
        activity.swipe("更多操作", 0, 3)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        sheetItem("标为已读").performClick()
        EntTestEnv.await { server.findMessage("alice@example.com", "更多操作").read }

        activity.swipe("更多操作", 0, 3)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        sheetItem("移动到文件夹").performClick()
        // The folder picker becomes the newest dialog; waiting for its title keeps sheetItem from
        // reading the old menu's rows.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.ppbPopupTitle)?.text == "移动到" }
        // "项目" is the custom folder's row, as the folder id check below confirms.
        sheetItem("项目").performClick()
        EntTestEnv.await { server.findMessage("alice@example.com", "更多操作").fid == server.folderId("alice@example.com", "custom") }
    }

    @Test
    fun selectModeActsOnEverySelectedMail() {
        listOf("多选一", "多选二").forEach { server.addMessage("bob@example.com", "inbox", "carol@example.com", it, "x") }
        val activity = open("bob@example.com", "bob123")
        waitUntil { activity.subjects().containsAll(listOf("多选一", "多选二")) }

        // secondButton enters select mode; each row's container tap then selects that row.
        activity.requireViewById<View>(R.id.secondButton).performClick()
        listOf("多选一", "多选二").forEach { activity.row(it).requireViewById<View>(R.id.cl_container).performClick() }
        assertEquals(2, activity.adapter().selectedItems().size)
        // The bottom bar is taken as the last child of the content root, so it must have been
        // added after the rest of the layout.
        val bar = activity.requireViewById<View>(android.R.id.content).let { root -> (root as android.view.ViewGroup).getChildAt((root).childCount - 1) as BottomMenuBar }
        // Menu items are looked up by key: key "2" must be the enabled mark-as-read item, and key
        // "4" must be enabled with two mails selected.
        val read = bar.data.first { it.key == "2" }
        assertTrue(read.enabled && read.textRes == R.string.action_mark_as_read)
        assertTrue(bar.data.first { it.key == "4" }.enabled)

        // The listener is invoked directly with the item; afterwards both mails must be read on
        // the server and the adapter must have left select mode.
        bar.clickListener!!(read)
        EntTestEnv.await { listOf("多选一", "多选二").all { server.findMessage("bob@example.com", it).read } }
        assertFalse(activity.adapter().selectable)
    }

    @Test
    fun filterNarrowsToUnreadAndSearchKeepsFiveHistoryEntries() {
        server.addMessage("bob@example.com", "inbox", "alice@example.com", "筛选未读", "x")
        // The returned Mail is flagged read on the server, which gives one read row and one unread
        // row.
        server.addMessage("bob@example.com", "inbox", "alice@example.com", "筛选已读", "x").read = true
        val activity = open("bob@example.com", "bob123")
        waitUntil { activity.subjects().containsAll(listOf("筛选未读", "筛选已读")) }

        activity.requireViewById<View>(R.id.tvFilter).performClick()
        // The filter options show in a PopupWindow, whose content view Robolectric exposes as the
        // options list.
        val options = shadowOf(app).latestPopupWindow.contentView as RecyclerView
        waitUntil { options.findViewHolderForAdapterPosition(0) != null }
        options.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // 未读
        waitUntil { "筛选已读" !in activity.subjects() && "筛选未读" in activity.subjects() }

        activity.requireViewById<View>(R.id.tvFilter).performClick() // removes the filter
        waitUntil { "筛选已读" in activity.subjects() }

        activity.requireViewById<View>(R.id.incSearchBar).performClick()
        // The intent is recorded on the application, then used to build the search activity by
        // hand.
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(MessageSearchActivity::class.java.name, intent.component!!.className)
        val search = Robolectric.buildActivity(MessageSearchActivity::class.java, intent).setup().get()
        val field = search.requireViewById<EditText>(R.id.etSearchKeywords)
        // Six searches run, and the history keeps the newest five with the newest first, so "一"
        // drops off. The assertion below expects 筛选, 五, 四, 三, 二.
        listOf("一", "二", "三", "四", "五", "筛选").forEach {
            field.setText(it)
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        val results = search.requireViewById<RecyclerView>(R.id.rvMessageList)
        // Only the last keyword matches the seeded subjects; the wait ends when both of them are
        // among the results.
        waitUntil { (results.adapter as MessageAdapter).items().filterIsInstance<MessageEnvelopeItem>().map { it.subject }.containsAll(listOf("筛选未读", "筛选已读")) }
        assertEquals(listOf("筛选", "五", "四", "三", "二"), search.historyList)
        search.requireViewById<View>(R.id.btnSearchCleanKeywordsHistory).performClick()
        assertTrue(search.historyList.isEmpty())

        // Tapping the first result must start MessageDetailActivity from the search screen.
        results.findViewHolderForAdapterPosition(0)!!.itemView.requireViewById<View>(R.id.cl_container).performClick()
        assertEquals("com.sina.mail.enterprise.message.detailv.MessageDetailActivity", shadowOf(search).nextStartedActivity.component!!.className)
    }

    @Test
    fun otherAccountInTheDrawerSwitchesTheList() {
        // bob logs in first, so the drawer holds his account when alice's list opens.
        runBlocking(Dispatchers.IO) { EntTestEnv.login("bob@example.com", "bob123") }
        server.addMessage("bob@example.com", "inbox", "alice@example.com", "鲍勃的信", "x")
        server.addMessage("alice@example.com", "inbox", "bob@example.com", "爱丽丝的信", "x")
        val activity = open("alice@example.com", "alice123")
        waitUntil { "爱丽丝的信" in activity.subjects() }

        // Drawer items of type 5 carry a MainNavFolderModel as data; the one whose account is
        // bob's is clicked.
        activity.clickNav { it is MainNavActionItem && it.type == 5 && (it.data as MainNavFolderModel).account == "bob@example.com" }
        waitUntil { "鲍勃的信" in activity.subjects() && "爱丽丝的信" !in activity.subjects() }
    }
}
