/*
 * Forwards the shown message when the activity passes in whether attachments are kept, converting
 * the editor text to HTML line breaks first.
 */
package com.sina.mail.enterprise.message.detailv

import androidx.lifecycle.lifecycleScope

internal class ForwardCallback(private val activity: MessageDetailActivity) : (Boolean) -> Unit {
    override fun invoke(keepAttachment: Boolean) {
        val formattedContent = activity.binding.e.text.toString().toHtmlBreaks()

        // Without a loaded detail the forward is dropped silently, after the text has already been
        // read.
        val mailDetail = activity.mailDetail ?: return
        val message = mailDetail.message

        activity.lifecycleScope.launchWhenCreated {
            activity.forward(message, keepAttachment, formattedContent, mailDetail)
        }
    }
}
