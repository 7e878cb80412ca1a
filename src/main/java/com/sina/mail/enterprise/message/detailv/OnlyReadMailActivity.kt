/*
 * Shows a saved draft read-only. onCreate adds a WebView to webContainer, then a coroutine loads
 * the draft named by the "draftUuid" intent extra through MessageComposeViewModel. It fills the
 * header text, a recipient list and an attachment list, and puts the draft body into an asset HTML
 * template that it loads into the WebView. The WebView client serves "/assets/" requests from app
 * assets and "cid:" requests from the draft's attachment files, and it blocks every navigation. A
 * second coroutine watches the sending box and relabels the send state on each emitted page.
 * mailDetail is shared by click handlers, the address-list listener and the cid lookup, and each
 * of them does nothing while it is null.
 */
package com.sina.mail.enterprise.message.detailv

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.webkit.WebViewAssetLoader

import com.sina.mail.base.ext.getAttrColor
import com.sina.mail.base.util.loadImage
import com.sina.mail.base.util.setTextColorRes
import com.sina.mail.base.widget.recyclerview.divider.HorizontalDividerItemDecoration
import com.sina.mail.common.utils.DateTimeUtils
import com.sina.mail.core.LocalDraft
import com.sina.mail.core.utils.readString
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.address.resolveName
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.compose.MessageComposeViewModel
import com.sina.mail.enterprise.databinding.ActivityOnlyReadMailBinding
import com.sina.mail.enterprise.widget.NestedWebView
import app.push.log.Logger2

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

import kotlinx.coroutines.launch

class OnlyReadMailActivity : ENTBaseActivity() {

    /**
     * Inflated on first access, which is the setContentView call in onCreate, so every later use
     * sees the same view tree.
     */
    internal val binding by lazy { ActivityOnlyReadMailBinding.inflate(layoutInflater) }

    private val viewModel: MessageComposeViewModel by viewModels()

    /**
     * 草稿uuid
     */
    private var draftUuid: String? = null

    /**
     * 草稿详情
     */
    private var mailDetail: LocalDraft? = null

    /**
     * Null until initWebView finishes and again after onDestroy. Callers use ?. so that pause,
     * resume and load calls outside that window do nothing.
     */
    internal var webView: NestedWebView? = null

    /**
     * Serves only request paths that start with "/assets/" on the loader's configured domain.
     * InlineResourceWebViewClient asks it before anything else.
     */
    private val assetLoader: WebViewAssetLoader =
        WebViewAssetLoader.Builder().addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(this)).build()

    /**
     * Creates the WebView, configures it and stores it in the field only as the last step, so if
     * any step throws the field stays null. onCreate catches that failure, logs it and finishes
     * the activity.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Built with the application context rather than the activity. The JS alert dialogs in
        // ChromeClient are built from the activity instead.
        val webView = NestedWebView(application)
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.setOnAdjustScrollListener(AdjustScrollListener(this))
        webView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Index 0 places the WebView ahead of any other children of webContainer.
        binding.webContainer.addView(webView, 0)
        webView.settings.apply {
            cacheMode = WebSettings.LOAD_NO_CACHE
            javaScriptEnabled = true
            setSupportZoom(true)
            // The font scale preference becomes a percentage and is truncated: a multiplier of
            // 1.25 gives 125, and 1.125 gives 112.
            textZoom = (100 * PreferenceManager.getScaleMultiplier()).toInt()
            builtInZoomControls = true
            displayZoomControls = false
            useWideViewPort = true
            loadWithOverviewMode = true
            javaScriptCanOpenWindowsAutomatically = true
            // Content-provider access and all file-URL access are turned off. Asset files reach
            // the page through assetLoader in shouldInterceptRequest.
            allowContentAccess = false
            @Suppress("DEPRECATION")
            allowFileAccess = false
            @Suppress("DEPRECATION")
            allowFileAccessFromFileURLs = false
            @Suppress("DEPRECATION")
            allowUniversalAccessFromFileURLs = false
        }
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false
        // Every resource request and navigation now goes through InlineResourceWebViewClient
        // below.
        webView.webViewClient = InlineResourceWebViewClient()
        webView.webChromeClient = ChromeClient()
        webView.overScrollMode = WebView.OVER_SCROLL_NEVER
        this.webView = webView
    }

    /**
     * A null displayName is sent to the sheet as an empty string. The dialog helper comes from the
     * inherited dialogs registry.
     */
    private fun showBottomSheet(accountEmail: String, displayName: String?, email: String) {
        val dialog = dialogs.obtain(ReadMailBottomSheetDialog.Helper::class.java)
        val dialogArgs = ReadMailBottomSheetDialog.Builder().apply {
            this.accountEmail = accountEmail
            this.displayName = displayName ?: ""
            this.email = email
        }
        dialog.show(this, dialogArgs)
    }

    /**
     * Receives clicks through clickProxy, which processLogic registers only after the draft has
     * loaded. Taps made while the load is still suspended therefore do nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.backToTop -> {
                // The target is Int.MAX_VALUE, so the view moves down as far as its content
                // allows.
                binding.scrollView.smoothScrollTo(0, Int.MAX_VALUE)
            }
            R.id.firstButton -> {
                onBackPressed()
            }
            R.id.fromText -> {
                // With no loaded draft, the sender tap is ignored.
                mailDetail?.run {
                    val fromAddress = meta.from
                    val account = meta.account
                    showBottomSheet(account, fromAddress.resolveName(account, null, null), fromAddress.email)
                }
            }
            R.id.toText -> {
                mailDetail?.run {
                    // Because run is inline, this return leaves onClick, so a draft with no "to"
                    // recipients opens no sheet.
                    val recipientAddress = meta.recipient.to.firstOrNull() ?: return
                    val account = meta.account
                    showBottomSheet(
                        account, recipientAddress.resolveName(account, null, account.substringAfter("@")),
                        recipientAddress.email
                    )
                }
            }
            // The two tabs swap between the mail content group and the address list with its
            // group.
            R.id.tabFirst -> {
                binding.groupContent.visibility = View.VISIBLE
                binding.addressList.visibility = View.GONE
                binding.groupAddress.visibility = View.GONE
            }
            R.id.tabSecond -> {
                binding.groupContent.visibility = View.GONE
                binding.addressList.visibility = View.VISIBLE
                binding.groupAddress.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Order matters: the layout is set, the WebView is created (on failure the activity finishes),
     * then the title bar is styled and processLogic starts.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupViewGroups(arrayOf<View>(binding.incTitleBar.root), arrayOf<View>(binding.root))

        try {
            initWebView()
        } catch (t: Throwable) {
            Logger2.error("catch init WebView crash", t)
            finish()
            return
        }

        try {
            //初始化
            binding.incTitleBar.run {
                root.setBackgroundResource(R.drawable.title_bar_bg_only_read)
                secondButton.setIconResource(R.drawable.icon_back_to_compose_mail)
            }
            // launch returns at once, so the catch below covers only the title bar setup. It does
            // not catch exceptions thrown inside processLogic.
            lifecycleScope.launch { processLogic() }
        } catch (e: ENTBaseActivity.InterceptOnCreateException) {
            showToast(e.message)
            if (e.isNeedFinish) finish()
        }
    }

    /**
     * The WebView is detached from its container before it is destroyed. The field is then cleared
     * so that later ?. calls skip it.
     */
    override fun onDestroy() {
        binding.webContainer.removeAllViews()
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    /**
     * Loads the draft, sets up the address list, attachment list and listeners, then fills the
     * header and WebView. Finally it starts refreshDraftState.
     */
    @SuppressLint("SetTextI18n")
    private suspend fun processLogic() {
        draftUuid = intent.getStringExtra("draftUuid")
        // Without the extra, mailDetail stays null. Only the adapters and listeners get set up,
        // and every mailDetail block below is skipped.
        draftUuid?.let {
            val detail = viewModel.loadDraft(it)
            if (detail != null) {
                mailDetail = detail
            } else {
                // The page is left with its layout defaults and nothing is loaded into the
                // WebView.
                showToast("草稿不存在")
            }
        }

        binding.addressList.run {
            layoutManager = LinearLayoutManager(this@OnlyReadMailActivity)
            setHasFixedSize(false)
            val adapter = MsgDetailAddressAdapter()
            // The cast holds because setList below is given only AddressItem values. A null
            // account opens no sheet.
            adapter.itemClickListener = { data, position, view ->
                mailDetail?.let {
                    val accountEmail = it.meta.account
                    if (accountEmail != null) {
                        val accountAlias = accountEmail.substringAfter("@")
                        val address = (data as MsgDetailAddressAdapter.AddressItem).address
                        showBottomSheet(accountEmail, address.resolveName(accountEmail, null, accountAlias), address.email)
                    }
                }
            }
            this.adapter = adapter
        }

        mailDetail?.also { mail ->
            binding.rvMsgDetailAtt.run {
                binding.rvMsgDetailAtt.itemAnimator = null
                binding.rvMsgDetailAtt.isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(this@OnlyReadMailActivity)
                itemAnimator = null
                addItemDecoration(HorizontalDividerItemDecoration.Builder(this@OnlyReadMailActivity).size(1)
                    .color(this@OnlyReadMailActivity.getAttrColor(R.attr.colorOnSurface)).build())

                val attAdapter = OnlyReadAttAdapter(this@OnlyReadMailActivity)
                binding.rvMsgDetailAtt.adapter = attAdapter

                // Only attachments that are not yet downloaded are listed. For example, 3
                // attachments with 1 downloaded show "2个附件".
                val attachments = mail.attachments.filter { !it.isDownloaded }
                // Both branches refill the adapter; an empty list also hides the whole attachments
                // container.
                if (attachments.isEmpty()) {
                    attAdapter.attachments.run {
                        clear()
                        addAll(attachments)
                        attAdapter.notifyDataSetChanged()
                    }
                    binding.attachmentsContainer.visibility = View.GONE
                } else {
                    attAdapter.attachments.run {
                        clear()
                        addAll(attachments)
                        attAdapter.notifyDataSetChanged()
                    }
                    binding.attachmentCount.text = "${attachments.size}个附件"
                }
            }
        }

        binding.run {
            tabSecond.setOnClickListener(clickProxy)
            tabFirst.setOnClickListener(clickProxy)
            incTitleBar.secondButton.setOnClickListener(clickProxy)
            incTitleBar.firstButton.setOnClickListener(clickProxy)

            backToTop.setOnClickListener(clickProxy)
            // Scroll changes are handed to ScrollChangeListener with this activity.
            scrollView.setOnScrollChangeListener(ScrollChangeListener(this@OnlyReadMailActivity))
            fromText.setOnClickListener(clickProxy)
            toText.setOnClickListener(clickProxy)
        }

        // Everything from here on needs a loaded draft.
        mailDetail?.also { mail ->
            val meta = mail.meta

            binding.scrollView.visibility = View.VISIBLE
            val account = meta.account

            val subject = meta.subject
            val unknownString = getString(R.string.empty_subject)

            // An empty subject falls back to the empty_subject string resource.
            val fixedSubject = subject.ifEmpty { unknownString }

            binding.subjectText.text = fixedSubject

            // The subtitle copies the subject only when the scroll view is already away from the
            // top.
            if (binding.scrollView.scrollY != 0) {
                binding.incTitleBar.subtitleText.text = fixedSubject
            }

            val fromAddress = meta.from
            binding.fromText.text = fromAddress.resolveName(account, null, null)
            val date = meta.date
            binding.dateRelative.text = DateTimeUtils.formatRelativeDate(date)
            val recipient = meta.recipient
            val toCount = recipient.to.size
            val ccCount = recipient.cc.size
            val bccCount = recipient.bcc.size
            // Counts all recipient kinds. For example, 1 to + 2 cc + 0 bcc = 3, which gives "等3人",
            // while a single recipient gives an empty summary.
            val peopleCount = toCount + ccCount + bccCount

            // With no "to" recipients, toText and ccSummary keep whatever the layout shows.
            if (recipient.to.isNotEmpty()) {
                val firstToAddress = recipient.to.firstOrNull()
                val firstToAddressText = firstToAddress?.resolveName(account, getString(R.string.mail_list_nick_name), null)

                val summary = if (peopleCount > 1) "等" + peopleCount + "人" else ""
                binding.toText.text = firstToAddressText

                binding.ccSummary.text = summary
            }

            binding.dateTime.text = DateTimeUtils.formatRelativeDate(date)

            // The sender comes first with type 1, then to, cc and bcc with type 2, and the first
            // entry of each group is flagged true. For example, to [a, b] and cc [c] give
            // (1,true,from), (2,true,a), (2,false,b), (2,true,c).
            val peopleList = mutableListOf<MsgDetailAddressAdapter.AddressItem>()
            peopleList.add(
                MsgDetailAddressAdapter.AddressItem(
                    1, true, fromAddress.resolveName(account, getString(R.string.mail_list_nick_name), null), fromAddress
                )
            )
            peopleList.addAll(recipient.to.mapIndexed { index, smAddress ->
                MsgDetailAddressAdapter.AddressItem(
                    2, index == 0, smAddress.resolveName(account, getString(R.string.mail_list_nick_name), null), smAddress
                )
            })
            peopleList.addAll(recipient.cc.mapIndexed { index, smAddress ->
                MsgDetailAddressAdapter.AddressItem(
                    2, index == 0, smAddress.resolveName(account, getString(R.string.mail_list_nick_name), null), smAddress
                )
            })
            peopleList.addAll(recipient.bcc.mapIndexed { index, smAddress ->
                MsgDetailAddressAdapter.AddressItem(
                    2, index == 0, smAddress.resolveName(account, getString(R.string.mail_list_nick_name), null), smAddress
                )
            })
            (binding.addressList.adapter as? MsgDetailAddressAdapter)?.run {
                this.setList(peopleList)
            }

            // This checks all attachments, including downloaded ones, whereas the count above
            // counts only undownloaded ones.
            if (mail.attachments.isNotEmpty()) {
                binding.backToTop.visibility = View.VISIBLE
            } else {
                binding.backToTop.visibility = View.GONE
            }

            // The draft body replaces the template's placeholder, and a null body becomes empty.
            // Any failure while reading the template yields an empty page.
            val html = try {
                ENTApp.getInstance().assets.open("webbase/detail.html").readString().replace("<!--CON-TEN-T-->", mail.body ?: "")
            } catch (e: Exception) {
                ""
            }
            webView?.let {
                // A zero width means the view has not been laid out yet, so the load is posted as
                // a DetailRunnable to run later on the view's queue.
                if (it.width > 0) {
                    it.loadDataWithBaseURL("file:///android_asset/webbase/", html, "text/html", "utf-8", null)
                } else {
                    it.post(DetailRunnable(this, html, 2))
                }
            }

            // Runs in its own coroutine because collecting the flow does not return while the flow
            // stays active.
            lifecycleScope.launch { refreshDraftState() }
        }
    }

    /**
     * The WebView is paused before the activity's own pause and resumed after the activity's
     * resume.
     */
    override fun onPause() {
        webView?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    /**
     * Each emitted page is searched for this draft's uuid. State 2 shows the failure icon in red
     * with the draft's stateText, and state 1 shows the sending label. Any other state, or no
     * match (including a null draftUuid), shows the sent label. Collection is cancelled together
     * with lifecycleScope.
     */
    private suspend fun refreshDraftState() {
        // The sending box (forWhat 1) holds this draft while it is being sent.
        viewModel.repo.draftFlow(1).collect { page ->
            val draft = page.find { item ->
                item.uuid == draftUuid
            }

            if (draft != null && draft.state == 2) {
                binding.tvSendState.setTextColorRes(R.color.redD1)
                binding.ivSendState.loadImage(R.drawable.icon_fail)
                binding.tvSendState.text = draft.stateText
            } else if (draft != null && draft.state == 1) {
                binding.tvSendState.setTextColorRes(R.color.colorTextListState)
                binding.ivSendState.loadImage(R.drawable.icon_mail_sending)
                binding.tvSendState.text = "邮件正在发送中"
            } else {
                binding.tvSendState.setTextColorRes(R.color.colorTextListState)
                binding.ivSendState.loadImage(R.drawable.icon_mail_sending)
                binding.tvSendState.text = "邮件已发送"
            }
        }
    }

    /**
     * A JS alert is shown as a non-cancelable activity dialog, and its OK button gets the JsResult
     * through JsConfirmDialogListener. Returning true tells the WebView the alert has been
     * handled.
     */
    inner class ChromeClient : WebChromeClient() {
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            val builder = AlertDialog.Builder(this@OnlyReadMailActivity)
            builder.setTitle("Alert")
            builder.setMessage(message)
            builder.setPositiveButton(android.R.string.ok, JsConfirmDialogListener(result))
            builder.setCancelable(false)
            builder.create().show()
            return true
        }

        override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
            // Every geolocation request is denied, and the false retain flag keeps that answer
            // from being remembered.
            callback.invoke(origin, false, false)
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }
    }

    /**
     * Requests are answered in this order: a null request goes to super, then assetLoader, then
     * the "cid:" lookup in the draft's attachments, and anything left falls back to super.
     */
    inner class InlineResourceWebViewClient : WebViewErrorLogger() {

        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            val uri = request?.url ?: return super.shouldInterceptRequest(view, request)
            //优先在assets中加载
            val pathResponse = assetLoader.shouldInterceptRequest(uri)
            if (pathResponse != null) return pathResponse

            val url = uri.toString()
            val response: WebResourceResponse? = when {
                url.startsWith("cid:") -> {
                    // inline images reference attachments by their content id
                    val cId = url.substringAfter("cid:")
                    var mimeType: String? = null
                    var inputStream: InputStream? = null
                    val attList = mailDetail?.attachments
                    if (!attList.isNullOrEmpty()) {
                        outLoop@ for (attLocal in attList) {
                            if (attLocal.url.endsWith(cId, ignoreCase = false)) {
                                val file = File(attLocal.file.absolutePath)
                                if (file.isFile && file.exists()) {
                                    mimeType = attLocal.mimeType
                                    inputStream = FileInputStream(file)
                                    break@outLoop
                                }
                            }
                        }
                    }
                    // The stream is handed to the WebView with the attachment's MIME type. When
                    // nothing matched, null sends the request on to super.
                    if (inputStream != null) WebResourceResponse(mimeType, Charsets.UTF_8.toString(), inputStream) else null
                }
                else -> {
                    null
                }
            }

            return response ?: super.shouldInterceptRequest(view, request)
        }

        /**
         * Returning true for every request keeps the WebView on this page, so links in the body
         * never navigate.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return true
        }

    }
}
