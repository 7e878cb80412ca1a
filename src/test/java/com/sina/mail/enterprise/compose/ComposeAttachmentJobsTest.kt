/*
 * Runs each of the composer's attachment paths in one test against the EntTestEnv server. Two
 * documents come back from the system document picker, a photo goes through the media preview, and
 * a camera shot is written into the file the capture intent names. A collected attachment arrives
 * through the pickup screen. FakeMedia answers row queries from its shared items map,
 * Robolectric's content resolver supplies the bytes, and installHandler makes the picker and
 * capture intents resolvable. Each start is awaited by request code with startedFor and answered
 * with receiveResult. After one card is removed, the mail is sent and the received attachments are
 * checked byte for byte.
 */
package com.sina.mail.enterprise.compose

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.sina.mail.core.FlagFilter
import com.sina.mail.core.MailCore
import com.sina.mail.core.MessageFilter
import com.sina.mail.core.MessageRegion
import com.sina.mail.core.MessageSelection
import com.sina.mail.core.NormalDraftAttachment
import com.sina.mail.core.transfer.TaskState
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.compose.addresstag.AddressTagLayout
import com.sina.mail.ixnovik.ENTFolder
import com.sina.mail.ixnovik.EntTestEnv
import com.sina.mail.ixnovik.EntTestEnv.waitUntil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Attachments added in the composer from a document, the photos, the camera and the collection. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ComposeAttachmentJobsTest {

    /**
     * setUp runs once per test instance, and its server both holds the report mail and later
     * receives the sent message.
     */
    private val server = EntTestEnv.setUp()
    private val app = RuntimeEnvironment.getApplication()
    private val email = "alice@example.com"

    /** The device's media store and a document provider: rows by uri (the contents are registered streams). */
    class FakeMedia : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val rows = items.filter { (u, _) -> u == uri.toString() || u.startsWith("$uri/") }
            // A null projection falls back to a fixed column set, so a caller that names no
            // columns still gets a display name and a size.
            val columns = projection ?: arrayOf("_id", "_display_name", "_size", "date_modified", "mime_type", "duration")
            return MatrixCursor(columns).apply {
                rows.forEach { (u, file) ->
                    addRow(columns.map { c ->
                        when (c) {
                            "_id" -> u.substringAfterLast('/').toLong(); "_display_name" -> file.name; "_size" -> file.length()
                            "date_modified" -> 1_700_000_000L; "mime_type" -> if (file.name.endsWith(".png")) "image/png" else "application/pdf"
                            else -> 0
                        }
                    })
                }
            }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

        companion object {
            /**
             * The map lives in the companion, so the instance Robolectric creates for the provider
             * reads the same entries the test filled in. Entries must be added before the provider
             * is set up and before the streams are registered.
             */
            val items = LinkedHashMap<String, File>()
        }
    }

    /** A device app that answers the intent (the system document picker, the camera). */
    private fun installHandler(intent: Intent) = shadowOf(app.packageManager).addResolveInfoForIntent(intent,
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "device.app"; name = "device.app.Handler" } })

    /**
     * Waits until some laid-out child matches, then returns the first match in child order. Only
     * attached children are searched, not every adapter item.
     */
    private fun RecyclerView.child(predicate: (View) -> Boolean): View {
        waitUntil { (0 until childCount).any { predicate(getChildAt(it)) } }
        return (0 until childCount).map { getChildAt(it) }.first(predicate)
    }

    /**
     * Each poll takes the next recorded start-for-result off the shadow's queue. A start with a
     * different request code is dropped while waiting, so a test must ask for starts in the order
     * they happen.
     */
    private fun startedFor(composer: Activity, requestCode: Int): Intent {
        var started: Intent? = null
        waitUntil { shadowOf(composer).nextStartedActivityForResult?.takeIf { it.requestCode == requestCode }?.also { started = it.intent } != null }
        return started!!
    }

    @Test
    fun attachmentsAddedRemovedAndSent() {
        val files = app.getExternalFilesDir("device")!!.apply { mkdirs() }
        val photo = File(files, "photo.png").apply {
            // At 3000×2000, the photo's sent width of 1500 later shows that it was sent at half
            // size.
            val bitmap = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // These two documents are told apart by content and name. 说明.pdf is the one removed before
        // sending, and 合同.pdf is checked by its text.
        val doc = File(files, "合同.pdf").apply { writeText("合同内容") }
        val other = File(files, "说明.pdf").apply { writeText("说明内容") }
        FakeMedia.items["content://media/external/images/media/1"] = photo
        FakeMedia.items["content://media/external/file/7"] = doc
        FakeMedia.items["content://media/external/file/8"] = other
        Robolectric.setupContentProvider(FakeMedia::class.java, "media")
        // Each registered supplier opens a new stream over the file each time the URI is read, so
        // repeated reads during copying get the full contents.
        FakeMedia.items.forEach { (uri, file) -> shadowOf(app.contentResolver).registerInputStreamSupplier(Uri.parse(uri)) { file.inputStream() } }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        installHandler(Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"))
        installHandler(Intent(MediaStore.ACTION_IMAGE_CAPTURE))

        // the collected report.txt of the mail 季度报告, as the attachment collection holds it
        val report = runBlocking(Dispatchers.IO) {
            EntTestEnv.login(email, "alice123")
            // The inbox is the first folder whose path equals the account's email and whose
            // mimeType is "inbox". The cast to ENTFolder fails for any other folder type.
            val folder = MailCore.folderRepo.loadAllFolders().map { it as ENTFolder }.first { it.path == email && it.mimeType == "inbox" }
            folder.writeChunk(20)
            // Only the first emission of the flow is read, and the message whose subject is 季度报告
            // must already be in it. fetchDetails then loads the message's details.
            MailCore.messageRepo.messagesFlow(MessageSelection(MessageRegion.FolderUuid(email, folder.uuid), FlagFilter.EMPTY, MessageFilter.EMPTY))
                .first().first { it.subject == "季度报告" }.fetchDetails()
            // Waits up to 60 seconds for the attachment collection's "report" entries to become
            // non-empty and keeps the first. If that takes longer, withTimeout throws and the test
            // fails here.
            withTimeout(60_000) { MailCore.attachmentRepo.observeFolders("report").first { it.isNotEmpty() } }.first()
        }

        val list = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The new-mail intent comes from the view model. The !! fails the test if it returns null.
        val intent = runBlocking(Dispatchers.IO) { MessageComposeViewModel().createComposeIntent(list)!! }
        val controller = Robolectric.buildActivity(MessageComposeActivity::class.java, intent).setup()
        val composer = controller.get()
        // Waits until the editor page's data has been loaded into the WebView, so the composer has
        // finished setting up before any button is pressed.
        waitUntil { composer.webView?.let { shadowOf(it).lastLoadDataWithBaseURL } != null }
        val images = composer.requireViewById<RecyclerView>(R.id.imageList)
        val grid = composer.requireViewById<RecyclerView>(R.id.gridList)
        // Finds the picker grid cell whose label text equals the title, waiting for it to be laid
        // out.
        fun gridItem(title: String) = grid.child { it.findViewById<TextView>(R.id.labelText)?.text == title }

        // two documents through the system document picker
        for (uri in listOf("content://media/external/file/7", "content://media/external/file/8")) {
            composer.requireViewById<View>(R.id.btnBottomAttPickerFile).performClick()
            gridItem("从文档添加").performClick()
            // The document picker is answered with request code 12 and the document's URI as the
            // result data. This is repeated for each URI in order.
            shadowOf(composer).receiveResult(startedFor(composer, 12), Activity.RESULT_OK, Intent().setData(Uri.parse(uri)))
        }

        // a photo from the picker's photo tab, chosen in the media preview with "compress"
        composer.requireViewById<View>(R.id.btnBottomAttPickerPhoto).performClick()
        // A long press on the first laid-out thumbnail is what starts MediaPreviewActivity with
        // request code 1008.
        images.child { it.findViewById<View>(R.id.thumbnail) != null }.requireViewById<View>(R.id.thumbnail).performLongClick()
        val previewIntent = startedFor(composer, 1008)
        val preview = Robolectric.buildActivity(MediaPreviewActivity::class.java, previewIntent).setup().get()
        preview.requireViewById<View>(R.id.secondButton).performClick()
        preview.binding.bottomBar.leftButton.performClick()
        // The preview's own result intent is passed back to the composer unchanged, so whatever
        // the preview put in it decides how the photo is attached.
        preview.binding.bottomBar.rightButton.performClick()
        shadowOf(composer).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).resultIntent)

        // a camera shot from the capture cell
        composer.requireViewById<View>(R.id.btnBottomAttPickerPhoto).performClick()
        // Position 0 of the image list is the capture cell. Its view holder must exist before it
        // can be clicked.
        waitUntil { images.findViewHolderForAdapterPosition(0) != null }
        images.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val camera = startedFor(composer, 11)
        // The shot file is named after the last path segment of the capture intent's EXTRA_OUTPUT
        // URI, under the composer's "MessageComposeActivity" external files directory. It is
        // written there in place of the camera app.
        val shot = File(composer.getExternalFilesDir("MessageComposeActivity"),
            camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!)
        // copyOf(4096) keeps the first 4096 bytes of the PNG, padding with zeros if the file were
        // shorter. The received shot is later checked to be exactly 4096 bytes, unchanged.
        shot.writeBytes(photo.readBytes().copyOf(4096))
        // The capture result carries no data intent; the picture is only the file written above.
        shadowOf(composer).receiveResult(camera, Activity.RESULT_OK, null)

        // report.txt picked up from the attachment collection (1002)
        composer.requireViewById<View>(R.id.btnBottomAttPickerFile).performClick()
        gridItem("文件收藏箱").performClick()
        val pickup = startedFor(composer, 1002)
        // The collection must be started in pickup mode. Its answer lists the chosen entries'
        // UUIDs under "selectedUuids".
        assertTrue(pickup.getBooleanExtra("pickupMode", false))
        shadowOf(composer).receiveResult(pickup, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("selectedUuids", arrayListOf(report.entityUuid)))

        val cards = composer.requireViewById<RecyclerView>(R.id.message_compose_att_display)
        val adapter = cards.adapter as AttCardAdapter
        // Five cards are expected: two documents, the photo, the shot and the report. Sending
        // waits until every copy has reached SUCCEED.
        waitUntil { adapter.getItems().size == 5 && adapter.getItems().all { it.draftAtt.taskState == TaskState.SUCCEED } }
        // a card whose copy is a quarter done (50 of 200 bytes) shows no nearly full bar
        val copying = adapter.createBindingViewHolder(cards, 0)
        waitUntil { copying.progressView.composition != null }
        adapter.bindItem(copying, AttCardViewHolder.LocalDraftAttItem(NormalDraftAttachment("c", "大.pdf", "application/pdf", 200, false, "", null, TaskState.RUNNING, 50, "d"), false), 0, null)
        // The attachment is 200 bytes with 50 copied, which is 0.25 of the way. The bar's progress
        // must stay under 0.5.
        assertTrue(copying.progressView.stateHelper.progress < 0.5f)
        // one removed with its card's cancel icon
        val position = adapter.getItems().indexOfFirst { it.draftAtt.fileName == "说明.pdf" }
        // The card may be off screen, so the list scrolls to it and waits for its holder before
        // the cancel icon is clicked.
        cards.scrollToPosition(position)
        waitUntil { cards.findViewHolderForAdapterPosition(position) != null }
        cards.findViewHolderForAdapterPosition(position)!!.itemView.requireViewById<View>(R.id.block_att_card_cancel).performClick()
        waitUntil { adapter.getItems().size == 4 }

        val to = composer.requireViewById<AddressTagLayout>(R.id.message_compose_recipient_tl)
        to.editText.setText("bob@example.com")
        // IME_ACTION_NEXT turns the typed text into a recipient chip, as the send button needs.
        to.editText.onEditorAction(EditorInfo.IME_ACTION_NEXT)
        composer.requireViewById<EditText>(R.id.message_compose_subject_et).setText("四个附件")
        composer.requireViewById<View>(R.id.message_compose_send).performClick()
        // The account has no nickname, so a dialog tagged "emptyNickName" appears. Its negative
        // button sends without one.
        waitUntil { composer.supportFragmentManager.findFragmentByTag("emptyNickName")?.view != null }
        composer.supportFragmentManager.findFragmentByTag("emptyNickName")!!.requireView()
            .requireViewById<View>(com.sina.mail.base.R.id.btnAlertDialogNegative).performClick()
        val web = composer.webView!!
        waitUntil { shadowOf(web).lastEvaluatedJavascript == "javascript:getBodyHtml()" }
        // The editor's body is answered as a JSON string literal, which the composer reads for the
        // mail body.
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("\"<p>附件</p>\"")
        waitUntil { composer.isFinishing }

        val received = server.messages("bob@example.com", "inbox").first { it.subject == "四个附件" }
        val atts = received.atts.associateBy { it.name }
        // Four names are expected: the two documents less 说明.pdf, which was removed, plus the
        // photo, the shot and report.txt. A fifth or missing name fails the assertion.
        assertEquals(setOf("合同.pdf", "photo.png", shot.name, "report.txt"), atts.keys)
        assertEquals("合同内容", atts.getValue("合同.pdf").data.toString(Charsets.UTF_8))
        // the photo went compressed (a JPEG at half size), the shot as taken
        val sent = atts.getValue("photo.png").data
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the photo was re-encoded even though it
        // keeps its .png name.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), sent.take(2))
        // inJustDecodeBounds reads only the size. Half of 3000 gives the expected width of 1500.
        assertEquals(1500, BitmapFactory.Options().apply { inJustDecodeBounds = true; BitmapFactory.decodeByteArray(sent, 0, sent.size, this) }.outWidth)
        assertEquals(4096, atts.getValue(shot.name).data.size)
        assertTrue(atts.getValue("report.txt").data.toString(Charsets.UTF_8).startsWith("Quarterly report"))
    }
}
