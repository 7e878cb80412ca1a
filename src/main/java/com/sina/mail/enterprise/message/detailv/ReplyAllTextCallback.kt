/*
 * Replies to all for the shown message using the text passed in, once newlines are turned into
 * HTML breaks.
 */
package com.sina.mail.enterprise.message.detailv

import androidx.lifecycle.lifecycleScope

internal class ReplyAllTextCallback(private val activity: MessageDetailActivity) : (String) -> Unit {
    override fun invoke(quickReplyText: String) {

        // For example, "a\nb" becomes "a<br>b".
        val formattedText = quickReplyText.replace("\n", "<br>")

        // With no loaded detail the reply is dropped silently.
        val mailDetail = activity.mailDetail ?: return
        val message = mailDetail.message

        activity.lifecycleScope.launchWhenCreated {
            activity.replyAll(message, false, formattedText, mailDetail)
        }
    }
}
