/*
 * Runs one deferred detail-page action chosen by kind, with the activity and payload cast to the
 * types that kind needs. Kind 1 loads a MessageDetailModel body into a MessageDetailActivity web
 * view. Kind 0 forwards attachments in that activity. Any other kind loads an HTML string into an
 * OnlyReadMailActivity web view.
 */
package com.sina.mail.enterprise.message.detailv

import androidx.lifecycle.lifecycleScope

import com.sina.mail.enterprise.ENTBaseActivity

import kotlinx.coroutines.launch

import app.message.MessageDetailModel
import attachmodel.AttachmentItem

/**
 * 按类型执行详情页中延后的操作。
 */
class DetailRunnable(
    private val target: ENTBaseActivity,
    private val payload: Any,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            // The casts throw if kind does not match the activity and payload passed in.
            1 -> (target as MessageDetailActivity).run {
                val messageModel: MessageDetailModel = payload as MessageDetailModel
                val body = messageModel.body

                // Relative links and assets in the body resolve against the app's webbase asset
                // folder.
                webView?.loadDataWithBaseURL(
                    "file:///android_asset/webbase/",
                    body,
                    "text/html", "utf-8",
                    null
                )
            }

           0 -> (target as MessageDetailActivity).run {
               @Suppress("UNCHECKED_CAST") val list: List<AttachmentItem> = payload as List<AttachmentItem>
               // The forwarding call runs in a coroutine bound to the activity's lifecycle.
               lifecycleScope.launch {
                   handleForwardAtt(list)
               }
            }

            //Default ONLY_READ
            else -> (target as OnlyReadMailActivity).run {
                val dsb: String = payload as String
                webView?.loadDataWithBaseURL("file:///android_asset/webbase/", dsb, "text/html", "utf-8", null)
            }
        }
    }

}
