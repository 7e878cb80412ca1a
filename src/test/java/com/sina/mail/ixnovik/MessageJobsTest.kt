/*
 * Runs the mail flows against the shared server: paging a folder in, reading a message's details,
 * sending flag, delete and move actions, saving and sending a draft with an attachment, and
 * resuming a broken download. Messages are seeded on the server, the folder is synced with
 * writeChunk and readChunk, and local messages are read from the first emission of the message
 * repository's flow for that folder. Background actions are checked with EntTestEnv.await, which
 * polls the server for up to thirty seconds, while direct calls are checked at once.
 */
package com.sina.mail.ixnovik

import com.sina.mail.core.FlagFilter
import com.sina.mail.core.MailCore
import com.sina.mail.core.MailMessage
import com.sina.mail.core.MessageFilter
import com.sina.mail.core.MessageRegion
import com.sina.mail.core.MessageSelection
import com.sina.mail.core.NormalDraftAttachment
import com.sina.mail.core.RefFileSource
import com.sina.mail.core.SMRecipient
import com.sina.mail.core.SimpleAddress
import com.sina.mail.core.transfer.TaskState
import com.sina.mail.core.transfer.download.DownloadManager
import com.sina.mail.enterprise.attachment.toDownloadKey
import org.junit.Assert.assertArrayEquals
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Folder list sync with mail detail; flags, delete, move; a draft saved and sent; a resumed download. */
@RunWith(RobolectricTestRunner::class)
class MessageJobsTest {

    private val server = EntTestEnv.setUp()
    private val email = "alice@example.com"

    /**
     * Finds this account's folder by matching path to the email, with type and folder id as
     * optional filters; first() throws if nothing matches.
     */
    private fun folder(type: String? = null, fid: Int? = null) = MailCore.folderRepo.loadAllFolders()
        .map { it as ENTFolder }
        .first { it.path == email && (type == null || it.mimeType == type) && (fid == null || it.folderId == fid) }

    /**
     * Takes only the first emission of the folder's message flow, with empty flag and message
     * filters.
     */
    private suspend fun local(folder: ENTFolder): List<MailMessage> = MailCore.messageRepo.messagesFlow(
        MessageSelection(MessageRegion.FolderUuid(email, folder.uuid), FlagFilter.EMPTY, MessageFilter.EMPTY)
    ).first()

    @Test
    fun syncFolderPagesAndReadDetail() = runBlocking(Dispatchers.IO) {
        EntTestEnv.login(email, "alice123")
        repeat(25) { server.addMessage(email, "custom", "bob@example.com", "分页 $it", "<p>$it</p>") }
        val custom = folder(fid = 100)
        custom.writeChunk(20)
        // writeChunk(20) is called, then readChunk(20) is repeated until it returns zero or less;
        // with 25 added messages and chunks of 20, this needs more than one chunk before all of
        // them are local.
        while (custom.readChunk(20) > 0) Unit
        // Compared as sets of subjects, so order does not matter.
        assertEquals(server.messages(email, "custom").map { it.subject }.toSet(), local(custom).map { it.subject }.toSet())

        val inbox = folder("inbox")
        inbox.writeChunk(20)
        val message = local(inbox).first { it.subject == "季度报告" }
        message.fetchDetails()
        // fetchDetails writes the message to its local file, which must contain the server's body.
        assertTrue(message.localFile.readText().contains(server.findMessage(email, "季度报告").body))
        assertEquals(listOf("report.txt"), message.attachments.map { it.name })
    }

    @Test
    fun flagsDeleteAndMoveFollowOnServer() = runBlocking(Dispatchers.IO) {
        EntTestEnv.login(email, "alice123")
        server.addMessage(email, "inbox", "bob@example.com", "待删除", "x")
        server.addMessage(email, "inbox", "bob@example.com", "待移动", "y")
        val inbox = folder("inbox")
        inbox.writeChunk(20)
        val repo = MailCore.messageRepo
        // each action takes the message afresh from the list, as the screens do
        suspend fun doomed() = listOf(local(inbox).first { it.subject == "待删除" })

        repo.opMessagesFlag(doomed(), 1, true)
        repo.opMessagesFlag(doomed(), 2, true)
        // Flag changes reach the server in the background, so the test polls instead of asserting
        // at once.
        EntTestEnv.await { server.findMessage(email, "待删除").let { it.read && it.star } }
        repo.opMessagesFlag(doomed(), 1, false)
        EntTestEnv.await { !server.findMessage(email, "待删除").read }

        repo.deleteMessages(doomed(), false)
        // Deleting with false moves the message into the server's trash folder.
        assertEquals(server.folderId(email, "trash"), server.findMessage(email, "待删除").fid)
        val trash = folder("trash")
        trash.writeChunk(20)
        repo.deleteMessages(listOf(local(trash).first { it.subject == "待删除" }), false)
        // Deleting it again from the synced trash removes it from the server.
        assertNull(server.findMessage(email, "待删除"))

        assertTrue(repo.moveMessages(listOf(local(inbox).first { it.subject == "待移动" }), folder(fid = 100)))
        assertEquals(100, server.findMessage(email, "待移动").fid)
    }

    @Test
    fun draftWithAttachmentSavedThenSent() = runBlocking(Dispatchers.IO) {
        EntTestEnv.login(email, "alice123")
        val repo = MailCore.localDraftRepo
        val draft = repo.createNewDraft(email, SMRecipient(to = listOf(SimpleAddress("bob@example.com", "Bob"))), "周报", "<p>本周进展</p>")
        val source = File(MailCore.application.cacheDir, "notes.txt").apply { writeText("附件内容") }
        val att = NormalDraftAttachment.create(source.name, "text/plain", source.length(), false, "",
            RefFileSource.PathSource(source.absolutePath, justMove = false), draft.meta.uuid)
        repo.addAttachments(draft.meta.uuid, listOf(att))
        source.copyTo(att.file) // what the compose screen's file handler does
        // Marks the attachment as done with its full size, after its file has been put in place.
        repo.updateAttState(att.uuid, TaskState.SUCCEED, source.length(), source.length())

        repo.remoteSave(repo.getDraft(draft.meta.uuid)!!)
        // remoteSave stores the draft in the server's drafts folder.
        assertEquals(server.folderId(email, "drafts"), server.findMessage(email, "周报").fid)
        val drafts = folder("drafts")
        drafts.writeChunk(20)
        // Reopens the draft from the synced drafts list, as the screens would.
        val reopened = repo.loadOrCreateDraft(local(drafts).first { it.subject == "周报" })
        reopened.attachments.forEach { source.copyTo(it.file, true) } // the compose screen fetches them
        repo.sendDraft(reopened)

        val received = server.messages("bob@example.com", "inbox").first { it.subject == "周报" }
        // The recipient's inbox on the server gets the attachment with its bytes intact.
        assertEquals("附件内容", received.atts.single().data.toString(Charsets.UTF_8))
        assertTrue(server.messages(email, "sent").any { it.subject == "周报" })
    }

    @Test
    fun attachmentDownloadResumesAfterInterruption() = runBlocking(Dispatchers.IO) {
        EntTestEnv.login(email, "alice123")
        val inbox = folder("inbox")
        inbox.writeChunk(20)
        val message = local(inbox).first { it.subject == "设计稿" }
        message.fetchDetails()
        val key = message.attachments.single().toDownloadKey()
        // Each wait is bounded at sixty seconds and ends on the first task state equal to until.
        suspend fun download(until: TaskState) = withTimeout(60_000) {
            DownloadManager.observeTask(key, false).first { it.firstOrNull()?.task?.state == until }
        }

        // The server is told to interrupt the next download, so the first attempt ends FAILED.
        server.interruptNextDownload(100_000)
        download(TaskState.FAILED)
        download(TaskState.SUCCEED)
        // A Range header that starts at a nonzero byte shows that the retry resumed.
        assertTrue(server.downloadRanges.last().matches(Regex("bytes=[1-9][0-9]*-"))) // resumed, not restarted
        assertArrayEquals(server.findMessage(email, "设计稿").atts.single().data, File(key.targetFilePath).readBytes())
    }
}
