/*
 * Runs the mail compose screen, which edits one stored draft through address tag rows, a subject
 * field, an HTML body in a WebView and a strip of attachment cards. When the draft is saved or
 * sent, collectDraftFromUI builds a LocalDraft from the three tag layouts, the subject, the page's
 * getBodyHtml() result and attachmentCache. The draft is saved locally on pause, saved or deleted
 * from the close dialog, or saved and sent by doSendAndFinish. Script in the page reports events
 * through JsBridge into eventLiveData, which processLogic observes on the main thread. onCreate
 * must run initViews, which sets draftUuid and webView, before processLogic, which starts
 * collecting the attachment flow for that uuid.
 */
package com.sina.mail.enterprise.compose

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.media.ExifInterface
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.webkit.WebViewAssetLoader
import com.google.android.material.button.MaterialButton
import com.sina.mail.base.BaseApp
import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.base.util.setVisibleOrGone
import com.sina.mail.base.widget.recyclerview.divider.VerticalDividerItemDecoration
import com.sina.mail.common.entity.MediaFile
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.attachment.AttachmentCollectListActivity
import com.sina.mail.enterprise.setting.SettingItem
import com.sina.mail.enterprise.widget.imagepicker.SMGalleryPickerPresenter
import com.sina.mail.lib.filepicker.FilePicker
import androidx.core.view.ViewCompat
import com.sina.mail.common.log.SMLog
import com.sina.mail.core.AccountNotExistsInDbException
import com.sina.mail.core.DraftAttachment
import com.sina.mail.core.LocalDraft
import com.sina.mail.core.MailCore
import com.sina.mail.core.LocalDraftVDiskAttachment
import com.sina.mail.core.NetHubDraftAttachment
import com.sina.mail.core.SMAccount
import com.sina.mail.core.SMAddress
import com.sina.mail.core.SMRecipient
import com.sina.mail.core.SMEntityUuid
import com.sina.mail.core.UnauthorizedException
import com.sina.mail.core.transfer.TaskState
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.address.AddressViewModel
import com.sina.mail.enterprise.contact.ContactListActivity
import com.sina.mail.enterprise.contact.ContactViewModel
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.compose.addresstag.AddressTagDelegate
import com.sina.mail.enterprise.databinding.LayoutAddressDetailPopContentBinding
import com.sina.mail.enterprise.compose.addresstag.AddressTagItem
import com.sina.mail.enterprise.compose.addresstag.AddressTagLayout
import com.sina.mail.enterprise.util.BitmapUtils
import com.sina.mail.enterprise.util.suspendEvaluateJavascript
import com.sina.mail.enterprise.widget.NestedWebView
import com.sina.mail.lib.permission.MultiPermissionsRequest
import com.sina.mail.lib.permission.PermissionRequester
import androidx.datastore.preferences.core.booleanPreferencesKey
import common.isValidEmail
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine

class MessageComposeActivity : ENTBaseActivity(), AddressTagDelegate, AddressSuggestionAdapter.OnAddressSelectedListener {

    /**
     * Holds the watcher that initViews attaches to the To row's input, anchored on mRlRecipient;
     * onDestroy detaches it by this reference.
     */
    private var cc: AddressTextWatcher? = null

    /**
     * Holds the watcher attached to the Cc row's input, anchored on mRlCc.
     */
    private var bcc: AddressTextWatcher? = null

    /**
     * Holds the watcher attached to the Bcc row's input, anchored on mRlBcc.
     */
    private var recipientWatcher: AddressTextWatcher? = null

    /**
     * processLogic pads this root by the system bar insets, and AddressTextWatcher subtracts its
     * top padding when it places the suggestion list.
     */
    private val activityRootView: View by lazy { findViewById<View>(R.id.message_compose_root)!! }

    internal val mScrollView: NestedScrollView by lazy { findViewById<NestedScrollView>(R.id.message_compose_scroll)!! }

    /**
     * Views that take a click listener get it only when their lazy value is first read, so
     * initViews reads each of them once before any click can arrive.
     */
    private val mRlRecipient: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.message_compose_recipient_layout)!!.apply {
            setOnClickListener(this@MessageComposeActivity)
        }
    }

    internal val tvRecipientTagLayoutName: TextView by lazy {
        findViewById<TextView>(R.id.message_compose_recipient_name)!!.apply {
            setOnClickListener(this@MessageComposeActivity)
        }
    }

    /**
     * Rotated to 180 degrees while the Cc and Bcc rows are expanded and back to 0 when they are
     * collapsed.
     */
    internal val mIvCcTagLayoutHint: ImageView by lazy {
        findViewById<ImageView>(R.id.message_compose_cc_name)!!.apply {
            setOnClickListener(this@MessageComposeActivity)
        }
    }

    /**
     * Whether this row is VISIBLE is the expanded state that onClick reads before it toggles Cc
     * and Bcc.
     */
    internal val mRlCc: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.message_compose_cc_layout)!!.apply {
            setOnClickListener(this@MessageComposeActivity)
        }
    }

    internal val mRlBcc: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.message_compose_bcc_layout)!!.apply {
            setOnClickListener(this@MessageComposeActivity)
        }
    }

    private val mRlSubject: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.message_compose_subject_layout)!!.apply {
            setOnClickListener(this@MessageComposeActivity)
        }
    }

    /**
     * getAllGdAddress on the three tag layouts supplies the draft's recipients and the send
     * button's enabled state.
     */
    internal val mTagLayoutRecipient: AddressTagLayout by lazy {
        findViewById<AddressTagLayout>(R.id.message_compose_recipient_tl)!!
    }

    internal val mTagLayoutCc: AddressTagLayout by lazy {
        findViewById<AddressTagLayout>(R.id.message_compose_cc_tl)!!
    }

    internal val mTagLayoutBcc: AddressTagLayout by lazy {
        findViewById<AddressTagLayout>(R.id.message_compose_bcc_tl)!!
    }

    internal val mEtSubject: EditText by lazy { findViewById<EditText>(R.id.message_compose_subject_et)!! }

    private val mIvRecipientAdd: ImageView by lazy {
        findViewById<ImageView>(R.id.message_compose_recipient_iv)!!.apply {
            setOnClickListener(this@MessageComposeActivity)
        }
    }

    private val mIvCcAdd: ImageView by lazy {
        findViewById<ImageView>(R.id.message_compose_cc_iv)!!.apply {
            setOnClickListener(this@MessageComposeActivity)
        }
    }

    private val mIvBccAdd: ImageView by lazy {
        findViewById<ImageView>(R.id.message_compose_bcc_iv)!!.apply {
            setOnClickListener(this@MessageComposeActivity)
        }
    }

    /**
     * Shown under whichever address row is being typed in; AddressTextWatcher sets its top margin
     * to place it.
     */
    internal val mAddressSuggestionView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.message_compose_address_suggestion)!!
    }

    /**
     * Reports picked suggestions back to this activity through onAddressSelected.
     */
    internal val mAddressSuggestionAdapter by lazy { AddressSuggestionAdapter(this) }

    /**
     * updateSendButtonState enables this button only while the To row holds a valid address.
     */
    private val btnSend: MaterialButton by lazy {
        findViewById<MaterialButton>(R.id.message_compose_send)!!.apply {
            setOnClickListener(this@MessageComposeActivity)
        }
    }

    private val btnCancel: View by lazy {
        findViewById<View>(R.id.message_compose_cancel)!!.apply {
            setOnClickListener(this@MessageComposeActivity)
        }
    }

    /**
     * Its address-separately toggle is copied into the draft and, while checked, stops the Cc and
     * Bcc rows from being toggled.
     */
    internal val bottomAttPicker: BottomAttPicker by lazy {
        findViewById<BottomAttPicker>(R.id.message_compose_att_picker)!!
    }

    private val mWebContainer: FrameLayout by lazy { findViewById<FrameLayout>(R.id.message_compose_web_container)!! }

    /**
     * Created by initWebView and set back to null in onDestroy; getWebView throws while it is
     * null.
     */
    var webView: NestedWebView? = null

    private val mToolBar: View by lazy { findViewById<View>(R.id.message_compose_tool)!! }

    private val attNumLL: View by lazy { findViewById<View>(R.id.message_compose_att_layout)!! }

    private val attCount: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.message_compose_att_num)!! }

    /**
     * Temporary files go under the app's external files folder "MessageComposeActivity" and are
     * removed in onDestroy; its activity results reach it through the else branch of
     * onActivityResult.
     */
    private val mFilePicker: FilePicker by lazy {
        val imagePickerPresenter = SMGalleryPickerPresenter()
        FilePicker(
            this,
            imagePickerPresenter,
            ENTApp.getInstance().getFileProviderAuthority(),
            getExternalFilesDir("MessageComposeActivity")!!
        )
    }

    /**
     * Horizontal strip of attachment cards, visible only while the draft has attachments.
     */
    private val mRvAttCard: RecyclerView by lazy { findViewById<RecyclerView>(R.id.message_compose_att_display)!! }

    internal val mAttCardAdapter: AttCardAdapter by lazy { AttCardAdapter() }

    /**
     * Carries (event code, payload) pairs from JsBridge to the main thread. Because postValue is
     * used, several posts that arrive before the main thread runs are merged and only the last one
     * is delivered.
     */
    private val eventLiveData: MutableLiveData<Pair<Int, Any?>> = MutableLiveData()
    internal val bridge = JsBridge(eventLiveData)
    /**
     * Scratch rectangle reused by every AddressTextWatcher, so it may only be used on the main
     * thread.
     */
    internal val tempRect = Rect()

    private val settingsViewModel: com.sina.mail.enterprise.setting.SettingsViewModel by viewModels()

    internal val messageComposeHelper by lazy { MessageComposeHelper(this) }

    /** The current active address tag layout for suggestion. */
    private var activeTagLayout: AddressTagLayout? = null

    /**
     * When true, onPageFinished gives focus to the WebView and to the page's 'container' element.
     */
    internal var needsWebFocus = false

    val messageComposeViewModel: MessageComposeViewModel by viewModels()

    private val accountViewModel: AccountViewModel by viewModels()

    private val addressViewModel: AddressViewModel by viewModels()

    private val contactViewModel: ContactViewModel by viewModels()

    /** The draft uuid. */
    internal lateinit var draftUuid: String

    /** The draft being edited. */
    internal var draft: LocalDraft? = null

    /**
     * Set to true just before a save-and-close or a send, so that the next onPause skips its own
     * local save. That onPause then resets it to false.
     */
    private var skipPauseSave = false

    // attachment/AttachmentCacheHelper is not in the tree and nothing reads this field: it stays a comment.
    // private val attachmentCacheHelper = AttachmentCacheHelper()

    /** The draft attachments, also used to serve inline images. */
    internal var attachmentCache: List<DraftAttachment> = ArrayList()

    /**
     * Any change in the suggestion list's scroll state hides the soft keyboard, so the list is not
     * covered while the user browses it.
     */
    private val addressSuggestionViewScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            insetsController.hide(WindowInsetsCompat.Type.ime())
        }
    }

    /**
     * Added to the WebView's view tree observer in onCreate, after initViews has created the
     * WebView.
     */
    private val globalLayoutListener = ComposeLayoutListener(this)

    // region AttachmentPicker

    private val attPickerCallback = object : BottomAttPicker.Callback {
        // The album button and the denied cell ask for storage, then reload the picker's photos.
        override fun onAlbumClick() {
            // Storage permission is requested first, and the picker's media is loaded only after
            // it is granted.
            createPermissionRequest(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                BaseApp.instance.getString(R.string.permission_storage_title),
                BaseApp.instance.getString(R.string.permission_storage_content)
            ).request {
                openAlbumAfterPermission()
            }
        }

        // Hands the picked media and the compress flag to the helper together with this draft's
        // uuid.
        override fun onMediaConfirm(medias: Set<MediaFile>, isCompress: Boolean) {
            messageComposeHelper.doPickMedia(draftUuid, medias, isCompress)
        }

        // The button's checked state is read into the draft by collectDraftFromUI.
        override fun onAddressSeparatelyClick() {
        }

        // Camera permission is requested before the FilePicker camera is opened.
        override fun onCameraClick() {
            createPermissionRequest(
                arrayOf(Manifest.permission.CAMERA),
                BaseApp.instance.getString(R.string.permission_camera_title),
                BaseApp.instance.getString(R.string.permission_camera_content)
            ).request {
                openCameraAfterPermission()
            }
        }

        // The grid item is identified by comparing its title with string resources. The collection
        // item opens AttachmentCollectListActivity in pickup mode for request 1002, and the
        // document item asks for storage and then opens the system file picker. Any other title
        // does nothing.
        override fun onGridItemClick(btn: SettingItem.NormalItem) {
            val cloudDiskTitle = getString(R.string.add_att_from_collection)
            val title = btn.title
            if (title == cloudDiskTitle) {
                val intent = Intent(this@MessageComposeActivity, AttachmentCollectListActivity::class.java)
                    .putExtra("pickupMode", true)
                startActivitySafely(intent, 1002)
            } else if (title == getString(R.string.add_att_from_document)) {
                createPermissionRequest(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    BaseApp.instance.getString(R.string.permission_storage_title),
                    BaseApp.instance.getString(R.string.permission_storage_content)
                ).request {
                    openSystemFilePickerAfterPermission()
                }
            }
        }
    }

    // endregion

    internal var gdAddressesBackup: List<SMAddress>? = null

    internal var gdAddressesSnapshot: List<SMAddress>? = null

    /**
     * Time of the last accepted doSaveAndFinish call. A call within 500 ms of it is dropped, so a
     * double tap closes the screen only once.
     */
    private var draftSaveTime = 0L

    /**
     * Inflated once and reused; the scrolling movement method lets a long address scroll inside
     * the popup.
     */
    private val addressDetailPopContentBinding: LayoutAddressDetailPopContentBinding by lazy {
        LayoutAddressDetailPopContentBinding.inflate(layoutInflater).also {
            it.textView.movementMethod = ScrollingMovementMethod()
        }
    }

    /**
     * Popup that shows an invalid address and lets the user remove it; it is created on first use.
     */
    internal val addressDetailPop: ArrowPopWindow by lazy {
        ArrowPopWindow(this, addressDetailPopContentBinding.rootView)
    }

    /**
     * Serves files under the /assets/ path from the app's assets to the WebView, through
     * shouldInterceptRequest.
     */
    private val webAssetLoader = WebViewAssetLoader.Builder()
            .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(this))
            .build()

    /**
     * Thrown by collectDraftFromUI when draft has not been set yet.
     */
    class InitDraftNullPointException : RuntimeException()

    /**
     * Sends the edited draft step by step. It stops at the first failed check: missing attachment
     * files, the subject dialog, the current account and its config. It then applies a nickname
     * change, saves the collected draft on the IO dispatcher, and sends the saved copy.
     */
    internal suspend fun doSendAndFinish() {
        // When a local attachment file is missing, a dialog is shown and the send stops here.
        if (checkAttachmentsNotExist(getString(R.string.fail_add_att_content_for_send))) {
            return
        }
        // When the subject dialog is cancelled or dismissed, this suspension ends with a
        // CancellationException. That exception leaves this method before the try below, so
        // nothing is saved or sent.
        checkSubject()
        val account = accountViewModel.loadCurrentAccount(false) ?: run {
            showToast("发件人不可用，请重新选择")
            return
        }
        val accountConfig = account.getSettingNoThrow().getOrNull()
        if (accountConfig == null) {
            showToast("无法读取发件人配置")
            return
        }
        val nickname = accountConfig.name
        // Suspends until the nickname dialog is answered, if one is shown; cancelling it also ends
        // the send here.
        val newNickname = checkNickname(account.email, nickname)
        // A failed nickname update only shows a toast, and the send goes on with the old setting.
        try {
            if (newNickname != nickname) {
                account.updateNickname(newNickname)
            }
        } catch (e: Throwable) {
            showToast("昵称保存失败")
        }
        try {
            var readyDraft = collectDraftFromUI()
            val attachments = readyDraft.attachments
            val meta = readyDraft.meta
            // If any attachment's MIME type passes this check, the draft is rebuilt by
            // getMeetingDraft from the To and Cc addresses only; Bcc addresses
            // are not passed in.
            if (attachments.any { ch.qos.logback.classic.spi.b_2.w(it.mimeType) }) {
                val addresses = ArrayList<SMAddress>()
                addresses.addAll(meta.recipient.to)
                addresses.addAll(meta.recipient.cc)
                readyDraft = getMeetingDraft(addresses, readyDraft)
            }
            // The send works on the draft returned by this save, not on the collected one.
            readyDraft = withContext(Dispatchers.IO) { messageComposeViewModel.repo.saveDraft(readyDraft, true, 1, 0) }
            // Set before the progress dialog so the next onPause does not collect and save the
            // draft a second time.
            skipPauseSave = true
            showProgressDialog(false, getString(R.string.send_mail_ing))
            // On success the progress dialog finishes the activity. On failure it opens a dialog
            // with the exception's message, or an empty one when there is none.
            val result = messageComposeViewModel.send(readyDraft)
            if (result.isSuccess) {
                showProgressWithDefaults(result = true, message = getString(R.string.send_mail_success)) {
                    finish()
                }
            } else {
                showProgressWithDefaults(result = false) {
                    showMessageDialog(result.exceptionOrNull()?.message.orEmpty())
                }
            }
        } catch (e: Throwable) {
            // Only these two exception types get a toast; any other throwable ends the send
            // without a message.
            if (e is UnauthorizedException || e is AccountNotExistsInDbException) {
                showToast("发件人不可用，请重新选择")
            }
        }
    }

    /**
     * Resumes at once when the subject is not empty. Otherwise it shows a dialog with an input
     * field. Positive copies the input into the subject, even when the input is empty, and
     * resumes. Negative, cancel and dismiss cancel the caller. The isActive checks let only the
     * first answer count, so a dismiss that follows a positive answer has no effect.
     */
    private suspend fun checkSubject() = suspendCancellableCoroutine<Unit> { cont ->
        val tag = "checkSubject"
        SMLog.d(tag, "start cont")
        val subject = mEtSubject.text?.toString()
        if (subject.isNullOrEmpty()) {
            val builder = BaseAlertDialog.AlertBuilder("emptySubject")
            builder.titleRes = R.string.tips
            builder.msgRes = R.string.error_dialog_empty_subject_msg
            builder.positiveRes = R.string.error_dialog_empty_subject_positive_btn
            builder.negativeRes = R.string.cancel
            builder.showInput = true
            builder.hintRes = R.string.subject_hint
            builder.inputListener = {
                insetsController.show(WindowInsetsCompat.Type.ime())
            }
            builder.positiveListener = { dialog ->
                mEtSubject.setText(dialog.getInputText())
                SMLog.d(tag, "positive")
                if (cont.isActive) {
                    cont.resume(Unit)
                }
            }
            builder.negativeListener = {
                SMLog.d(tag, "negative")
                if (cont.isActive) {
                    cont.cancel()
                }
            }
            builder.cancelListener = {
                SMLog.d(tag, "cancel")
                if (cont.isActive) {
                    cont.cancel()
                }
            }
            builder.dismissListener = {
                SMLog.d(tag, "dismiss")
                if (cont.isActive) {
                    cont.cancel()
                }
            }
            dialogs.obtain(BaseAlertDialog.AlertHelper::class.java).show(this, builder)
        } else if (cont.isActive) {
            cont.resume(Unit)
        }
        // Registered after the dialog is shown; it only logs.
        cont.invokeOnCancellation {
            SMLog.d(tag, "cancelled")
        }
    }

    /**
     * Returns a nickname that is not empty unchanged. For an empty nickname it asks unless the
     * stored flag for this email is exactly false, so an unset flag still asks. Positive returns
     * the typed text. Negative stores false so this account is never asked again, and returns the
     * empty nickname. Cancel or dismiss cancels the caller.
     */
    private suspend fun checkNickname(email: String, nickname: String) = suspendCancellableCoroutine<String> { cont ->
        if (nickname.isEmpty()) {
            if (PreferenceManager.readAccountBoolean(askNicknameKey, email) == false) {
                if (cont.isActive) {
                    cont.resume(nickname)
                }
            } else {
                val builder = BaseAlertDialog.AlertBuilder("emptyNickName")
                builder.titleRes = R.string.tips
                builder.msg = "设定发信昵称"
                builder.positiveText = "保存并发送"
                builder.negativeText = "直接发送"
                builder.showInput = true
                builder.hint = "发信昵称"
                    builder.positiveListener = { dialog ->
                    if (cont.isActive) {
                        cont.resume(dialog.getInputText())
                    }
                }
                builder.negativeListener = {
                    PreferenceManager.writeAccountBoolean(askNicknameKey, email, false)
                    if (cont.isActive) {
                        cont.resume(nickname)
                    }
                }
                builder.cancelListener = {
                    if (cont.isActive) {
                        cont.cancel()
                    }
                }
                builder.dismissListener = {
                    if (cont.isActive) {
                        cont.cancel()
                    }
                }
                // Keeps the nickname input to one line.
                builder.inputListener = { input ->
                    input.setSingleLine()
                }
                dialogs.obtain(BaseAlertDialog.AlertHelper::class.java).show(this, builder)
            }
        } else if (cont.isActive) {
            cont.resume(nickname)
        }
    }

    /**
     * A count of 0 hides both the count row and the card strip; any higher count shows them.
     */
    internal fun updateAttachmentCount(count: Int) {
        attNumLL.setVisibleOrGone(count > 0)
        mRvAttCard.setVisibleOrGone(count > 0)
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so it must be closed with its
     * button.
     */
    private fun showMessageDialog(message: String) {
        val builder = BaseAlertDialog.AlertBuilder()
        builder.titleRes = R.string.tips
        builder.msg = message
        builder.positiveRes = R.string.error_dialog_ok_btn
        builder.cancelable = false
        dialogs.obtain(BaseAlertDialog.AlertHelper::class.java).show(this, builder)
    }

    /**
     * Connects the page events, the attachment flow and the window insets to the UI. For a caret
     * event the payload is Pair(x, y) with y in CSS pixels, and the scroll view is moved so the
     * caret sits mid-screen. Example: y=300 and density 3 give 900 px; with the container top at
     * 200 and a 1200 px scroll view the target is 200+900-600=500.
     */
    private fun processLogic() {
        eventLiveData.observe(this) { event ->
            if (event.first == bridge.caretGetEvent) {
                val caret = event.second as? Pair<*, *> ?: return@observe
                val caretY = caret.second as? Float ?: return@observe
                val offset = (caretY * resources.displayMetrics.density).toInt()
                mScrollView.smoothScrollTo(0, mWebContainer.top + offset - mScrollView.height / 2)
            } else {
                // The signature sheet (add or change) and the other page events.
                MessageComposeProcessLogic1(this).invoke(event)
            }
        }
        // processLogic2 runs in its own coroutine once the activity reaches the created state.
        lifecycleScope.launchWhenCreated {
            processLogic2()
        }
        // Every emission replaces attachmentCache, which shouldInterceptRequest and the close and
        // send checks read. It also refreshes the cards, the count text and the strip's
        // visibility.
        lifecycleScope.launchWhenCreated {
            messageComposeViewModel.repo.draftAttFlow(draftUuid).collect { attachments ->
                attachmentCache = attachments
                mAttCardAdapter.setItems(attachments)
                attCount.text = attachments.size.toString()
                updateAttachmentCount(attachments.size)
            }
        }
        // onCreate stops the window from fitting system windows, so the root pads itself by the
        // bar insets. The insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(activityRootView) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            activityRootView.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }
    }

    /**
     * Lays the strip out again, then after 300 ms on an animation frame scrolls to the last card
     * so a new attachment comes into view. With no cards there is no scroll.
     */
    internal fun refreshAttCardLayout() {
        mRvAttCard.requestLayout()
        mRvAttCard.postOnAnimationDelayed({
            val count = mAttCardAdapter.itemCount
            if (count > 0) {
                mRvAttCard.smoothScrollToPosition(count - 1)
            }
        }, 300L)
    }

    /**
     * True shows the Cc and Bcc rows and turns the hint icon upside down; false hides both rows
     * and resets the icon.
     */
    internal fun toggleCcBccVisibility(wannaExpend: Boolean) {
        if (wannaExpend) {
            mIvCcTagLayoutHint.rotation = 180f
            mRlCc.visibility = View.VISIBLE
            mRlBcc.visibility = View.VISIBLE
        } else {
            mIvCcTagLayoutHint.rotation = 0f
            mRlCc.visibility = View.GONE
            mRlBcc.visibility = View.GONE
        }
    }

    /**
     * Does nothing until draft is loaded. A draft with a remote uuid gets save-edits or discard
     * wording; a local one gets save or delete wording with a gray negative button. Both cases map
     * positive to REMOTE_SAVE and negative to JUST_LOCAL_DELETE. When an attachment is still
     * waiting or running, a tip is appended to the message.
     */
    private fun showCloseActivityOptionDialog() {
        val msg: String
        val posBtn: String
        val negBtn: String
        val negColor: Int
        val draft = draft ?: return
        if (draft.meta.remoteDraftUuid.length > 0) {
            msg = getString(R.string.save_remote_draft_tips)
            posBtn = getString(R.string.save_edits)
            negBtn = getString(R.string.discard_edits)
            negColor = 0
        } else {
            msg = getString(R.string.save_local_draft_tips)
            posBtn = getString(R.string.save_draft)
            negBtn = getString(R.string.delete_draft)
            negColor = R.color.dialog_text_lightgray
        }
        val hasRunning = attachmentCache.any {
            it.taskState == TaskState.WAITING || it.taskState == TaskState.RUNNING
        }
        val message = if (hasRunning) msg + getString(R.string.doc_editor_dialog_msg_cancel_tip) else msg

        val builder = BaseAlertDialog.AlertBuilder("messageChanged")
        builder.titleRes = R.string.title_edit_msg
        builder.msg = message
        builder.positiveText = posBtn
        builder.negativeText = negBtn
        builder.negativeColor = negColor
        builder.positiveListener = {
            doSaveAndFinish(MessageComposeViewModel.DraftSaveAction.REMOTE_SAVE)
        }
        builder.negativeListener = {
            doSaveAndFinish(MessageComposeViewModel.DraftSaveAction.JUST_LOCAL_DELETE)
        }
        dialogs.obtain(BaseAlertDialog.AlertHelper::class.java).show(this, builder)
    }

    /**
     * Saves the collected draft with the chosen action and then finishes. A failed save is
     * ignored, and a repeat call within 500 ms returns before doing anything. Example: taps at
     * 1000 ms and 1300 ms differ by 300, so the second tap returns at once.
     */
    private fun doSaveAndFinish(saveAction: MessageComposeViewModel.DraftSaveAction) {
        lifecycleScope.launchWhenCreated {
            val currentTime = System.currentTimeMillis()
            if (currentTime - draftSaveTime < 500L) {
                return@launchWhenCreated
            }
            draftSaveTime = currentTime

            // Set so the onPause caused by finish() does not also save the draft.
            skipPauseSave = true
            try {
                val dft = collectDraftFromUI()
                // collect() waits for the save flow to complete before the activity finishes.
                messageComposeViewModel.saveDraft(dft, saveAction).collect()
            } catch (e: Throwable) {
                // Closing goes on even when the draft could not be saved.
            }
            finish()
        }
    }

    /**
     * Collects attachments whose local file is missing, leaving out LocalDraftVDiskAttachment and
     * NetHubDraftAttachment entries. When any are found it shows them in a dialog, with content
     * followed by one file name per line, and returns true so the caller stops. Otherwise it
     * returns false.
     */
    private fun checkAttachmentsNotExist(content: String): Boolean {
        val noneExistAttList = ArrayList<DraftAttachment>()
        for (draftAttachment in attachmentCache) {
            if (!draftAttachment.file.exists() &&
                draftAttachment !is LocalDraftVDiskAttachment &&
                draftAttachment !is NetHubDraftAttachment
            ) {
                noneExistAttList.add(draftAttachment)
            }
        }
        SMLog.infoWithTag("MessageComposeActivity", " showAttachmentsNotExistDialog noneExistAttList.size(): " + noneExistAttList.size)
        if (noneExistAttList.size > 0) {
            val builder = BaseAlertDialog.AlertBuilder()
            builder.title = getString(R.string.not_finish_add_att)
            builder.msg = content + noneExistAttList.joinToString("\n") { it.fileName }
            builder.positiveRes = R.string.retry
            builder.positiveListener = {
                removeDraftAttachments(noneExistAttList)
            }
            dialogs.obtain(BaseAlertDialog.AlertHelper::class.java).show(this, builder)
            return true
        }
        return false
    }

    /**
     * receiver sender subject content attachment .
     */
    @Throws(InitDraftNullPointException::class, UnauthorizedException::class)
    private suspend fun collectDraftFromUI(): LocalDraft {
        // Fails before reading any view when the draft has not been loaded.
        val oldMessage = draft ?: throw InitDraftNullPointException()

        // Focus is cleared from each tag input before getAllGdAddress is read below, so whatever
        // the AddressTagLayout does when it loses focus has already happened.
        val bccInput = mTagLayoutBcc.editText
        if (bccInput.isFocused) {
            bccInput.clearFocus()
        }
        val ccInput = mTagLayoutCc.editText
        if (ccInput.isFocused) {
            ccInput.clearFocus()
        }
        val recipientInput = mTagLayoutRecipient.editText
        if (recipientInput.isFocused) {
            recipientInput.clearFocus()
        }

        val newSubject = mEtSubject.text.toString()
        // No current account is reported as UnauthorizedException, which doSendAndFinish turns
        // into a toast.
        val account = accountViewModel.loadCurrentAccount(false)
            ?: throw UnauthorizedException()
        val toAddress = mTagLayoutRecipient.getAllGdAddress()
        val ccAddress = mTagLayoutCc.getAllGdAddress()
        val bccAddress = mTagLayoutBcc.getAllGdAddress()
        val contentAddresses = SMRecipient(toAddress, ccAddress, bccAddress)

        // A script failure or a null result becomes an empty body. getWebView throws when the
        // WebView has already been destroyed.
        val jsContentHtml = getWebView().suspendEvaluateJavascript("javascript:getBodyHtml()").getOrNull() ?: ""

        val accountConfig = account.getSettingNoThrow().getOrNull()
        // Fields other than sender, recipients, separately flag and subject are kept from the
        // loaded draft. The sender is rebuilt from the current account and its config, which may
        // be null.
        val meta = oldMessage.meta.copy(
            from = SMAccount.createAddress(account, accountConfig),
            recipient = contentAddresses,
            separately = bottomAttPicker.binding.btnBottomAttPickerAddressSeparately.isChecked,
            subject = newSubject
        )
        return LocalDraft(meta, jsContentHtml, attachmentCache)
    }

    internal fun removeDraftAttachments(draftAtts: List<DraftAttachment>) {
        for (draftAtt in draftAtts) {
            MessageComposeViewModel.copyAttachmentRef(draftAtt)
        }
    }

    override fun onAddressesChanged(list: List<SMAddress>, layout: AddressTagLayout) {
        updateSendButtonState()
    }

    override fun onAddressesRemoved(list: List<SMAddress>, layout: AddressTagLayout) {
        updateSendButtonState()
    }

    internal fun updateSendButtonState() {
        val toAddress = mTagLayoutRecipient.getAllGdAddress()
        btnSend.isEnabled = toAddress.firstOrNull { it.email.isValidEmail() } != null
    }

    /**
     * Source list that the tag layouts use through the delegate.
     */
    override fun getAddressList(): List<SMAddress> {
        return addressViewModel.addresses
    }

    private fun getWebView(): WebView {
        return webView ?: throw IllegalStateException("WebView not init")
    }

    /**
     * Adds the picked address to the row whose watcher last showed suggestions. Clearing the text
     * fires that watcher again, so the list is hidden after the clear, whatever the watcher did
     * with the empty text.
     */
    override fun onAddressSelected(gdAddress: SMAddress) {
        activeTagLayout?.addAddress(gdAddress)
        activeTagLayout?.editText?.text = null
        updateSendButtonState()
        mAddressSuggestionView.visibility = View.GONE
    }

    /**
     * Shows the address in a scrollable popup under the tag, whose icon removes that address from
     * its layout. 12 dp is rounded to whole pixels: at density 2.5 it is 30 px, so the popup
     * shifts 30 px to the left. A result of 0 becomes 1 px.
     */
    override fun onInvalidAddressClicked(address: SMAddress, item: AddressTagItem, layout: AddressTagLayout) {
        if (item != null) {
            addressDetailPopContentBinding.textView.text = address.email
            addressDetailPopContentBinding.textView.scrollTo(0, 0)
            addressDetailPopContentBinding.iconView.setOnClickListener {
                layout.removeAddresses(listOf(item.gdAddress))
                addressDetailPop.dismiss()
            }
            val popWin: PopupWindow = addressDetailPop
            val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics)
            val offset = (if (px >= 0f) px + 0.5f else px - 0.5f).toInt()
            popWin.showAsDropDown(item, -(if (offset != 0) offset else 1), 0)
        }
    }

    private fun initViews() {
        // A missing uuid throws InterceptOnCreateException, which onCreate turns into a toast and
        // a finish.
        draftUuid = intent.getStringExtra("draftUuid")
            ?: throw ENTBaseActivity.InterceptOnCreateException("草稿不存在", true)
        setupViewGroups(arrayOf(mToolBar), null)
        mToolBar.setBackgroundResource(R.drawable.shape_dialog_bg)
        (btnCancel as? ImageView)?.setImageResource(R.drawable.ic_arrow_back)
        btnSend.visibility = View.VISIBLE
        btnSend.setIconResource(R.drawable.ic_send)
        btnSend.setIconTintResource(R.color.appColor)
        // Each row's watcher is anchored on that row's layout, which decides where the suggestion
        // list appears and which tag layout receives a pick.
        cc = AddressTextWatcher(mRlRecipient)
        mTagLayoutRecipient.editText.addTextChangedListener(cc)
        mTagLayoutRecipient.setDelegate(this)
        bcc = AddressTextWatcher(mRlCc)
        mTagLayoutCc.editText.addTextChangedListener(bcc)
        mTagLayoutCc.setDelegate(this)
        recipientWatcher = AddressTextWatcher(mRlBcc)
        mTagLayoutBcc.editText.addTextChangedListener(recipientWatcher)
        mTagLayoutBcc.setDelegate(this)
        // Touch the lazy views so that their click listeners are set.
        tvRecipientTagLayoutName
        mIvCcTagLayoutHint
        mRlSubject
        mIvRecipientAdd
        mIvCcAdd
        mIvBccAdd
        initAttachment()

        // A failure while creating the WebView is logged and becomes an
        // InterceptOnCreateException, so the screen closes with a message instead of crashing.
        try {
            initWebView()
        } catch (e: Throwable) {
            SMLog.errorWithThrowable("catch init WebView crash", e)
            throw ENTBaseActivity.InterceptOnCreateException(getString(R.string.dialog_webcrash_msg), true)
        }
        mAddressSuggestionView.layoutManager = LinearLayoutManager(this)

        bottomAttPicker.callback = attPickerCallback
    }

    /**
     * Sends FilePicker results to the attachment handlers and sets up the card strip. Cancelling a
     * pick does nothing. The transparent divider is 2 dp rounded to pixels, for example 5 px at
     * density 2.5, and never less than 1 px.
     */
    private fun initAttachment() {
        mFilePicker.onPathsPicked = AttachmentPathsHandler(this)
        mFilePicker.onMediaPicked = AttachmentPickHandler(this)
        mFilePicker.onError = AttachmentErrorHandler(this)
        mFilePicker.onCancel = {
        }

        (mRvAttCard.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        mRvAttCard.setHasFixedSize(true)
        mRvAttCard.isNestedScrollingEnabled = false
        mRvAttCard.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val dividerBuilder = VerticalDividerItemDecoration.Builder(this)
        dividerBuilder.color(ContextCompat.getColor(this, android.R.color.transparent))
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics)
        val width = (if (px >= 0f) px + 0.5f else px - 0.5f).toInt()
        dividerBuilder.width(if (width == 0) 1 else width)
        mRvAttCard.addItemDecoration(VerticalDividerItemDecoration(dividerBuilder))
        mRvAttCard.adapter = mAttCardAdapter
        initAttItemClick()
    }

    /**
     * Only a tap on a card's cancel icon acts; it deletes that attachment in a coroutine tied to
     * this activity.
     */
    private fun initAttItemClick() {
        mAttCardAdapter.itemClickListener = { attEntry, _, view ->
            when (view.id) {
                // The card's cancel icon removes the attachment from the draft.
                R.id.block_att_card_cancel -> {
                    lifecycleScope.launchWhenCreated { MessageComposeActivityAttachmentDelete1(this@MessageComposeActivity, attEntry).invoke() }
                }
            }
        }
    }

    /**
     * Same delete path as the cancel icon, for callers outside this class.
     */
    internal suspend fun attachmentDelete(attItem: AttCardViewHolder.LocalDraftAttItem) {
        MessageComposeActivityAttachmentDelete1(this, attItem).invoke()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Built on the application context and added to the container by code. The bridge is
        // visible to page script as "android", so JsBridge methods are called from the page.
        val nestedWebView = NestedWebView(applicationContext)
        nestedWebView.id = R.id.message_compose_web
        nestedWebView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        nestedWebView.overScrollMode = View.OVER_SCROLL_NEVER
        nestedWebView.setBackgroundColor(Color.TRANSPARENT)
        nestedWebView.addJavascriptInterface(bridge, "android")
        nestedWebView.webViewClient = MyWebClient()
        nestedWebView.webChromeClient = MyWebChromeClient()
        val webSettings = nestedWebView.settings
        webSettings.run {
            javaScriptEnabled = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            setSupportZoom(false)
            // The app's scale multiplier becomes a text zoom percentage: 1.2 gives 120.
            textZoom = (PreferenceManager.getScaleMultiplier() * 100).toInt()
            builtInZoomControls = false
            displayZoomControls = false
            javaScriptCanOpenWindowsAutomatically = true
        }
        // File and content URL access are turned off, so local pictures reach the page only
        // through shouldInterceptRequest.
        nestedWebView.settings.allowFileAccess = false
        nestedWebView.settings.allowContentAccess = false
        nestedWebView.settings.allowFileAccessFromFileURLs = false
        nestedWebView.settings.allowUniversalAccessFromFileURLs = false
        nestedWebView.isHorizontalScrollBarEnabled = false
        nestedWebView.isVerticalScrollBarEnabled = false
        mWebContainer.addView(nestedWebView)
        webView = nestedWebView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1002 adds attachments picked from the collection. 1003 adds contacts to the row whose
        // icon opened the contact list. 1005 and 1010 are ignored. Every other code goes to both
        // the FilePicker and the bottom picker.
        when (requestCode) {
            1002 -> {
                if (data == null) return
                val selectedAttUuids = data.getParcelableArrayListExtra<SMEntityUuid>("selectedUuids")
                if (selectedAttUuids.isNullOrEmpty()) return
                lifecycleScope.launchWhenCreated {
                    // On success the strip is scrolled to its end and removeDraftAttachments gets
                    // the returned list; on failure a toast is shown.
                    val result = messageComposeViewModel.appendAttFromRef(selectedAttUuids, draftUuid)
                    if (result.isSuccess) {
                        refreshAttCardLayout()
                        removeDraftAttachments(result.getOrThrow())
                    } else {
                        showToast("附件添加失败")
                    }
                }
            }
            1003 -> {
                if (data == null) return
                val contactUuids = data.getStringArrayListExtra("contactUuids")
                val triggerId = data.getIntExtra("triggerId", -1)
                // -1 is the default used when the extra is absent, so a result without a trigger
                // id or without contacts changes nothing.
                if (triggerId == -1 || contactUuids.isNullOrEmpty()) return
                // Maps the add icon that opened the contact list back to its row; an unknown id
                // ends the handling.
                val tagLayout = when (triggerId) {
                    R.id.message_compose_bcc_iv -> mTagLayoutBcc
                    R.id.message_compose_cc_iv -> mTagLayoutCc
                    R.id.message_compose_recipient_iv -> mTagLayoutRecipient
                    else -> return
                }
                for (uuid in contactUuids) {
                    tagLayout.addAddress(contactViewModel.getContactAddress(uuid))
                }
                tagLayout.editText.text = null
                updateSendButtonState()
            }
            1005, 1010 -> {
            }
            else -> {
                mFilePicker.onResult(requestCode, resultCode, data)
                bottomAttPicker.onResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Back never goes to super, so leaving always passes through the save or delete dialog.
     */
    override fun onBackPressed() {
        showCloseActivityOptionDialog()
    }

    private fun onSubmitBtnClick() {
        lifecycleScope.launchWhenCreated { doSendAndFinish() }
    }

    /**
     * Send starts doSendAndFinish and cancel opens the close dialog. The name taps toggle Cc and
     * Bcc unless address-separately is checked. The add icons open the contact picker with their
     * own id as triggerId. Row taps focus the matching input.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.message_compose_send -> onSubmitBtnClick()
            R.id.message_compose_cancel -> showCloseActivityOptionDialog()
            R.id.message_compose_cc_name, R.id.message_compose_recipient_name -> {
                if (bottomAttPicker.binding.btnBottomAttPickerAddressSeparately.isChecked) return
                val wannaExpend = mRlCc.visibility != View.VISIBLE
                toggleCcBccVisibility(wannaExpend)
            }
            R.id.message_compose_bcc_iv, R.id.message_compose_cc_iv, R.id.message_compose_recipient_iv -> {
                val intent = Intent(this, ContactListActivity::class.java).putExtra("pickup", true)
                intent.putExtra("triggerId", v.id)
                // The id stored as triggerId comes back in the 1003 result to choose the target
                // row.
                startActivitySafely(intent, 1003)
            }
            R.id.message_compose_bcc_layout, R.id.message_compose_cc_layout, R.id.message_compose_recipient_layout, R.id.message_compose_subject_layout -> {
                when (v.id) {
                    R.id.message_compose_bcc_layout -> {
                        mTagLayoutBcc.focusInput()
                    }
                    R.id.message_compose_cc_layout -> {
                        mTagLayoutCc.focusInput()
                    }
                    R.id.message_compose_recipient_layout -> {
                        mTagLayoutRecipient.focusInput()
                    }
                    R.id.message_compose_subject_layout -> {
                        mEtSubject.requestFocus()
                        // The subject field has no tag layout helper, so the keyboard is shown
                        // explicitly.
                        insetsController.show(WindowInsetsCompat.Type.ime())
                    }
                }
            }
        }
    }

    /**
     * Lays out edge to edge, then builds the views and the WebView, attaches the listeners and
     * starts the observers. An InterceptOnCreateException from any step shows its message and
     * finishes when asked to.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.activity_message_compose)
        try {
            initViews()
            webView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
            mAddressSuggestionView.addOnScrollListener(addressSuggestionViewScrollListener)
            processLogic()
        } catch (e: ENTBaseActivity.InterceptOnCreateException) {
            showToast(e.message)
            if (e.isNeedFinish) finish()
        }
    }

    /**
     * Detaches the three watchers and removes the WebView from its container. It then clears its
     * cache, loads a blank page, pauses and destroys it, and drops the reference. FilePicker temp
     * files are deleted last.
     */
    override fun onDestroy() {
        mTagLayoutRecipient.editText.removeTextChangedListener(cc)
        mTagLayoutCc.editText.removeTextChangedListener(bcc)
        mTagLayoutBcc.editText.removeTextChangedListener(recipientWatcher)
        mWebContainer.removeAllViews()
        webView?.clearCache(true)
        webView?.loadUrl("about:blank")
        webView?.onPause()
        webView?.destroy()
        webView = null
        mFilePicker.cleanTempFile()
        System.gc()
        super.onDestroy()
    }

    /**
     * Skips one save after a send or save-and-close has set the flag. Otherwise it collects the
     * draft and saves it locally; any failure, such as a draft that is not loaded yet, is ignored.
     */
    override fun onPause() {
        super.onPause()
        if (skipPauseSave) {
            skipPauseSave = false
            return
        }
        lifecycleScope.launchWhenCreated {
            try {
                val newDraft = collectDraftFromUI()
                messageComposeViewModel.saveDraft(newDraft, MessageComposeViewModel.DraftSaveAction.JUST_LOCAL_SAVE)
                    .collect()
            } catch (e: Throwable) {
                // Saving on pause is best effort.
            }
        }
    }

    /**
     * Searches addresses for each edit of a row's input and shows the results under that row. The
     * row that shows suggestions becomes activeTagLayout for onAddressSelected. An empty result
     * hides the list and leaves activeTagLayout unchanged.
     */
    inner class AddressTextWatcher(anchorLayout: RelativeLayout) : TextWatcher {

        val anchorView: View = anchorLayout

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // A null text is searched as an empty string.
            val address = s?.toString() ?: ""
            val suggestions = addressViewModel.search(address)
            val adapter = mAddressSuggestionAdapter
            val adapterAddresses = adapter.items
            if (adapterAddresses.isNotEmpty()) {
                adapterAddresses.clear()
            }
            if (!suggestions.isNullOrEmpty()) {
                adapter.items.addAll(suggestions)
            }
            // The whole list is refilled on every keystroke, so notifyDataSetChanged redraws every
            // row.
            adapter.notifyDataSetChanged()
            anchorView.getGlobalVisibleRect(tempRect)
            val editTextTop = tempRect.top
            mToolBar.getGlobalVisibleRect(tempRect)
            val addTagLayoutBottom = tempRect.bottom
            if (suggestions.isEmpty()) {
                mAddressSuggestionView.visibility = View.GONE
            } else {
                // Chooses the target layout from the anchor row's id; any other id leaves it
                // unchanged.
                when (anchorView.id) {
                    R.id.message_compose_recipient_layout -> activeTagLayout = mTagLayoutRecipient
                    R.id.message_compose_cc_layout -> activeTagLayout = mTagLayoutCc
                    R.id.message_compose_bcc_layout -> activeTagLayout = mTagLayoutBcc
                }
                if (mAddressSuggestionView.visibility != View.VISIBLE) {
                    mAddressSuggestionView.visibility = View.VISIBLE
                }
                // 编辑框底部距离顶部的距离
                val y = IntArray(2)
                anchorView.getLocationInWindow(y)
                // The list's top is the anchor row's bottom in window coordinates, minus the
                // root's top padding. Example: a row at y=400 with height 120 and a 60 px padding
                // gives a top margin of 460.
                val location = y[1] + anchorView.height
                val paddingTop = activityRootView.paddingTop
                val layoutParams = mAddressSuggestionView.layoutParams as RelativeLayout.LayoutParams
                layoutParams.topMargin = location - paddingTop
                mAddressSuggestionView.layoutParams = layoutParams
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * Event codes posted to eventLiveData, paired with a payload. processLogic handles caretGetEvent
     * and hands the others to MessageComposeProcessLogic1.
     */
    class JsBridge(val eventLiveData: MutableLiveData<Pair<Int, Any?>>) {

        /**
         * Event code for a caret position, with payload Pair(x, y); processLogic handles it
         * itself.
         */
        val caretGetEvent = 1

        /**
         * Event code for adding a signature; its payload is the current time in milliseconds.
         */
        val signatureAddEvent = 2

        /**
         * Event code for changing the signature; it has no payload.
         */
        val signatureChangeEvent = 3

        /**
         * Event code for deleting an inline image; its payload is the image's src.
         */
        val deleteInlineImgEvent = 4

        /**
         * Page script calls these methods off the main thread, so each uses postValue rather than
         * setValue.
         */
        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        fun onCaretGet(x: Float, y: Float) {
            eventLiveData.postValue(Pair(caretGetEvent, Pair(x, y)))
        }

        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        fun onWriteMailSignatureAddHandle() {
            eventLiveData.postValue(Pair(signatureAddEvent, System.currentTimeMillis()))
        }

        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        fun onWriteMailSignatureChangeHandle() {
            eventLiveData.postValue(Pair(signatureChangeEvent, null))
        }

        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        fun deleteInlineImg(src: String?) {
            // A null src posts nothing.
            if (src != null) {
                eventLiveData.postValue(Pair(deleteInlineImgEvent, src))
            }
        }
    }

    /**
     * Lets the page load only assets and cid: images from the draft, cancels pages with SSL
     * errors, and rebuilds the screen when the renderer crashes.
     */
    inner class MyWebClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        /**
         * Runs only while the activity is alive. It asks the page to rewrite its image sources,
         * adds the default signature for a new mail, and focuses the editor when needsWebFocus is
         * set.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (view != null) {
                if (!isFinishing && !isDestroyed) {
                    changeImgSrc()
                    if (intent.getStringExtra("action") == "actionWriteNewMail") {
                        insertDefaultSignature()
                    }
                    if (needsWebFocus) {
                        view.requestFocus()
                        view.loadUrl("javascript:document.getElementById('container').focus();")
                    }
                }
            }
        }

        /** A new mail starts with the account's default signature, or the place to add one. */
        private fun insertDefaultSignature() {
            // Does nothing while draft or its account is missing. The signature is looked up on
            // the IO dispatcher, and when none exists the add-signature HTML is used. The HTML is
            // placed inside a single-quoted script argument.
            lifecycleScope.launch {
                val account = draft?.meta?.account ?: return@launch
                val sig = withContext(Dispatchers.IO) { MailCore.signatureRepo.findSignature(account) }
                val html = sig?.let { MessageComposeViewModel.buildSignatureHtml(it) } ?: messageComposeViewModel.signatureAddHtml
                getWebView().evaluateJavascript(String.format("javascript:changeSigHtml('%s')", html), null)
            }
        }

        /**
         * The script's result is not read.
         */
        private fun changeImgSrc() {
            lifecycleScope.launch {
                getWebView().suspendEvaluateJavascript("javascript:changeImgSrc()")
            }
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Any SSL error cancels that load.
            handler?.cancel()
        }

        /**
         * On API 26 and up, a renderer crash recreates the activity, which builds a new WebView. A
         * renderer stopped for another reason, or on an older API, is not recovered. Returning
         * true tells the WebView the app has handled the loss, so the app process is not killed.
         */
        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (detail?.didCrash() == true) {
                    if (!isFinishing && !isDestroyed) {
                        runOnUiThread {
                            recreate()
                        }
                    }
                }
            }
            return true
        }

        /**
         * Called by the WebView off the main thread for each resource. Assets are tried first,
         * then cid: URLs. "cid:abc" gives "abc", which is matched against each attachment's url or
         * attUuid. The first match whose file exists is served upright. Anything else returns
         * null, so the WebView loads it itself.
         */
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            val uri = request?.url ?: return super.shouldInterceptRequest(view, request)
            // AssetsPathHandler to serve files from the assets directory
            val assetResponse = webAssetLoader.shouldInterceptRequest(uri)
            if (assetResponse != null) {
                return assetResponse
            }
            var response: WebResourceResponse? = null
            // Handle inline attachments (cid:)
            val url = uri.toString()
            if (url.startsWith("cid:", false)) {
                val cid = url.removePrefix("cid:")
                val inlineFileAtts = attachmentCache
                if (inlineFileAtts.isNotEmpty()) {
                    for (inlineFileAtt in inlineFileAtts) {
                        if (inlineFileAtt.url != cid && inlineFileAtt.attUuid != cid) {
                            continue
                        }
                        val file = File(inlineFileAtt.file.absolutePath)
                        if (file.isFile && file.exists()) {
                            val imageFile = getOrientedImageFile(file.absolutePath)
                            response = WebResourceResponse(
                                inlineFileAtt.mimeType, Charsets.UTF_8.toString(), FileInputStream(imageFile)
                            )
                            break
                        }
                    }
                }
            }
            return response
        }

        /** Returns a copy of the image turned upright by its EXIF orientation, cached next to the original. */
        private fun getOrientedImageFile(absolutePath: String): File {
            val imageFile = File(absolutePath)
            val orientedFile = File(imageFile.parentFile, imageFile.name + ".composeWriteTemp")
            if (orientedFile.exists()) {
                return orientedFile
            }
            var stream: FileOutputStream? = null
            try {
                // An UNDEFINED orientation hands the path to BitmapUtils.getImageFile. Any other
                // value gets a matrix that rotates only for 90, 180 and 270; other values keep the
                // identity matrix, though the image is still encoded again.
                val orientation = ExifInterface(absolutePath)
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                if (orientation == ExifInterface.ORIENTATION_UNDEFINED) {
                    return BitmapUtils.getImageFile(absolutePath)
                }
                val matrix = Matrix()
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                    ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                    ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
                }
                // A bitmap that cannot be decoded falls back to the original file.
                val bitmap = BitmapUtils.decodeBitmap(absolutePath) ?: return imageFile
                val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                // The JPEG is written at quality 85 to a separate ".composeTemp" file and renamed
                // only after the flush, so the cached name never points to half-written data.
                val tempFile = File(imageFile.parentFile, imageFile.name + ".composeTemp")
                if (tempFile.exists()) {
                    tempFile.delete()
                }
                stream = FileOutputStream(tempFile)
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream)
                stream.flush()
                tempFile.renameTo(orientedFile)
            } catch (e: Throwable) {
                e.printStackTrace()
                return imageFile
            } finally {
                try {
                    stream?.close()
                } catch (ignore: Throwable) {
                }
            }
            return orientedFile
        }
    }

    /**
     * Gives the page no alert dialogs and no location.
     */
    inner class MyWebChromeClient : WebChromeClient() {

        override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
        ): Boolean {
            // Returning true means the WebView shows no dialog for page alerts.
            return true
        }

        override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback?
        ) {
            // Every geolocation request is refused and the answer is not remembered.
            callback?.invoke(origin, false, false)
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }
    }

    // region Permission Request

    private fun createPermissionRequest(permissions: Array<String>, title: String, content: String) =
        PermissionRequester(this).addRequest(MultiPermissionsRequest(permissions, 0, title, content))

    /**
     * Only called after camera permission is granted.
     */
    private fun openCameraAfterPermission() {
        mFilePicker.openCamera()
    }

    private fun openAlbumAfterPermission() {
        // Only called after storage permission is granted; it reloads the picker's photos.
        bottomAttPicker.loadMedia()
    }

    private fun openSystemFilePickerAfterPermission() {
        // Only called after storage permission is granted; its result comes back through
        // onActivityResult.
        mFilePicker.pickFiles()
    }

    // endregion

    companion object ComposeIntentFactory {
        /** Whether to ask an account without a nickname for one before sending (false once declined). */
        private val askNicknameKey = booleanPreferencesKey("askNickname")

        /**
         * initViews reads "draftUuid" and onPageFinished reads "action", so every launch must go
         * through this method or add the same extras.
         */
        fun createIntent(activity: FragmentActivity, draftUuid: String, action: String): Intent {
            val intent = Intent(activity, MessageComposeActivity::class.java)
            intent.putExtra("draftUuid", draftUuid)
            intent.putExtra("action", action)
            return intent
        }

        /**
         * This action value makes onPageFinished insert the default signature into the new mail.
         */
        fun createNewMailIntent(activity: FragmentActivity, draftUuid: String): Intent {
            return createIntent(activity, draftUuid, "actionWriteNewMail")
        }
    }
}
