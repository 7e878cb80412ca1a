/*
 * Exercises attachment, local-file and contact flows through real activities under Robolectric
 * against the stub mail server. The image attachment is previewed, saved, forwarded and collected;
 * migration-folder files are previewed, opened elsewhere, sent and deleted; and a personal contact
 * is created from the phone's contacts. The init block seeds one message with a PNG attachment for
 * a dedicated account. Two ContentProvider stubs registered under the MediaStore and contacts
 * authorities answer the app's provider calls. Helpers open activities while keeping their
 * controllers, wait for started intents, pick bottom-sheet rows and scroll list rows into view;
 * every test begins with login(), which also leaves the message list open.
 */
package com.sina.mail.enterprise.attachment

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.ContactsContract
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.chrisbanes.photoview.PhotoView
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.MailCore
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.attachment.collection.AttCollectionRepo
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.compose.MessageComposeActivity
import com.sina.mail.enterprise.contact.ContactListActivity
import com.sina.mail.enterprise.contact.PersonalContactEditActivity
import com.sina.mail.enterprise.message.MessageAdapter
import com.sina.mail.enterprise.message.MessageListActivity
import com.sina.mail.enterprise.message.MessageLoadKey
import com.sina.mail.enterprise.message.detailv.MessageDetailActivity
import com.sina.mail.enterprise.migration.FileListAdapter
import com.sina.mail.enterprise.migration.LocalFileListActivity
import com.sina.mail.ixnovik.EntTestEnv
import com.sina.mail.ixnovik.EntTestEnv.waitUntil
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import mainnav.MainNavActionItem
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.mailserver.MailServer
import stubs.mailserver.MailStore

/** Image preview, local files, and the add from the phone's contacts. */
@RunWith(RobolectricTestRunner::class)
class PreviewJobsTest {

    /**
     * Property initializers and the init block run in declaration order, so the server is set up
     * before init seeds it.
     */
    private val server = EntTestEnv.setUp()
    private val app = RuntimeEnvironment.getApplication()
    private val email = "carol@example.com" // an account no other test class opens

    /**
     * An 8x8 PNG filled with one colour; the tests compare saved bytes with it byte for byte.
     */
    private val png: ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
            .compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    init {
        // Changes to the server's account and store happen under its lock, as the contact checks
        // later also read under it.
        synchronized(server.lock()) {
            server.account(email).phoneCheck = null // its phone is taken as checked
            // The lookup keeps the seeding to a single message when another instance of this class
            // has already added it.
            if (server.findMessage(email, "现场照片") == null) {
                // The store field and its newAtt method are not public, so reflection reads the
                // field and calls newAtt with the file name, MIME type, bytes and a null fourth
                // argument.
                val store = MailServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server)
                val att = store.javaClass.getDeclaredMethod("newAtt", String::class.java, String::class.java, ByteArray::class.java, String::class.java)
                    .apply { isAccessible = true }.invoke(store, "photo.png", "image/png", png, null)
                // The attachment is appended to the message that addMessage returns, so the server
                // lists photo.png under that mail.
                server.addMessage(email, "inbox", "zhao@example.com", "现场照片", "<p>照片见附件</p>").atts.add(att as MailStore.Att)
            }
        }
    }

    /** MediaStore as a gallery app sees it: each inserted row is a file the saver writes into. */
    class MediaStub : ContentProvider() {
        /**
         * Kept in the companion, so it is shared across provider instances; each insert appends
         * one file, so the last entry is the latest save.
         */
        companion object { val files = ArrayList<File>() }
        override fun onCreate() = true
        /**
         * Creates a temp file whose suffix is the display name, returns a row uri whose id is that
         * file's index, and registers an output stream on the uri, so resolver writes land in that
         * file.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            files += File.createTempFile("media", values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
            // files.size - 1L is the index of the file just added, e.g. id 0 for the first insert.
            return ContentUris.withAppendedId(uri, files.size - 1L).also {
                shadowOf(context!!.contentResolver).registerOutputStream(it, FileOutputStream(files.last()))
            }
        }
        /**
         * Operations other than insert do nothing and return null or 0.
         */
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** The phone's contacts: one person, 王芳 (id 7), with an email and a phone number. */
    class ContactsStub : ContentProvider() {
        override fun onCreate() = true
        /**
         * Answers by uri and selection. Paths under /contacts/ give the one contact row with id 7.
         * Any other query whose selection is not exactly "contact_id = 7" gets an empty cursor.
         * Otherwise the emails path returns the email, and any other path returns the phone
         * number.
         */
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = when {
            u.path!!.startsWith("/contacts/") -> MatrixCursor(arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME)).apply { addRow(arrayOf(7L, "王芳")) }
            s != "contact_id = 7" -> MatrixCursor(arrayOf("data1"))
            u.path == "/data/emails" -> MatrixCursor(arrayOf("data1")).apply { addRow(arrayOf("wangfang@example.net")) }
            else -> MatrixCursor(arrayOf("data1")).apply { addRow(arrayOf("13912345678")) }
        }
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun getType(uri: Uri) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * Maps each activity opened through open() to its controller, so back() can drive its
     * lifecycle and tests can find earlier screens by type.
     */
    private val controllers = HashMap<Activity, ActivityController<*>>()

    /**
     * setup() takes the activity through create, start and resume before it is returned, and the
     * controller is recorded first.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent?): T =
        Robolectric.buildActivity(cls, intent).setup().also { controllers[it.get()] = it }.get()

    /** Comes back to [activity] as after the screen it started closes (a started screen holds further starts until then). */
    private fun back(activity: Activity) {
        // Throws if the activity was not opened through open(), since only those have controllers.
        controllers[activity]!!.pause().resume()
    }

    private fun started(activity: Activity): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so the intent is kept on the first
        // non-null poll; each call consumes one start.
        waitUntil { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** Logged in with the inbox loaded; returns the uuid of the mail with photo.png, read once so its attachments are stored. */
    private fun login(): String {
        DSUtil.setSync(app, "app_pref_common", PreferenceManager.privacyProtocolVersionKey, "PP20230411")
        runBlocking(Dispatchers.IO) { EntTestEnv.login(email, "carol123") }
        // Making this account current keeps the list on it even when other tests have signed in
        // other accounts.
        MailCore.accountRepo.setCurrentEmail(email)
        val main = open(MessageListActivity::class.java, null)
        val inbox = main.requireViewById<RecyclerView>(R.id.rvMessageList).adapter as MessageAdapter
        // Waits until the seeded message's envelope reaches the message list adapter.
        waitUntil { inbox.items().any { (it as? app.message.MessageEnvelopeItem)?.subject == "现场照片" } }
        val uuid = inbox.items().filterIsInstance<app.message.MessageEnvelopeItem>().first { it.subject == "现场照片" }.uuid
        // Runs on the IO dispatcher and blocks, so the records exist before any later step needs
        // them.
        runBlocking(Dispatchers.IO) { MailCore.messageRepo.getMessage(email, uuid)!!.fetchDetails() }
        return uuid
    }

    private fun sheetItem(title: String): View {
        // The bottom sheet is a dialog; only the latest one is searched, so a row can be picked
        // only after its sheet opens.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val sheet = ShadowDialog.getLatestDialog().requireViewById<RecyclerView>(R.id.ppbListRV)
        waitUntil { sheet.childCount > 0 }
        // Only the children currently laid out are searched; first throws NoSuchElementException
        // when no row has that title.
        return (0 until sheet.childCount).map { sheet.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvBottomMenuPopupTitle)?.text == title }
    }

    private fun row(list: RecyclerView, position: Int): View {
        // Scrolling first lets a holder exist for an off-screen position, and the wait lets layout
        // catch up.
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun draftAttachmentNames(compose: Intent) = runBlocking(Dispatchers.IO) {
        // Looks up the draft through the composer intent's draftUuid extra and takes the first
        // emission of its attachment flow.
        MailCore.localDraftRepo.draftAttFlow(compose.getStringExtra("draftUuid")!!).first().map { it.fileName }
    }

    private fun previewShowsImage(intent: Intent): AttPreviewActivity2 {
        // Checks that the intent targets the preview screen before opening it, then waits for the
        // PhotoView to get a drawable.
        assertEquals(AttPreviewActivity2::class.java.name, intent.component!!.className)
        val preview = open(AttPreviewActivity2::class.java, intent)
        waitUntil { preview.requireViewById<PhotoView>(R.id.imageView).drawable != null }
        return preview
    }

    @Test
    fun imageAttachmentPreviewSavesForwardsAndCollects() {
        val mailUuid = login()
        // The attachment list is filtered to this account's mail from the seeding sender.
        val list = open(AttachmentListActivity::class.java,
            AttachmentListActivity.createIntent(app, AttachmentListFilter.Contact(email, "zhao@example.com")))
        val rows = list.requireViewById<RecyclerView>(R.id.recyclerView)
        val adapter = rows.adapter as AttachmentAdapter
        // Only the one seeded attachment may appear.
        waitUntil { adapter.getItems().map { it.fileName } == listOf("photo.png") }
        row(rows, 0).requireViewById<View>(R.id.iv_more).performClick()
        sheetItem("下载").performClick()
        // The download must finish before the later steps, which preview and collect the
        // downloaded image.
        waitUntil { adapter.getItems().first().isDownloaded }

        // the message list's attachment chip opens the preview of the account's attachment
        val main = controllers.keys.first { it is MessageListActivity }
        val inbox = main.requireViewById<RecyclerView>(R.id.rvMessageList)
        val position = (inbox.adapter as MessageAdapter).items().indexOfFirst { (it as? app.message.MessageEnvelopeItem)?.subject == "现场照片" }
        // The row is fetched again on each poll because holders can be rebound while the list
        // updates.
        waitUntil { row(inbox, position).requireViewById<View>(R.id.att_1).visibility == View.VISIBLE }
        row(inbox, position).requireViewById<View>(R.id.att_1).performClick()
        previewShowsImage(started(main))

        // Back on the attachment list, its own sheet opens the same preview again.
        row(rows, 0).requireViewById<View>(R.id.iv_more).performClick()
        sheetItem("打开").performClick()
        val preview = previewShowsImage(started(list))
        assertFalse(preview.requireViewById<View>(R.id.moreButton).visibility == View.VISIBLE) // an attachment has no "more" menu

        // save to the album: a new MediaStore image holding the attachment's bytes
        Robolectric.setupContentProvider(MediaStub::class.java, MediaStore.AUTHORITY)
        // The provider and the permission are both in place before the save is requested.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The forward button opens the sheet that holds both the save and the send actions.
        preview.requireViewById<View>(R.id.forwardButton).performClick()
        sheetItem("保存到相册").performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "已保存到相册" }
        // An exact byte match shows the attachment's bytes reached the new media file unchanged.
        assertArrayEquals(png, MediaStub.files.last().readBytes())

        // forward as an attachment: a new draft carrying it opens in the composer
        preview.requireViewById<View>(R.id.forwardButton).performClick()
        sheetItem("作为附件发送").performClick()
        // The composer intent is only checked; the composer itself is not opened.
        val compose = started(preview)
        assertEquals(MessageComposeActivity::class.java.name, compose.component!!.className)
        assertEquals(listOf("photo.png"), draftAttachmentNames(compose))

        // read mail: tapping the downloaded image previews it, its sheet collects it
        val detail = open(MessageDetailActivity::class.java,
            MessageDetailActivity.createIntent(app, MessageLoadKey.Uuid(email, mailUuid, null)))
        // The detail lays out one attachment view for the seeded message.
        waitUntil { detail.binding.llMsgDetailAttList.childCount == 1 }
        detail.binding.llMsgDetailAttList.getChildAt(0).performClick()
        previewShowsImage(started(detail))
        back(detail)
        // The attachment's attId is the uuid the collection is expected to store.
        val attUuid = adapter.getItems().first().attId
        detail.binding.llMsgDetailAttList.getChildAt(0).performLongClick()
        sheetItem("收藏").performClick()
        // Polls the collection table on the IO dispatcher until that uuid appears.
        waitUntil { attUuid in runBlocking(Dispatchers.IO) { AttCollectionRepo.instance.dao.getAll().map { it.attUuid } } }
    }

    @Test
    fun localFilesPreviewOpenSendAndDelete() {
        login()
        // The files are written to filesDir/old_files_mig before the local file list opens.
        val dir = File(app.filesDir, "old_files_mig").apply { mkdirs() }
        File(dir, "scan.png").writeBytes(png)
        File(dir, "notes.txt").writeText("旧版收藏的笔记")

        // the collection's tip opens the local files
        val box = open(AttachmentCollectListActivity::class.java, Intent(app, AttachmentCollectListActivity::class.java))
        val tip = box.requireViewById<View>(R.id.emptyText)
        // The empty-text tip shows while the collection is empty; clicking it starts the local
        // file list.
        waitUntil { tip.visibility == View.VISIBLE }
        tip.performClick()
        val intent = started(box)
        assertEquals(LocalFileListActivity::class.java.name, intent.component!!.className)
        val files = open(LocalFileListActivity::class.java, intent)
        val rows = files.requireViewById<RecyclerView>(R.id.fileList)
        val adapter = rows.adapter as FileListAdapter
        // Only the two files written above may be listed.
        waitUntil { adapter.getItems().size == 2 }
        // Rows are looked up by name, so the test does not depend on the adapter's order.
        fun rowOf(name: String) = row(rows, adapter.getItems().indexOfFirst { it.name == name })

        // preview the image
        rowOf("scan.png").requireViewById<View>(R.id.tv_title).performClick()
        previewShowsImage(started(files))
        back(files)

        // open the text file in another app
        val viewer = android.content.ComponentName("com.example.viewer", "com.example.viewer.ViewActivity")
        // Registers a viewer activity with a VIEW filter for text/plain, so the system has a
        // handler for the chooser to offer.
        shadowOf(app.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(app.packageManager).addIntentFilterForActivity(viewer, android.content.IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("text/plain")
        })
        rowOf("notes.txt").requireViewById<View>(R.id.iv_more).performClick()
        sheetItem("用其他应用打开").performClick()
        val chooser = started(files)
        // The chooser wraps the real view intent in EXTRA_INTENT, whose type must be text/plain.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        assertEquals("text/plain", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)

        // send it as mail, with a second account signed in: the current one writes it
        runBlocking(Dispatchers.IO) { EntTestEnv.login("bob@example.com", "bob123") }
        // The second login can leave that account current, so the first account is made current
        // again before sending.
        MailCore.accountRepo.setCurrentEmail(email)
        rowOf("notes.txt").requireViewById<View>(R.id.iv_more).performClick()
        sheetItem("作为附件发送").performClick()
        val compose = started(files)
        assertEquals(MessageComposeActivity::class.java.name, compose.component!!.className)
        assertEquals(listOf("notes.txt"), draftAttachmentNames(compose))
        back(files)

        // delete it after the confirmation
        rowOf("notes.txt").requireViewById<View>(R.id.iv_more).performClick()
        sheetItem("删除").performClick()
        // The confirmation is a custom dialog; the test waits until its positive button exists.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.btnAlertDialogPositive) != null }
        ShadowDialog.getLatestDialog().requireViewById<TextView>(R.id.btnAlertDialogPositive).performClick()
        // Afterwards only the image stays listed, and the text file is gone from disk.
        waitUntil { adapter.getItems().map { it.name } == listOf("scan.png") }
        assertFalse(File(dir, "notes.txt").exists())
    }

    @Test
    fun personalContactFromThePhonesContacts() {
        login()
        // The contacts stub and the read permission are registered before any pick is made.
        Robolectric.setupContentProvider(ContactsStub::class.java, ContactsContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val main = controllers.keys.first { it is MessageListActivity }
        val nav = main.requireViewById<View>(R.id.list_nav).requireViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { (nav.adapter?.itemCount ?: 0) > 0 }
        // The drawer's type 0 action row starts the contact list.
        val position = (nav.adapter as com.sina.mail.enterprise.account.MainNavAdapter).getItems()
            .indexOfFirst { it is MainNavActionItem && it.type == 0 }
        row(nav, position).performClick()
        val contacts = open(ContactListActivity::class.java, started(main))

        contacts.requireViewById<View>(R.id.firstButton).performClick()
        sheetItem(app.getString(R.string.title_from_phone)).performClick()
        var pick: Intent? = null
        // The "from phone" sheet item starts a pick for a result; its intent is kept on the first
        // poll that finds it.
        waitUntil { shadowOf(contacts).nextStartedActivityForResult?.intent?.also { pick = it }?.action == Intent.ACTION_PICK }
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, pick!!.type)
        // Returns the uri of contact 7 as the picked contact, which the stub's queries then
        // answer.
        shadowOf(contacts).receiveResult(pick, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")))
        var editIntent: Intent? = null
        // started() is polled until the edit screen's intent turns up, skipping any other starts.
        waitUntil { started(contacts).also { editIntent = it }.component?.className == PersonalContactEditActivity::class.java.name }

        val edit = open(PersonalContactEditActivity::class.java, editIntent!!)
        // The name and phone fields are filled from the stub; the email is checked on the server
        // after saving.
        assertEquals("王芳", edit.requireViewById<TextView>(R.id.fourthEditText).text.toString())
        assertEquals("13912345678", edit.requireViewById<TextView>(R.id.thirdEditText).text.toString())
        // Tapping the title saves the contact; await then polls the server, under its lock, until
        // a contact with that name and email exists.
        edit.requireViewById<View>(R.id.titleText).performClick()
        EntTestEnv.await { synchronized(server.lock()) { server.account(email).contacts.any { it.name == "王芳" && it.email == "wangfang@example.net" } } }
        // After the save the edit screen finishes, and the stored contact must also carry the
        // stub's mobile number.
        waitUntil { edit.isFinishing }
        assertTrue(synchronized(server.lock()) { server.account(email).contacts.first { it.name == "王芳" }.mobile == "13912345678" })
    }
}
