package com.sina.mail.enterprise.compose

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.sina.mail.lib.permission.MultiPermissionsRequest
import com.sina.mail.lib.permission.PermissionRequester
import org.robolectric.Shadows.shadowOf
import com.sina.mail.core.FlagFilter
import com.sina.mail.core.LocalDraft
import com.sina.mail.core.MailCore
import com.sina.mail.core.MailMessage
import com.sina.mail.core.MessageFilter
import com.sina.mail.core.MessageRegion
import com.sina.mail.core.MessageSelection
import com.sina.mail.core.SMRecipient
import com.sina.mail.core.SimpleAddress
import com.sina.mail.core.transfer.TaskState
import com.sina.mail.enterprise.compose.MessageComposeViewModel.DraftSaveAction
import com.sina.mail.ixnovik.ENTFolder
import com.sina.mail.ixnovik.EntTestEnv
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Issue 9, through MessageComposeViewModel as the composer and the list call it (the composer's
 * screen itself is still on the exclusion list): drafts from the list, attachments, send, reply.
 */
@RunWith(RobolectricTestRunner::class)
class ComposeJobsTest {

    private val server = EntTestEnv.setUp()
    private val email = "alice@example.com"
    private val vm = MessageComposeViewModel()

    private suspend fun inbox(): List<MailMessage> {
        val folder = MailCore.folderRepo.loadAllFolders().map { it as ENTFolder }
            .first { it.path == email && it.mimeType == "inbox" }
        folder.writeChunk(20)
        return MailCore.messageRepo.messagesFlow(
            MessageSelection(MessageRegion.FolderUuid(email, folder.uuid), FlagFilter.EMPTY, MessageFilter.EMPTY)
        ).first()
    }

    /** Job 5: the new-mail button's draft shows in the local drafts, saving it to the server moves it there. */
    @Test
    fun newMailDraftListedThenSavedToServer() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        runBlocking(Dispatchers.IO) { newMailDraft(activity) }
    }

    private suspend fun newMailDraft(activity: FragmentActivity) {
        EntTestEnv.login(email, "alice123")
        val intent = vm.createComposeIntent(activity)!!
        assertEquals("com.sina.mail.enterprise.compose.MessageComposeActivity", intent.component!!.className)
        val uuid = intent.getStringExtra("draftUuid")!!

        val row = vm.draftEnvelopFlow(0, emptyList()).first().single { it.key == uuid }
        assertEquals("尚未填写收信人", row.displayAddressName)

        val draft = vm.loadDraft(uuid)!!
        val edited = LocalDraft(draft.meta.copy(recipient = SMRecipient(to = listOf(SimpleAddress("bob@example.com", "Bob"))),
            subject = "草稿主题"), "<p>未完成</p>", draft.attachments)
        vm.saveDraft(edited, DraftSaveAction.JUST_LOCAL_SAVE).collect()
        assertEquals("Bob", vm.draftEnvelopFlow(0, emptyList()).first().single { it.key == uuid }.displayAddressName)

        vm.saveDraft(vm.loadDraft(uuid)!!, DraftSaveAction.REMOTE_SAVE).collect()
        assertEquals(server.folderId(email, "drafts"), server.findMessage(email, "草稿主题").fid)
        assertTrue(vm.draftEnvelopFlow(0, emptyList()).first().none { it.key == uuid })
    }

    /** Jobs 1 and 3: "send files" copies the file into the draft, send delivers it with the fields. */
    @Test
    fun sendFilesDraftDeliveredWithAttachment() = runBlocking(Dispatchers.IO) {
        EntTestEnv.login(email, "alice123")
        val file = File(MailCore.application.cacheDir, "plan.txt").apply { writeText("计划内容") }
        val draft = vm.createSendFilesDraft(email, listOf(file.absolutePath)).getOrThrow()
        val att = draft.attachments.single()
        SMLocalDraftAttFileHandler.copyRefFile(att.attUuid)
        assertEquals(TaskState.SUCCEED, vm.loadDraft(draft.meta.uuid)!!.attachments.single().taskState)

        val ready = vm.loadDraft(draft.meta.uuid)!!.let {
            it.copy(meta = it.meta.copy(recipient = SMRecipient(to = listOf(SimpleAddress("bob@example.com", "Bob")),
                cc = listOf(SimpleAddress("zhao@example.com", "赵总"))), subject = "计划"), body = "<p>请看附件</p>")
        }
        assertTrue(vm.send(ready).isSuccess)

        val received = server.messages("bob@example.com", "inbox").first { it.subject == "计划" }
        assertEquals("计划内容", received.atts.single().data.toString(Charsets.UTF_8))
        assertEquals(listOf("zhao@example.com"), received.cc.map { it.email })
        assertTrue(server.messages(email, "sent").any { it.subject == "计划" })
        assertTrue(vm.draftEnvelopFlow(1, emptyList()).first().none { it.key == draft.meta.uuid })
    }

    /** Job 6: reply all and forward as the view model creates them. */
    @Test
    fun replyAllAndForwardDrafts() = runBlocking(Dispatchers.IO) {
        EntTestEnv.login(email, "alice123")
        val message = inbox().first { it.subject == "季度报告" }

        val reply = vm.createReplayDraftNoRecipient(message, true, false, "收到").getOrThrow()
        assertEquals("Re: 季度报告", reply.meta.subject)
        assertEquals(message.content.from.first().email, reply.meta.recipient.to.single().email)
        assertTrue(reply.body.startsWith("收到"))
        assertTrue(reply.attachments.isEmpty())

        val forward = vm.createForwardDraft(message, true, null).getOrThrow()
        assertEquals("Fwd: 季度报告", forward.meta.subject)
        assertTrue(forward.meta.recipient.to.isEmpty())
        assertEquals(listOf("report.txt"), forward.attachments.map { it.fileName })
    }

    /** The camera and photo pickers' permission: asked through PermissionActivity, a denial reported as such, a held one answered at once. */
    @Test
    fun permissionAskedThroughPermissionActivity() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val request = MultiPermissionsRequest(arrayOf(Manifest.permission.CAMERA), 0, "相机", "拍照需要相机权限")
        var result: Triple<Boolean, List<String>, List<String>>? = null
        PermissionRequester(activity).addRequest(request).onResult { all, granted, denied -> result = Triple(all, granted, denied) }

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.sina.mail.lib.permission.PermissionActivity", started.intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val asking = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).setup().get()
        asking.onRequestPermissionsResult(11, request.permissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(activity).receiveResult(started.intent, shadowOf(asking).resultCode, shadowOf(asking).resultIntent)
        assertEquals(Triple(false, emptyList<String>(), listOf(Manifest.permission.CAMERA)), result)

        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA)
        var granted = false
        PermissionRequester(activity).addRequest(request).request { granted = true }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(granted)
    }
}
