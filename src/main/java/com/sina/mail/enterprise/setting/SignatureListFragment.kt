/*
 * Shows the current account's signatures in a WebView page and routes the page's actions back to
 * native code. The page is first loaded with an empty list. When its script calls
 * onReadyActionHandle, JsBridge posts message 0 to the main-thread handler. The handler then
 * collects the repository's signature flow, builds HTML items on IO, escapes them for a
 * single-quoted JavaScript string and passes them to setListBody. The other bridge calls post a
 * code and sometimes a string key, which is resolved through signaturesByUuid and forwarded to the
 * view model or the Callback owner. The WebView is kept across view recreation and destroyed only
 * in onDestroy.
 */
package com.sina.mail.enterprise.setting

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.sina.mail.base.BaseFragment
import com.sina.mail.core.MailContent
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.databinding.FragmentSignatureBinding
import com.sina.mail.ixnovik.ENTSignature
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class SignatureListFragment : BaseFragment() {
    /**
     * Implemented by the hosting context or by the parent fragment. It is looked up again on every
     * access to callback.
     */
    interface Callback {
        fun onUndo()
        fun onReady()
        fun onAddSignature()
        fun onSelectSignature(sig: MailContent)
        fun onEditSignature(sig: MailContent)
    }

    private var binding: FragmentSignatureBinding? = null

    /**
     * The setter pushes the value into the page. Before the WebView exists, the safe call skips
     * it, and the initial HTML gets editMode from wrapSignatureListHtmlAsync instead.
     */
    var editMode = false
        set(value) {
            field = value
            webView?.evaluateJavascript("javascript:editActionHandle($value)", null)

        }

    /**
     * Keyed by each signature's body and rebuilt on every list emission. It is null until the
     * first emission, so default, select and edit actions arriving earlier are ignored.
     */
    private var signaturesByUuid: Map<String, MailContent>? = null

    /**
     * Held on the fragment rather than the binding, so it survives onDestroyView and is
     * re-attached to the next view.
     */
    private var webView: WebView? = null


    private val helper = SignatureHelper()

    /**
     * Read fresh on every access. A null email makes loading, default-setting and deletion return
     * early.
     */
    private val accountEmail: String?
        get() {
            val account = AccountViewModel.getCurrentAccount()
            return account?.email
        }


    //  Interfaces
    private val callback: Callback
        get() {
            // The context is checked first, so an activity implementing Callback wins over the
            // parent fragment. If neither implements it, this throws.
            val p = context
            return p as? Callback ?: (parentFragment as? Callback
                ?: throw IllegalStateException("context or parentFragment must implement Callback"))
        }

    /**
     * Bound to the main looper because JavascriptInterface methods are called off the UI thread.
     * The what codes here must match the ones JsBridge sends.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Each ready message starts a new collector that lives as long as lifecycleScope.
                0 -> accountEmail?.let { email ->
                // observe the signature list and render it into the page
                lifecycleScope.launch {
                    signatureViewModel.signatureRepo.observeSignatures(email)
                        .map { list ->
                            signaturesByUuid = list.associateBy { it.body }
                            var html = ""
                            // An empty list leaves html as "", so setListBody clears the list.
                            if (list.isNotEmpty()) {
                                try {
                                    val builder = StringBuilder()
                                    for (sig in list) {
                                        val type = if (sig is ENTSignature) sig.type else ""
                                        // Arguments are positional: isHtml, type, body, prefixed
                                        // title, content. They must line up with the placeholders
                                        // in the template.
                                        builder.append(
                                            helper.loadSignatureListItemTemplate().format(
                                                sig.isHtml,
                                                type,
                                                sig.body,
                                                (if (type == "ent") helper.entSignaturePrefix else helper.personalSignaturePrefix) + sig.title,
                                                sig.content,
                                            )
                                        )
                                    }
                                    // Backslashes are escaped first; otherwise the backslashes
                                    // added for quotes and line breaks would be doubled. For
                                    // example, it's becomes it\'s and a newline becomes \n inside
                                    // the JS literal.
                                    html = builder.toString()
                                        .replace("\\", "\\\\")
                                        .replace("'", "\\'")
                                        .replace("\n", "\\n")
                                        .replace("\r", "\\r")
                                } catch (e: Throwable) {
                                    // If formatting throws, html stays "" and the page receives an
                                    // empty list.
                                    Log.e("wrapCLB", "", e)
                                }
                            }
                            html
                        }
                        .flowOn(Dispatchers.IO)
                        .collect {
                            // flowOn affects only the upstream map, so this evaluateJavascript
                            // call runs on the main thread.
                            webView?.evaluateJavascript("javascript:setListBody('$it')", null)
                        }
                }
            }
                1 -> {
                // onSetDefaultAction
                val sigUuid = msg.obj as? String
                if (sigUuid.isNullOrEmpty()) return
                val sig = signaturesByUuid?.get(sigUuid) ?: return
                // The flag sent is the negation of the stored isHtml value.
                val def = !sig.isHtml
                accountEmail?.let { email ->
                    lifecycleScope.launch {
                        signatureViewModel.setDefaultNoThrow(email, sigUuid, def)
                    }
                }

            }
                // delete ignores null or empty keys and does nothing without an account.
                2 -> {// onDeleteAction
                val uuid = msg.obj as? String
                delete(uuid)
            }
                3 -> callback.onAddSignature()
                4 -> { // onSelectSignature
                // A missing or unknown key returns silently, so no callback fires.
                val signature = (msg.obj as? String)?.let { signaturesByUuid?.get(it) } ?: return
                callback.onSelectSignature(signature)
            }
                5 -> { // onEditSignature
                val signature = (msg.obj as? String)?.let { signaturesByUuid?.get(it) } ?: return
                callback.onEditSignature(signature)
            }
                6 -> { // undo
                callback.onUndo()
            }
            }
        }
    }

    private val accountViewModel by viewModels<AccountViewModel>()
    private val signatureViewModel by viewModels<SignatureViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before any view exists, so the setter's JavaScript call is skipped.
        editMode = savedInstanceState?.getBoolean("editMode") ?: false
        // Without an account, the return leaves onCreate and no refresh is requested.
        signatureViewModel.signatureRepo.refreshSignatures(accountEmail ?: return)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        val binding = FragmentSignatureBinding.inflate(inflater, container, false).also { this.binding = it }

        // On view recreation, the retained WebView goes back in at index 0, beneath the
        // container's other children. Its settings and page are not reloaded.
        webView?.let {
            // reuse the WebView kept from the previous view
            binding.container.addView(it, 0)
        } ?: run {
            // Uses the application context because this WebView outlives individual views and
            // activities.
            val webView = WebView(requireContext().applicationContext).apply {
                setBackgroundColor(0)
                layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            binding.container.addView(webView, 0)
            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            webView.settings.javaScriptEnabled = true
            // Exposed to the page's script as window.android. The bridge only posts messages, so
            // all work happens on the main thread.
            webView.addJavascriptInterface(JsBridge(handler), "android")
            webView.settings.let { settings ->
                settings.setSupportZoom(false)
                // Scales text size by the app preference; for example, a multiplier of 1.25 gives
                // textZoom 125.
                settings.textZoom = (100.0f * PreferenceManager.getScaleMultiplier()).toInt()
                settings.builtInZoomControls = true
                settings.displayZoomControls = false
                settings.useWideViewPort = true
                settings.loadWithOverviewMode = true
                settings.javaScriptCanOpenWindowsAutomatically = true
            }
            webView.let { settings ->
                settings.isHorizontalScrollBarEnabled = false
                settings.isVerticalScrollBarEnabled = false
                settings.overScrollMode = View.OVER_SCROLL_NEVER
            }
            // File and content access are off. The page is loaded with loadDataWithBaseURL, and
            // relative references resolve against the asset base URL.
            webView.settings.allowFileAccess = false
            webView.settings.allowContentAccess = false
            webView.settings.allowFileAccessFromFileURLs = false
            webView.settings.allowUniversalAccessFromFileURLs = false

            // Loads the page shell with an empty list; the real list arrives only after the page
            // reports ready.
            lifecycleScope.launch {
                val showNoSigHeader = requireArguments().getBoolean("showNoSigHeader", false)
                // Night mode is detected from the activity's uiMode bits and passed to the
                // template.
                val isDarkTheme = requireActivity().resources.configuration.uiMode and
                        Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
                val html = helper.wrapSignatureListHtmlAsync(
                    emptyList(), showNoSigHeader, editMode, isDarkTheme,
                )
                webView.loadDataWithBaseURL(
                    "file:///android_asset/webbase/",
                    html,
                    "text/html",
                    Charsets.UTF_8.name(),
                    null
                )
            }


            this.webView = webView
        }

        // Called each time a view is created, whether or not the page has finished loading.
        callback.onReady()
        return binding.root
    }

    private fun delete(sigUuid: String?) {
        if (sigUuid.isNullOrEmpty()) return
        val email = accountEmail ?: return
        lifecycleScope.launch {
            signatureViewModel.deleteNoThrow(email, sigUuid)
        }
    }


    override fun onDestroy() {
        // The WebView is destroyed only here, because it is reused across views.
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Detaches the WebView so it can be added to the next view's container. Otherwise addView
        // would fail because the child already has a parent.
        binding?.container?.removeAllViews()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Uses the same key that onCreate reads.
        outState.putBoolean("editMode", editMode)
        super.onSaveInstanceState(outState)
    }


    /**
     * Each method posts a fixed what code, with the page-supplied key in obj where one is given.
     */
    class JsBridge(private val handler: Handler) {

        @JavascriptInterface
        fun onUndoActionHandle() {
            handler.sendEmptyMessage(6)
        }

        @JavascriptInterface
        fun onReadyActionHandle() {
            handler.sendEmptyMessage(0)
        }

        @JavascriptInterface
        fun onAddActionHandle() {
            handler.sendEmptyMessage(3)
        }

        @JavascriptInterface
        fun onDefaultActionHandle(uuid: String) {
            // The key travels in msg.obj and is cast back to String in the handler.
            handler.sendMessage(handler.obtainMessage(1, uuid))
        }

        @JavascriptInterface
        fun onDeleteActionHandle(uuid: String) {
            handler.sendMessage(handler.obtainMessage(2, uuid))
        }

        @JavascriptInterface
        fun onSelectActionHandle(uuid: String) {
            handler.sendMessage(handler.obtainMessage(4, uuid))
        }

        @JavascriptInterface
        fun onEditActionHandle(uuid: String) {
            handler.sendMessage(handler.obtainMessage(5, uuid))
        }
    }
}
