/*
 * Checks the drawer list that MainNavViewModel.navItemsFlow builds for the current account. The
 * test signs in two accounts, syncs their folders and message pages, seeds an unread inbox message
 * and two local drafts. It then waits for the flow to show the expected counts and compares every
 * folder badge with the stub server's unread counts. Finally it switches the current account and
 * checks that a fresh view model follows it.
 */
package com.sina.mail.enterprise.account

import com.sina.mail.core.MailCore
import com.sina.mail.core.SMRecipient
import com.sina.mail.core.SimpleAddress
import com.sina.mail.enterprise.account.vms.MainNavViewModel
import com.sina.mail.ixnovik.ENTFolder
import com.sina.mail.ixnovik.EntTestEnv
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import mainnav.AccountNavItem
import mainnav.MainNavActionItem
import mainnav.MainNavFolderModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The drawer: the current account's folders with their unread counts, the local boxes, the other accounts. */
@RunWith(RobolectricTestRunner::class)
class MainNavJobsTest {

    private val server = EntTestEnv.setUp()
    private val email = "bob@example.com"

    @Test
    fun drawerShowsFoldersUnreadCountsAndLocalBoxes() = runBlocking(Dispatchers.IO) {
        // The assertions below rely on the second login being the current account.
        EntTestEnv.login("alice@example.com", "alice123").syncFolders()
        EntTestEnv.login(email, "bob123").syncFolders()
        // The message is added after the folder sync, so its unread state must arrive through the
        // chunk reads below.
        server.addMessage(email, "inbox", "alice@example.com", "抽屉未读", "x")
        val folders = MailCore.folderRepo.loadAllFolders().map { it as ENTFolder }.filter { it.path == email }
        // For each of the account's folders, writeChunk(20) is called, then readChunk(20) repeats
        // until it returns 0, paging through all of its messages.
        folders.forEach { f -> f.writeChunk(20); while (f.readChunk(20) > 0) Unit }
        val repo = MailCore.localDraftRepo
        // Each expected count is a baseline plus one: the draft and outbox flows may already hold
        // items from other tests, and each gets one new entry here.
        val drafts = repo.draftFlow(0).first().size + 1 // other tests of the run leave theirs
        val sending = repo.draftFlow(1).first().size + 1
        repo.createNewDraft(email, SMRecipient(to = listOf(SimpleAddress("alice@example.com", "Alice"))), "本地", "")
        // The second draft is saved with forWhat = 1 and state = 2, which places it in
        // draftFlow(1); the first draft stays in draftFlow(0), the drawer's type 6 count.
        repo.saveDraft(repo.createNewDraft(email, SMRecipient(), "待发", ""), forWhat = 1, state = 2)
        // Taken from the server, so the expected badge is the seeded message plus any earlier
        // unread inbox mail, e.g. "1" if none.
        val unreadInbox = server.messages(email, "inbox").count { !it.read }.toString()

        // The flow emits several lists while loading; first { } takes the first one where both the
        // inbox badge and the type 7 count match, failing after 60 seconds.
        val items = withTimeout(60_000) {
            MainNavViewModel().navItemsFlow().first { list ->
                list.any { it is MainNavFolderModel && it.type == "inbox" && it.count == unreadInbox } &&
                    list.any { it is MainNavActionItem && it.type == 7 && it.count == "$sending" }
            }
        }

        assertEquals(email, (items.first() as AccountNavItem).email)
        val shown = items.filterIsInstance<MainNavFolderModel>()
        // The drawer must show this account's folders in the same order as loadAllFolders returns
        // them.
        assertEquals(folders.map { it.uuid }, shown.map { it.uuid })
        shown.forEach { f ->
            val unread = server.messages(email, folders.first { it.uuid == f.uuid }.mimeType.takeIf { it != "other" } ?: "custom").count { !it.read }
            assertEquals(f.name, if (unread > 0) unread.toString() else "", f.count)
        }
        val actions = items.filterIsInstance<MainNavActionItem>().associateBy { it.type }
        // Exactly types 0 through 7 appear. Type 6 shows the draft count, and type 5's data is the
        // other account's inbox.
        assertEquals(setOf(0, 1, 2, 3, 4, 5, 6, 7), actions.keys)
        assertEquals("$drafts", actions.getValue(6).count)
        val otherInbox = actions.getValue(5).data as MainNavFolderModel
        assertEquals("alice@example.com" to "inbox", otherInbox.account to otherInbox.type)

        // the list opens another account's folder: it becomes the current one, expanded
        MailCore.accountRepo.setCurrentEmail(otherInbox.account)
        // A fresh view model is waited on until its first item is the newly current account.
        val switched = withTimeout(60_000) {
            MainNavViewModel().navItemsFlow().first { (it.first() as AccountNavItem).email == otherInbox.account }
        }
        // After the switch, the first folder shown is the inbox that type 5 listed, and type 5 now
        // points back at the previous account.
        assertEquals(otherInbox.uuid, switched.filterIsInstance<MainNavFolderModel>().first().uuid)
        assertEquals(email, (switched.filterIsInstance<MainNavActionItem>().single { it.type == 5 }.data as MainNavFolderModel).account)
    }
}
