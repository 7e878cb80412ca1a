/*
 * Sends a quick reply to a fixed recipient once the reply text arrives. Newlines are turned into
 * HTML breaks and the reply runs in the activity's lifecycle scope.
 */
package com.sina.mail.enterprise.message.detailv

import androidx.lifecycle.lifecycleScope
import com.sina.mail.core.SMRecipient

internal class QuickReplyTextCallback(
        private val activity: MessageDetailActivity,
        private val recipient: SMRecipient
) : (String) -> Unit {

    override fun invoke(quickReplyText: String) {

        // The subject text is cleared first, so it is cleared even when no detail is loaded.
        activity.setSubjectText("")

        // For example, "ok\nthanks" becomes "ok<br>thanks".
        val formattedText = quickReplyText.replace("\n", "<br>")
        val mailDetail = activity.mailDetail ?: return

        activity.lifecycleScope.launchWhenCreated {
            activity.quickReply(mailDetail, recipient, false, formattedText)
        }
    }
}
