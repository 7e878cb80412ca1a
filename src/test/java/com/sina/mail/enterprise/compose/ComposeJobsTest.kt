/*
 * Exercises composing through MessageComposeViewModel and MessageComposeActivity against the
 * EntTestEnv server. It covers sending a new mail, the composer's recipient and subject checks,
 * saving and discarding drafts, the default signature, picking recipients from the contact list,
 * reply and forward drafts, and the permission requester. The editor page's script does not run,
 * so answerBody plays it by answering each getBodyHtml() evaluation; any send or save that needs
 * the body waits for that answer. Composers come from openComposer, which logs in and waits for
 * the editor page's data to load. Results are checked on the server's folders or through the view
 * model's draft flows.
 */
package com.sina.mail.enterprise.compose

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.compose.addresstag.AddressTagLayout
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
import com.sina.mail.ixnovik.EntTestEnv.waitUntil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/**
 * Composing, through MessageComposeViewModel as the composer and the list call it (the composer's
 * screen itself is still on the exclusion list): drafts from the list, attachments, send, reply.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the progress animation only plays, and calls back, in a visible window
class ComposeJobsTest {

    private val server = EntTestEnv.setUp()
    private val email = "alice@example.com"
    /**
     * One view model per test instance serves both the intents and the draft queries, as the list
     * and the composer would use it.
     */
    private val vm = MessageComposeViewModel()

    /**
     * Returns the first emission of the account's inbox after writeChunk(20) on that folder.
     * Callers must be logged in first, and must run in a coroutine because the function suspends.
     */
    private suspend fun inbox(): List<MailMessage> {
        val folder = MailCore.folderRepo.loadAllFolders().map { it as ENTFolder }
            .first { it.path == email && it.mimeType == "inbox" }
        folder.writeChunk(20)
        return MailCore.messageRepo.messagesFlow(
            MessageSelection(MessageRegion.FolderUuid(email, folder.uuid), FlagFilter.EMPTY, MessageFilter.EMPTY)
        ).first()
    }

    /** The composer as the list starts it: on a new draft (the new-mail button) or on the given one. */
    private fun openComposer(draftUuid: String? = null, action: String = "actionEditMail"): ActivityController<MessageComposeActivity> {
        val list = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val intent = runBlocking(Dispatchers.IO) {
            EntTestEnv.login(email, "alice123")
            if (draftUuid == null) vm.createComposeIntent(list)!!
            else MessageComposeActivity.createIntent(list, draftUuid, action)
        }
        val controller = Robolectric.buildActivity(MessageComposeActivity::class.java, intent).setup()
        // Returning only after the page data is loaded means later assertions on
        // lastLoadDataWithBaseURL and the form fields see the composer fully set up.
        waitUntil { controller.get().webView?.let { shadowOf(it).lastLoadDataWithBaseURL } != null }
        return controller
    }

    /**
     * Waits for the dialog fragment with this tag to have a view. It then clicks its positive or
     * negative button, and the !! fails the test if that button is missing.
     */
    private fun clickDialogButton(composer: MessageComposeActivity, tag: String, positive: Boolean) {
        waitUntil { composer.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        val dialog = composer.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
        dialog.findViewById<android.view.View>(
            if (positive) com.sina.mail.base.R.id.btnAlertDialogPositive else com.sina.mail.base.R.id.btnAlertDialogNegative
        )!!.performClick()
    }

    /**
     * Holds the last getBodyHtml callback that was answered, so the next answerBody call waits for
     * a new one.
     */
    private var answered: android.webkit.ValueCallback<String>? = null

    /** Plays the editor page: answers the composer's getBodyHtml() with what was typed. */
    private fun answerBody(composer: MessageComposeActivity, html: String) {
        val web: WebView = composer.webView!!
        waitUntil {
            shadowOf(web).lastEvaluatedJavascript == "javascript:getBodyHtml()" && shadowOf(web).lastEvaluatedJavascriptCallback !== answered
        }
        answered = shadowOf(web).lastEvaluatedJavascriptCallback
        answered!!.onReceiveValue("\"" + html.replace("\"", "\\\"") + "\"")
    }

    /** Job 1: To typed as a chip, Cc picked from the directory's suggestions, subject, body; sent to the server. */
    @Test
    fun newMailSentFromComposer() {
        runBlocking(Dispatchers.IO) {
            EntTestEnv.login(email, "alice123")
            MailCore.getProviderForEmail(email).contactRepo.syncCompanyContacts(email)
        }
        waitUntil { MailCore.contactRepo.contacts.value.any { it.email == "zhao@example.com" } }
        val composer = openComposer().get()
        val page = shadowOf(composer.webView!!).lastLoadDataWithBaseURL
        // The loaded page must contain the editor's container element.
        assertTrue(page.data.contains("id=\"container\""))

        val to = composer.findViewById<AddressTagLayout>(R.id.message_compose_recipient_tl)!!
        to.editText.setText("bob@example.com")
        to.editText.onEditorAction(EditorInfo.IME_ACTION_NEXT)
        assertEquals(listOf("bob@example.com"), to.getAllGdAddress().map { it.email })
        // Send is enabled once one valid To chip exists.
        assertTrue(composer.findViewById<android.view.View>(R.id.message_compose_send)!!.isEnabled)

        composer.findViewById<android.view.View>(R.id.message_compose_recipient_name)!!.performClick()
        val cc = composer.findViewById<AddressTagLayout>(R.id.message_compose_cc_tl)!!
        cc.editText.setText("zhao")
        val suggestions = composer.findViewById<RecyclerView>(R.id.message_compose_address_suggestion)!!
        waitUntil { suggestions.childCount > 0 }
        suggestions.getChildAt(0).performClick()
        assertEquals(listOf("zhao@example.com"), cc.getAllGdAddress().map { it.email })

        composer.findViewById<EditText>(R.id.message_compose_subject_et)!!.setText("新邮件")
        composer.findViewById<android.view.View>(R.id.message_compose_send)!!.performClick()
        // The account has no nickname yet: the composer asks for one; "直接发送" sends without.
        clickDialogButton(composer, "emptyNickName", false)
        // Sending needs the body, so the mail goes out only after this answer.
        answerBody(composer, "<p>你好，Bob</p>")
        waitUntil { composer.isFinishing }

        val received = server.messages("bob@example.com", "inbox").first { it.subject == "新邮件" }
        assertTrue(received.body.contains("你好，Bob"))
        assertEquals(listOf("zhao@example.com"), received.cc.map { it.email })
        // The mail must appear in the recipient's inbox with its Cc and body text, and also in the
        // sender's sent folder.
        assertTrue(server.messages(email, "sent").any { it.subject == "新邮件" })
    }

    /** Job 2: an address that isn't one (offered for removal), no recipient, an empty subject: the composer's own checks. */
    @Test
    fun composerChecksRecipientsAndSubject() {
        val composer = openComposer().get()
        val send = composer.findViewById<android.view.View>(R.id.message_compose_send)!!
        val to = composer.findViewById<AddressTagLayout>(R.id.message_compose_recipient_tl)!!
        to.editText.setText("bob")
        to.editText.onEditorAction(EditorInfo.IME_ACTION_NEXT)
        // An invalid address is kept as a chip whose name is the typed text, and it leaves send
        // disabled.
        assertEquals(listOf("bob"), to.getAllGdAddress().map { it.name })
        assertFalse(send.isEnabled)
        to.getChildAt(0).performClick() // the invalid chip offers to remove it
        val pop = shadowOf(composer.application).latestPopupWindow
        assertTrue(pop.isShowing)
        // The popup's detail icon removes the invalid chip, leaving no recipients.
        pop.contentView.findViewById<android.view.View>(R.id.address_detail_icon)!!.performClick()
        assertTrue(to.getAllGdAddress().isEmpty())

        to.editText.setText("bob@example.com")
        to.editText.onEditorAction(EditorInfo.IME_ACTION_NEXT)
        assertTrue(send.isEnabled)
        send.performClick()
        waitUntil { composer.supportFragmentManager.findFragmentByTag("emptySubject")?.view != null }
        val ask = composer.supportFragmentManager.findFragmentByTag("emptySubject")!!.requireView()
        ask.findViewById<EditText>(com.sina.mail.base.R.id.etAlertDialog)!!.setText("补上的主题")
        // The subject typed into the dialog is copied into the composer's subject field when the
        // positive button is pressed.
        clickDialogButton(composer, "emptySubject", true)
        assertEquals("补上的主题", composer.findViewById<EditText>(R.id.message_compose_subject_et)!!.text.toString())
    }

    /** Job 5: pausing saves the draft locally (the list's local drafts show it); leaving with "删除草稿" discards it. */
    @Test
    fun pauseSavesLocallyAndDiscardDeletes() {
        val controller = openComposer()
        val composer = controller.get()
        val to = composer.findViewById<AddressTagLayout>(R.id.message_compose_recipient_tl)!!
        to.editText.setText("bob@example.com")
        to.editText.onEditorAction(EditorInfo.IME_ACTION_NEXT)
        composer.findViewById<EditText>(R.id.message_compose_subject_et)!!.setText("写到一半")
        // Pausing asks the editor for its body, and the draft is saved locally only after
        // answerBody supplies it.
        controller.pause()
        answerBody(composer, "<p>未完成</p>")
        // The composer's intent carries the UUID of the draft it edits, and the local draft list
        // and loadDraft look it up by this UUID.
        val uuid = composer.intent.getStringExtra("draftUuid")!!
        // draftEnvelopFlow(0, emptyList()) is polled until an envelope keyed by this UUID shows
        // the typed subject.
        waitUntil { runBlocking { vm.draftEnvelopFlow(0, emptyList()).first() }.any { it.key == uuid && it.subject == "写到一半" } }
        assertEquals("<p>未完成</p>", runBlocking(Dispatchers.IO) { vm.loadDraft(uuid)!!.body })

        controller.resume()
        composer.onBackPressed()
        // The negative button of the "messageChanged" dialog discards the draft, as the test's doc
        // names it. The body is still requested afterwards and must be answered before the
        // composer finishes.
        clickDialogButton(composer, "messageChanged", false)
        answerBody(composer, "<p>未完成</p>")
        waitUntil { composer.isFinishing }
        assertTrue(runBlocking { vm.draftEnvelopFlow(0, emptyList()).first() }.none { it.key == uuid })
    }

    /** Job 4: once the page has loaded, a new mail gets the account's default signature. */
    @Test
    fun newMailStartsWithDefaultSignature() {
        val sig = runBlocking(Dispatchers.IO) {
            EntTestEnv.login(email, "alice123")
            // Syncs the account's signatures from the server, then reads the one findSignature
            // returns. That signature must exist, or the !! fails.
            MailCore.signatureRepo.syncRemote(email)
            MailCore.signatureRepo.findSignature(email)!!
        }
        val composer = openComposer().get()
        val web = composer.webView!!
        // onPageFinished is called by hand with the assets base URL, because the page's own load
        // does not fire it here. The signature is injected only after that call.
        shadowOf(web).webViewClient.onPageFinished(web, "https://appassets.androidplatform.net/assets/webbase/")
        waitUntil { shadowOf(web).lastEvaluatedJavascript?.startsWith("javascript:changeSigHtml(") == true }
        // Single quotes in the signature are escaped as \' in the injected call: it's becomes
        // it\'s.
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains(sig.content.replace("'", "\\'")))
    }

    /** Job 7: the add icon of a row asks the contact list for recipients (request 1003, pickup, the row's id); the chosen contacts join that row. */
    @Test
    fun addIconAsksContactListForRecipients() {
        val composer = openComposer().get()
        // The Cc row's add icon starts the contact list for a result with request code 1003.
        composer.findViewById<android.view.View>(R.id.message_compose_cc_iv)!!.performClick()
        val started = shadowOf(composer).nextStartedActivityForResult
        assertEquals(1003, started.requestCode)
        assertEquals("com.sina.mail.enterprise.contact.ContactListActivity", started.intent.component!!.className)
        assertTrue(started.intent.getBooleanExtra("pickup", false))
        // triggerId carries the icon's view id, so the returned contacts join the row whose icon
        // was tapped.
        assertEquals(R.id.message_compose_cc_iv, started.intent.getIntExtra("triggerId", -1))
        MailCore.contactRepo.refreshContacts(email)
        waitUntil { MailCore.contactRepo.contacts.value.any { it.account == email && it.name == "Eve" } }
        val eve = MailCore.contactRepo.contacts.value.first { it.account == email && it.name == "Eve" }
        shadowOf(composer).receiveResult(started.intent, Activity.RESULT_OK,
            android.content.Intent(started.intent).putStringArrayListExtra("contactUuids", arrayListOf(eve.uuid)))
        assertEquals(listOf("eve@partner.example.org"),
            composer.findViewById<AddressTagLayout>(R.id.message_compose_cc_tl)!!.getAllGdAddress().map { it.email })
    }

    /** Job 5, from the list: a local draft deleted there (on the main thread) is gone. */
    @Test
    fun draftDeletedFromTheList() {
        val draft = runBlocking(Dispatchers.IO) {
            EntTestEnv.login(email, "alice123")
            vm.createEmptyDraft(null, SMRecipient.EMPTY).getOrThrow()
        }
        // runBlocking without a dispatcher runs on the test's own thread, which here is the main
        // thread, as the doc requires.
        assertTrue(runBlocking { vm.deleteDraft(draft.meta.uuid) }.isSuccess)
        assertTrue(runBlocking { vm.draftEnvelopFlow(0, emptyList()).first() }.none { it.key == draft.meta.uuid })
    }

    /** Jobs 6 and 5: a reply-all draft opened in the composer carries its recipients and subject; saving sends it to the server's drafts. */
    @Test
    fun replyAllOpenedInComposerThenSavedToServer() {
        val draft = runBlocking(Dispatchers.IO) {
            EntTestEnv.login(email, "alice123")
            val message = inbox().first { it.subject == "季度报告" }
            // The draft is made from the inbox message with the subject 季度报告, with 收到 passed as
            // the body text. The test then opens it with the actionReplyAll action.
            vm.createReplayDraftNoRecipient(message, true, false, "收到").getOrThrow()
        }
        val composer = openComposer(draft.meta.uuid, "actionReplyAll").get()
        waitUntil { composer.findViewById<EditText>(R.id.message_compose_subject_et)!!.text.toString() == "Re: 季度报告" }
        assertEquals(draft.meta.recipient.to.map { it.email },
            composer.findViewById<AddressTagLayout>(R.id.message_compose_recipient_tl)!!.getAllGdAddress().map { it.email })
        // The opened page must contain a blockquote, which holds the quoted original.
        assertTrue(shadowOf(composer.webView!!).lastLoadDataWithBaseURL.data.contains("<blockquote>"))

        composer.onBackPressed()
        // The positive button of "messageChanged" saves the draft. The body answered here is the
        // draft's own, so only the save's destination is under test.
        clickDialogButton(composer, "messageChanged", true)
        answerBody(composer, draft.body)
        waitUntil { composer.isFinishing }
        // Success means the server's copy of "Re: 季度报告" sits in the account's drafts folder.
        assertEquals(server.folderId(email, "drafts"), server.findMessage(email, "Re: 季度报告").fid)
    }

    /** Jobs 1 and 3: "send files" copies the file into the draft, send delivers it with the fields. */
    @Test
    fun sendFilesDraftDeliveredWithAttachment() = runBlocking(Dispatchers.IO) {
        EntTestEnv.login(email, "alice123")
        val file = File(MailCore.application.cacheDir, "plan.txt").apply { writeText("计划内容") }
        val draft = vm.createSendFilesDraft(email, listOf(file.absolutePath)).getOrThrow()
        val att = draft.attachments.single()
        // The attachment's copy is run directly here, and the assertion then expects the stored
        // draft to show it as SUCCEED.
        SMLocalDraftAttFileHandler.copyRefFile(att.attUuid)
        assertEquals(TaskState.SUCCEED, vm.loadDraft(draft.meta.uuid)!!.attachments.single().taskState)

        // The reloaded draft, not the first one, is copied, so the attachment state just saved is
        // kept. Only recipients, subject and body change.
        val ready = vm.loadDraft(draft.meta.uuid)!!.let {
            it.copy(meta = it.meta.copy(recipient = SMRecipient(to = listOf(SimpleAddress("bob@example.com", "Bob")),
                cc = listOf(SimpleAddress("zhao@example.com", "赵总"))), subject = "计划"), body = "<p>请看附件</p>")
        }
        assertTrue(vm.send(ready).isSuccess)

        val received = server.messages("bob@example.com", "inbox").first { it.subject == "计划" }
        assertEquals("计划内容", received.atts.single().data.toString(Charsets.UTF_8))
        assertEquals(listOf("zhao@example.com"), received.cc.map { it.email })
        assertTrue(server.messages(email, "sent").any { it.subject == "计划" })
        // After a successful send, the draft no longer appears in draftEnvelopFlow(1,
        // emptyList()).
        assertTrue(vm.draftEnvelopFlow(1, emptyList()).first().none { it.key == draft.meta.uuid })
    }

    /** Job 6: reply all and forward as the view model creates them. */
    @Test
    fun replyAllAndForwardDrafts() = runBlocking(Dispatchers.IO) {
        EntTestEnv.login(email, "alice123")
        val message = inbox().first { it.subject == "季度报告" }

        val reply = vm.createReplayDraftNoRecipient(message, true, false, "收到").getOrThrow()
        assertEquals("Re: 季度报告", reply.meta.subject)
        // The reply's single To address is the original's first sender.
        assertEquals(message.content.from.first().email, reply.meta.recipient.to.single().email)
        assertTrue(reply.body.startsWith("收到"))
        // Replies carry no attachments, unlike the forward below.
        assertTrue(reply.attachments.isEmpty())
        // the invitation went to Alice and Bob: replying to all copies Bob, never the account itself
        val invite = inbox().first { it.subject == "会议邀请：项目评审会" }
        // The invitation's recipients are the account and bob, so replying to all leaves bob alone
        // in Cc and drops the account's own address.
        assertEquals(listOf("bob@example.com"), vm.createReplayDraftNoRecipient(invite, true, false, null).getOrThrow().meta.recipient.cc.map { it.email })

        val forward = vm.createForwardDraft(message, true, null).getOrThrow()
        assertEquals("Fwd: 季度报告", forward.meta.subject)
        assertTrue(forward.meta.recipient.to.isEmpty())
        // The forward keeps the original's attachment, report.txt, and starts with no recipients.
        assertEquals(listOf("report.txt"), forward.attachments.map { it.fileName })
    }

    /** The camera and photo pickers' permission: asked through PermissionActivity, a denial reported as such, a held one answered at once. */
    @Test
    fun permissionAskedThroughPermissionActivity() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val request = MultiPermissionsRequest(arrayOf(Manifest.permission.CAMERA), 0, "相机", "拍照需要相机权限")
        var result: Triple<Boolean, List<String>, List<String>>? = null
        // The callback receives whether all permissions were granted, the granted list and the
        // denied list, and stores them as a Triple for the assertion.
        PermissionRequester(activity).addRequest(request).onResult { all, granted, denied -> result = Triple(all, granted, denied) }

        // Without the permission held, the requester starts PermissionActivity for a result.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.sina.mail.lib.permission.PermissionActivity", started.intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val asking = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).setup().get()
        // Request code 11 and a denial are delivered straight to the activity built from the
        // started intent, so no system prompt is involved.
        asking.onRequestPermissionsResult(11, request.permissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // The activity's result code and intent are passed back to the requesting activity, which
        // turns them into the callback's arguments.
        shadowOf(activity).receiveResult(started.intent, shadowOf(asking).resultCode, shadowOf(asking).resultIntent)
        // A denial gives false, no granted permissions, and CAMERA as denied.
        assertEquals(Triple(false, emptyList<String>(), listOf(Manifest.permission.CAMERA)), result)

        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA)
        var granted = false
        PermissionRequester(activity).addRequest(request).request { granted = true }
        // granted is checked only after the main looper is idled, so any work the requester posted
        // there has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(granted)
    }
}
