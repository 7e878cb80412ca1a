/*
 * Routes web-editor bridge events, each a pair of an event code and a payload, to compose-screen
 * actions: scrolling the caret into view, opening the signature picker to add or change a
 * signature, and deleting an inline image. Codes are matched against the activity's bridge fields.
 * Unmatched codes and payloads of the wrong type are ignored.
 */
package com.sina.mail.enterprise.compose

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.sina.mail.enterprise.setting.SignatureListDialogFragment
import kotlinx.coroutines.launch

internal class MessageComposeProcessLogic1(private val activity: MessageComposeActivity) : (Pair<Int, Any?>) -> Unit {
    override fun invoke(pair: Pair<Int, Any?>) {
        when (pair.first) {
            activity.bridge.caretGetEvent -> {
                // 光标位置：当前高度 / 内容总高度
                val position = pair.second as? Pair<*, *>
                // Both values must be Floats; any other payload ends the event with no scroll.
                val current = (position?.first as? Float) ?: return
                val offsetHeight = (position?.second as? Float) ?: return
                val webView = activity.webView ?: return
                val scrollRect = activity.tempRect
                activity.mScrollView.getGlobalVisibleRect(scrollRect)
                // The caret's share of the content height is scaled to the web view's height; for
                // example, current 200, offsetHeight 1000 and a 1500 px view give 300 px into the
                // view.
                val itemHeight = current.div(offsetHeight).times(webView.height)
                val cursorY = itemHeight + webView.top + (webView.parent as View).top + scrollRect.top -
                        activity.mScrollView.scrollY

                // tempRect is reused here, so scrollRect and webViewRect are the same object;
                // scrollRect.top was already read above, before this call overwrites it.
                val webViewRect = activity.tempRect.run {
                    webView.getGlobalVisibleRect(this)
                    this
                }
                val topOffset = cursorY.toInt() - webViewRect.top
                val bottomOffset = cursorY.toInt() - webViewRect.bottom
                val partialScreenHeight = webViewRect.height() / 3
                // A caret less than 30 px below the visible top, or past the visible bottom, is
                // scrolled so that it lands about a third of the view height inside that edge.
                if (topOffset < 30) {
                    activity.mScrollView.smoothScrollBy(0, topOffset - partialScreenHeight)
                } else if (bottomOffset > 0) {
                    activity.mScrollView.smoothScrollBy(0, bottomOffset + partialScreenHeight)
                }
            }

            activity.bridge.signatureAddEvent -> {
                // Both signature events open the same dialog under the tag tagSig; only the
                // selection and done handlers differ.
                SignatureListDialogFragment().apply {
                    onSignatureSelected = AddSigSelectedHandler(this@MessageComposeProcessLogic1.activity, this)
                    onDone = AddSigDismissHandler(this)
                    show(this@MessageComposeProcessLogic1.activity.supportFragmentManager, "tagSig")
                }
            }

            activity.bridge.signatureChangeEvent -> {
                SignatureListDialogFragment().apply {
                    onSignatureSelected = ChangeSigSelectedHandler(this@MessageComposeProcessLogic1.activity, this)
                    onDone = ChangeSigReadyHandler(this@MessageComposeProcessLogic1.activity, this)
                    show(this@MessageComposeProcessLogic1.activity.supportFragmentManager, "tagSig")
                }
            }

            activity.bridge.deleteInlineImgEvent -> {
                val args = pair.second as? String ?: return
                // Only payloads starting with cid are handled; the image id is the text after
                // "cid:", and the deletion runs in the activity's lifecycle scope.
                if (args.startsWith("cid")) {
                    val imageID = args.substringAfter("cid:")
                    activity.lifecycleScope.launch { activity.deleteInlineImg(imageID) }
                }
            }
        }
    }

}
