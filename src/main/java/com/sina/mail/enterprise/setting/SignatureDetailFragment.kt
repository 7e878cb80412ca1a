/*
 * Shows one mail signature in a WebView and saves the edits that the page's script sends back.
 * onCreateView reuses or builds the WebView, looks up the signature by sigUuid when one is given,
 * renders its HTML in night or day style and tells the host through Callback. The page calls
 * JsBridge, which parses the JSON into a SettingsEntry and posts it to a main-looper Handler. For
 * a new or "user" signature the handler saves everything; for other ENTSignature types it only
 * changes the default flag. The WebView outlives each view and is destroyed only in onDestroy.
 */
package com.sina.mail.enterprise.setting

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.sina.mail.base.BaseFragment
import com.sina.mail.core.MailContent
import com.sina.mail.ixnovik.ENTSignature
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.databinding.FragmentSignatureBinding
import kotlinx.coroutines.launch

class SignatureDetailFragment : BaseFragment() {

    /**
     * Set on each onCreateView; onDestroyView empties its container so the kept WebView can join
     * the next binding.
     */
    var binding: FragmentSignatureBinding? = null
    /**
     * Built from the application context and kept across onDestroyView, so a recreated view
     * reattaches the same instance with its settings already applied.
     */
    private var webView: WebView? = null

    /**
     * Null means a new signature: no lookup is made, and a save reports through onCreated instead
     * of onUpdated.
     */
    private val sigUuid: String?
        get() = requireArguments().getString("sigUuid")

    /**
     * A missing argument yields an empty string.
     */
    private val account: String
        get() = requireArguments().getString("account", "")

    /**
     * Filled by the coroutine in onCreateView and null until then; the handler treats null like a
     * "user" signature.
     */
    private var signature: MailContent? = null
    /**
     * Resolved on every access, activity first, then parent fragment; throws IllegalStateException
     * if neither implements Callback.
     */
    private val callback
        get() = context as? Callback
            ?: parentFragment as? Callback
            ?: error("context or parentFragment must implement Callback")

    private val accountViewModel by viewModels<AccountViewModel>()
    private val signatureViewModel by viewModels<SignatureViewModel>()
    private val signatureHelper = SignatureHelper()

    interface Callback {
        fun onViewReady()

        fun onCreated(result: Result<Any?>)

        fun onUpdated(result: Result<Any?>)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSignatureBinding.inflate(inflater, container, false)
        this.binding = binding
        if (webView != null) {
            // Index 0 keeps the WebView beneath the container's other children.
            binding.container.addView(webView!!, 0)
        } else {
            webView = WebView(requireContext().applicationContext)
                .apply {
                    this.setBackgroundColor(Color.TRANSPARENT)
                    this.setLayoutParams(
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                    binding.container.addView(this, 0)
                }.webViewSettings()
        }

        lifecycleScope.launch {
            signature = sigUuid?.let { signatureViewModel.getSignature(account, it) }

            // Masks uiMode down to its night bits; only UI_MODE_NIGHT_YES gives true, so an
            // undefined night mode renders as day.
            val isNightMode = (requireActivity().resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

            val html = signatureHelper.wrapSignatureDetailHtmlAsync(signature, isNightMode)
            // The asset folder serves as base URL so that relative references in the generated
            // HTML resolve against bundled files.
            webView?.loadDataWithBaseURL(
                "file:///android_asset/webbase/", html,
                "text/html", Charsets.UTF_8.name(), null
            )
        }
        // Called without waiting for the launched load, so the page and signature may not be ready
        // yet when the host reacts.
        callback.onViewReady()
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun WebView.webViewSettings() =
        apply {
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.javaScriptEnabled = true
            // Exposed to the page's script as "android"; messages go through the fragment's
            // main-looper handler instead of touching the fragment directly.
            addJavascriptInterface(JsBridge(this@SignatureDetailFragment.handler), "android")
            settings.setSupportZoom(false)
            // Percent scale, e.g. a multiplier of 1.25 gives textZoom 125.
            settings.textZoom = (PreferenceManager.getScaleMultiplier() * 100).toInt()
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER

            settings.apply {
                allowFileAccess = false
                allowContentAccess = false
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
            }
        }

    class JsBridge(private val handler: Handler) {

        private val gson = Gson()

        /**
         * Runs on a WebView thread, not the main thread. A null or empty arg still posts message
         * 1, but with a null obj, which the handler's cast then ignores.
         */
        @JavascriptInterface
        fun onSubmitActionHandle(arg: String?) {
            val obj =
                if (arg.isNullOrEmpty())
                    null
                else
                    gson.fromJson(arg, SettingsEntry::class.java)
            handler.sendMessage(handler.obtainMessage(1, obj))
        }
    }

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Full save for new signatures, non-ENTSignature content, or type "user"; any
                    // other ENTSignature type only gets its default flag changed.
                    if (signature == null || signature !is ENTSignature ||
                        (signature as ENTSignature).type == "user"
                    )
                        (msg.obj as? SettingsEntry)?.let { setting ->
                            lifecycleScope.launch {
                                val signatureIn =
                                    ENTSignature.ENTSignatureEditor(
                                        setting.title ?: "",
                                        setting.text ?: "",
                                        account,
                                        sigUuid,
                                        setting.default ?: false
                                    )
                                val result = signatureViewModel.saveSignatureNoThrow(signatureIn)
                                // Missing title, text or default fall back to "", "" and false
                                // above.
                                if (sigUuid == null) {
                                    callback.onCreated(result)
                                } else callback.onUpdated(result)
                            }
                        }
                    else
                        (msg.obj as? SettingsEntry)?.let { setting ->
                            sigUuid?.let { uuid ->
                                lifecycleScope.launch {
                                    // Without a sigUuid nothing happens on this branch.
                                    val result =
                                        signatureViewModel.setDefaultNoThrow(
                                            account,
                                            uuid,
                                            setting.default ?: false
                                        )
                                    // The host hears only if the re-read finds the signature; on
                                    // success it gets that refreshed signature, otherwise the
                                    // failed result.
                                    signatureViewModel.getSignature(account, uuid)?.let { signature ->
                                        callback.onUpdated(
                                            if (result.isSuccess) Result.success(signature) else result
                                        )
                                    }
                                }
                            }
                        }
                }
            }
        }
    }

    override fun onDestroy() {
        // Released here rather than in onDestroyView because the same WebView is reused across
        // view recreations.
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Detaches the WebView, since a view that still has a parent cannot be added to the next
        // container.
        binding?.container?.removeAllViews()
        super.onDestroyView()
    }

}
