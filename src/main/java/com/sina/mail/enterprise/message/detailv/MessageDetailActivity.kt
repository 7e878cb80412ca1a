/*
 * Shows a single mail and runs the user's actions on it. onCreate builds the layout and a
 * JavaScript-enabled WebView, wires every button, then hands the intent's load key to processLogic
 * in a coroutine. loadMail collects the view model's detail flow into a LoadMailCollector, and
 * updateMailUi, bindMailHeader and loadMailBody redraw the page from a MessageDetailModel. The
 * click handlers share mailDetail and do nothing while it is null. The day/night switch and mailto
 * handling need messageLoadKey, which loadMail sets.
 */
package com.sina.mail.enterprise.message.detailv

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.MailTo
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.lifecycle.lifecycleScope
import app.message.MessageDetailModel
import attachmodel.AttachmentItem
import androidx.lifecycle.ViewModelProvider
import ch.qos.logback.classic.spi.b_2
import com.sina.mail.base.dialog.BaseBottomSheetDialog
import com.sina.mail.enterprise.attachment.AttBottomPopupHelper
import com.sina.mail.enterprise.attachment.AttPreviewActivity2
import com.sina.mail.enterprise.attachment.AttPreviewFragment
import com.sina.mail.enterprise.attachment.collection.AttCollectionViewModel
import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.base.dialog.LottieProgressDialog
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.MailMessage
import com.sina.mail.core.SMAddress
import com.sina.mail.core.SMRecipient
import com.sina.mail.core.SimpleAddress
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.GlobalErrorHandler
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.compose.MessageComposeActivity
import com.sina.mail.enterprise.compose.MessageComposeViewModel
import com.sina.mail.enterprise.databinding.ActivityMessageDetailBinding
import com.sina.mail.enterprise.icalendar.ICalendarViewModel
import com.sina.mail.enterprise.icalendar.MeetingDetailActivity
import com.sina.mail.enterprise.message.MessageAttDownloadActivity
import com.sina.mail.enterprise.message.MessageLoadKey
import com.sina.mail.enterprise.message.vms.MessageViewModel
import com.sina.mail.core.SMUuidWithAccount
import com.sina.mail.enterprise.util.FileOpenUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Reads one mail: header, body, attachments and meeting card, with the actions on it. Started from
 * the list with a Uuid key, or from a push with a SinaMid/ImapUid key that is converted first.
 */
class MessageDetailActivity : ENTBaseActivity() {

    /**
     * The extra name "messageLoadKey" must match the one onCreate reads, or the activity finishes
     * at once.
     */
    object IntentBuilder {
        fun createIntent(context: Context, key: MessageLoadKey): Intent =
            Intent(context, MessageDetailActivity::class.java).putExtra("messageLoadKey", key)
    }

    /**
     * createIntent simply delegates to IntentBuilder, so both entry points build the same intent.
     */
    companion object {
        fun createIntent(context: Context, key: MessageLoadKey): Intent = IntentBuilder.createIntent(context, key)

        /** 1 selects the night page theme, 0 the day one. */
        fun setWebViewTheme(webView: WebView, isDayOrNight: Int) {
            // This needs JavaScript enabled on the WebView, as onCreate does; setTheme is expected
            // to be defined by the loaded page.
            webView.evaluateJavascript("setTheme($isDayOrNight)", null)
        }

        /** Collects (true) or uncollects the attachments, as the attachment sheet's "collect" does. */
        fun setAttachmentsSelected(activity: MessageDetailActivity, items: List<AttachmentItem>, collected: Boolean) {
            // ViewModelProvider(activity) returns the activity-scoped instance, so this shares
            // state with other users of AttCollectionViewModel in this activity.
            ViewModelProvider(activity)[AttCollectionViewModel::class.java].opAttCollection(items.map { it.attachment }, collected)
        }
    }

    /**
     * The binding is inflated on first access; onCreate touches it first through setContentView.
     */
    val binding: ActivityMessageDetailBinding by lazy { ActivityMessageDetailBinding.inflate(layoutInflater) }
    var webView: WebView? = null
    var mailDetail: MessageDetailModel? = null
    var messageLoadKey: MessageLoadKey.Uuid? = null
    var progressDialog: LottieProgressDialog? = null
    var mailItemsFlow: StateFlow<List<MailMessage>>? = null

    val messageViewModel: MessageViewModel by viewModels()
    val composeViewModel: MessageComposeViewModel by viewModels()
    /**
     * Without "by", this holds the Lazy itself, so callers read it through .value.
     */
    val calendarViewModel = viewModels<ICalendarViewModel>()

    private var loadJob: Job? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initTitleBar(binding.incTitleBar, "")
        binding.incTitleBar.icon.setOnClickListener { finish() }
        // The WebView is created in code and added to the frame, with DetailWebClient intercepting
        // mailto links.
        webView = WebView(this).also {
            it.settings.javaScriptEnabled = true
            it.webViewClient = DetailWebClient()
            binding.flMsgDetailWebView.addView(it)
        }
        // Only presses by the user count; isPressed is false when the switch is set from code, so
        // restoring the state never rewrites the preference. The choice is stored per mail under
        // its uuid, 1 for night and 0 for day, and applied to the page at once.
        binding.dayNightBar.dayNightSwitch.setOnCheckedChangeListener { button, checked ->
            val key = messageLoadKey ?: return@setOnCheckedChangeListener
            if (!button.isPressed) return@setOnCheckedChangeListener
            DSUtil.setSyncNoThrow(application, "msg_force_day_night", intPreferencesKey(key.uuid), if (checked) 1 else 0)
            webView?.let { setWebViewTheme(it, if (checked) 1 else 0) }
        }
        bindActions()
        @Suppress("DEPRECATION")
        val key = intent.getParcelableExtra<MessageLoadKey>("messageLoadKey") ?: return finish()
        lifecycleScope.launch { processLogic(key) }
    }

    private fun bindActions() {
        binding.btnMsgDetailStar.setOnClickListener {
            val model = mailDetail ?: return@setOnClickListener
            // Toggles flag 2: a starred mail is unstarred, an unstarred one starred, matching the
            // label set in updateMailUi.
            messageViewModel.setFlag(2, listOf(model.message), !model.hasFlag(2))
        }
        binding.btnMsgDetailUnread.setOnClickListener {
            val model = mailDetail ?: return@setOnClickListener
            // Clears flag 1 on this mail and closes the screen.
            messageViewModel.setFlag(1, listOf(model.message), false)
            finish()
        }
        binding.btnMsgDetailMove.setOnClickListener {
            val model = mailDetail ?: return@setOnClickListener
            lifecycleScope.launch { moveMessage(model) }
        }
        binding.btnMsgDetailDelete.setOnClickListener {
            val model = mailDetail ?: return@setOnClickListener
            // Only mails in the trash folder ask for confirmation through the "deleteForever"
            // alert; any other folder deletes without a prompt.
            if (model.folderStandardType == "trash") {
                dialogs.obtain(BaseAlertDialog.AlertHelper::class.java).show(this, BaseAlertDialog.AlertBuilder("deleteForever").apply {
                    msgRes = R.string.msg_detail_delete_forever
                    positiveRes = R.string.ok
                    negativeRes = R.string.cancel
                    positiveListener = DeleteConfirmCallback(this@MessageDetailActivity)
                })
            } else {
                lifecycleScope.launch { deleteSingleMsg(model) }
            }
        }
        binding.btnReadMailQuickReplay.setOnClickListener {
            val model = mailDetail ?: return@setOnClickListener
            lifecycleScope.launch { reply(model.message, false, "", model) }
        }
        binding.btnMsgDetailReplyAll.setOnClickListener {
            val model = mailDetail ?: return@setOnClickListener
            lifecycleScope.launch { replyAll(model.message, false, "", model) }
        }
        binding.btnReadMailQuickForward.setOnClickListener {
            val model = mailDetail ?: return@setOnClickListener
            lifecycleScope.launch { forward(model.message, true, "", model) }
        }
        binding.btnReadMailOpenQuickReplyDialog.setOnClickListener {
            val model = mailDetail ?: return@setOnClickListener
            // The dialog starts from quickReplyText, so text typed before closing it comes back.
            // Sending addresses only the sender list, with the other two lists empty.
            val dialog = QuickReplyDialog()
            dialog.arguments = Bundle().apply {
                putString("title", getString(R.string.msg_detail_reply) + " " + model.simpleFromName)
                putString("srcContent", quickReplyText)
            }
            dialog.dismissListener = QuickReplyDialogCallback(this)
            dialog.onSendCallback = QuickReplyTextCallback(this, SMRecipient(model.addressBundle.from, emptyList(), emptyList()))
            dialog.onExpandCallback = ReplyAllTextCallback(this)
            dialog.show(supportFragmentManager, "quickReply")
        }
        // Only the first address of each list opens the sheet; an empty list gives null and
        // showAddressSheet returns.
        binding.tvMsgDetailSimpleAddressFrom.setOnClickListener { showAddressSheet(mailDetail?.addressBundle?.from?.firstOrNull()) }
        binding.tvMsgDetailSimpleAddressTo.setOnClickListener { showAddressSheet(mailDetail?.addressBundle?.to?.firstOrNull()) }
        binding.tvMsgDetailCc.setOnClickListener { showAddressSheet(mailDetail?.addressBundle?.cc?.firstOrNull()) }
        binding.incMeeting.ivMeetingMsgDetailMore.setOnClickListener {
            val model = mailDetail ?: return@setOnClickListener
            // The meeting screen gets the account email and the message uuid under the extra names
            // it reads, with request code 0.
            startActivitySafely(Intent(this, MeetingDetailActivity::class.java)
                .putExtra("account_email", model.account.email).putExtra("k_message_uuid", model.uuid), 0)
        }
        // The strings passed are iCalendar participation-status values.
        binding.incMeeting.tvMeetingMsgDetailAccept.setOnClickListener { replyToMeeting("ACCEPTED") }
        binding.incMeeting.tvMeetingMsgDetailTentative.setOnClickListener { replyToMeeting("TENTATIVE") }
        binding.incMeeting.tvMeetingMsgDetailDecline.setOnClickListener { replyToMeeting("DECLINED") }
    }

    private fun replyToMeeting(partStat: String) {
        // Mails without a parsed invitation ignore the meeting buttons.
        val iCal = mailDetail?.iCal ?: return
        lifecycleScope.launch { replyMeeting(iCal, partStat) }
    }

    private fun showAddressSheet(address: SMAddress?) {
        val model = mailDetail ?: return
        address ?: return
        dialogs.obtain(ReadMailBottomSheetDialog.Helper::class.java).show(this, ReadMailBottomSheetDialog.Builder().apply {
            accountEmail = model.account.email
            email = address.email
            displayName = address.name
        })
    }

    fun loadMail(key: MessageLoadKey.Uuid) {
        messageLoadKey = key
        // Cancelling the previous collection keeps a single flow feeding the page when
        // reloadMessage or a new key calls this again. Each load gets a fresh, empty ObjectRef.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            messageViewModel.messageDetailFlow(key).collect(LoadMailCollector(Ref.ObjectRef(), this@MessageDetailActivity))
        }
    }

    fun reloadMessage() {
        messageLoadKey?.let { loadMail(it) }
    }

    fun updateMailUi(model: MessageDetailModel) {
        bindMailHeader(model)
        binding.btnMsgDetailStar.setText(if (model.hasFlag(2)) R.string.msg_detail_unstar else R.string.msg_detail_star)
        // Inline attachments are left out of the list and the count. For example, three
        // attachments with one inline show a count of 2, and the toolbar hides only when none
        // remain.
        val atts = model.attachments.filter { !it.attachment.isInline }
        binding.llMsgDetailAttToolbar.visibility = if (atts.isEmpty()) View.GONE else View.VISIBLE
        binding.tvMsgDetailAttCount.text = getString(R.string.msg_detail_att_count, atts.size)
        // Each emission of the detail flow redraws the list, so old rows are removed first to
        // avoid duplicates.
        binding.llMsgDetailAttList.removeAllViews()
        atts.forEach { item ->
            binding.llMsgDetailAttList.addView(AppCompatTextView(this).apply {
                text = item.attachment.name
                setPadding(0, 12, 0, 12)
                setOnClickListener { openAttachment(model, item) }
                // A long press offers the attachment's actions (open, send, collect, download, open with).
                setOnLongClickListener {
                    dialogs.obtain(BaseBottomSheetDialog.DialogShowHelper::class.java).show(this@MessageDetailActivity,
                        AttBottomPopupHelper.getAttBottomDialogBuilder(this@MessageDetailActivity, item)
                            .apply { itemClickListener = AttBottomDialogCallback(this@MessageDetailActivity, item) })
                    true
                }
            })
        }
        // The mode is computed as (uiMode and mask) shr 5: night 0x20 gives 1 and day 0x10 gives
        // 0, matching setWebViewTheme. Posting runs it after the current layout work.
        binding.root.post(ThemeUpdateRunnable(this, resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK shr 5))
    }

    fun bindMailHeader(model: MessageDetailModel) {
        binding.tvMsgDetailSubject.text = model.subject
        val bundle = model.addressBundle
        binding.tvMsgDetailSimpleAddressFrom.text = getString(R.string.msg_detail_from, bundle.from.joinToString { it.display() })
        binding.tvMsgDetailSimpleAddressTo.text = getString(R.string.msg_detail_to, bundle.to.joinToString { it.display() })
        binding.tvMsgDetailCc.text = getString(R.string.msg_detail_cc, bundle.cc.joinToString { it.display() })
        binding.tvMsgDetailCc.visibility = if (bundle.cc.isEmpty()) View.GONE else View.VISIBLE
        binding.tvMsgDetailSimpleAddressTime.text = model.displayDate
    }

    /**
     * An address with an empty name shows only its email.
     */
    private fun SMAddress.display() = if (name.isNotEmpty()) "$name <$email>" else email

    /** The quick reply's unsent text: kept when its dialog closes, cleared once sent, given back when it opens. */
    private var quickReplyText = ""

    fun setSubjectText(subject: String) {
        quickReplyText = subject
    }

    fun loadMailBody(model: MessageDetailModel, checkMissingInlineAtt: Boolean) {
        // Relative references in the body resolve against the app's webbase assets folder, and no
        // history URL is kept.
        webView?.loadDataWithBaseURL("file:///android_asset/webbase/", model.body, "text/html", "utf-8", null)
    }

    fun showLoadError(accountEmail: String, e: Throwable) {
        // The toast appears only when GlobalErrorHandler returns false, that is, when it did not
        // deal with the error itself.
        if (!GlobalErrorHandler.handleError(accountEmail, e)) {
            showToast(getString(R.string.msg_detail_load_failed))
        }
    }

    fun dismissMoveProgress(success: Boolean) {
        showProgressWithDefaults("readMailDeleteOrMoveDialog", success)
        // The reference is dropped so a later move or delete starts with no dialog held.
        progressDialog = null
    }

    suspend fun doForwardAtt(attachments: List<AttachmentItem>, accountEmail: String) {
        // A failed draft creation shows a toast and returns before the composer is opened.
        val draft = composeViewModel.createAttForwardDraft(accountEmail, attachments.map { it.attachment }).getOrNull()
            ?: return showToast(getString(R.string.compose_error_creating_draft))
        // The composer opens on the new draft's uuid in forward mode.
        startActivitySafely(MessageComposeActivity.ComposeIntentFactory.createIntent(this, draft.meta.uuid, "actionForward"), 0)
    }

    private fun openAttachment(model: MessageDetailModel, item: AttachmentItem) {
        val att = item.attachment
        // getFile(false) may be null or point to a missing file; either case falls through to the
        // download screen.
        val file = att.getFile(false)
        if (file?.exists() == true) {
            // Images open in the in-app preview, as after a download.
            if (b_2.x(att.mimeType)) startActivitySafely(AttPreviewActivity2.createIntent(this, AttPreviewFragment.AttKey(model.account.email, att.uuid)), null)
            else FileOpenUtil.openFile(this, file.absolutePath, att.mimeType)
        } else {
            // Request code 1009 goes with the attachment's uuid and account.
            startActivitySafely(Intent(this, MessageAttDownloadActivity::class.java)
                .putExtra("uuid", SMUuidWithAccount(model.account.email, att.uuid)), 1009)
        }
    }

    /**
     * Only mailto links are intercepted. Other URLs, or any link before messageLoadKey is set,
     * return false so the WebView loads them itself.
     */
    private inner class DetailWebClient : WebViewErrorLogger() {
        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            val key = messageLoadKey
            if (url == null || key == null || !MailTo.isMailTo(url)) return false
            val mailTo = MailTo.parse(url)
            val tos = mailTo.to.orEmpty().split(',').filter { it.isNotBlank() }.map { SimpleAddress(it.trim(), "") }
            val ccs = mailTo.cc.orEmpty().split(',').filter { it.isNotBlank() }.map { SimpleAddress(it.trim(), "") }
            lifecycleScope.launch { doShouldOverrideUrlLoading(key, tos, ccs, mailTo.subject.orEmpty(), mailTo.body.orEmpty()) }
            // Returning true stops the WebView from navigating to the mailto link itself.
            return true
        }
    }
}
