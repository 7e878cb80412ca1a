/*
 * Keeps the activity's attachment list in step with the attachments stored for a message, and only
 * shows them while the activity's editing flow is true. The attachments flow is combined with the
 * editing flow. Each combined value is filtered and drives the adapter, the count label and the
 * visibility of the attachment views.
 */
package com.sina.mail.enterprise.message.detailv

import android.view.View
import com.sina.mail.base.util.setVisibleOrGone
import com.sina.mail.enterprise.message.MessageLoadKey
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine

private suspend fun MessageDetailActivity.loadMailAttachments(messageLoadKey: MessageLoadKey) {

    // Attachments can only be looked up by email and uuid, so other kinds of load key load
    // nothing.
    if (messageLoadKey !is MessageLoadKey.Uuid)
        return


    // combine re-emits whenever either flow changes. When editing turns false the list becomes
    // empty and the section is hidden.
    attachmentViewModel.messageAttachmentsAsyncFlow(messageLoadKey.email, messageLoadKey.uuid)
            .combine(editingFlow) { attachments, editing ->
                if (editing) {
                    attachments
                } else {
                    emptyList()
                }
            }
            .collect {

                // Disabled attachments are never shown or counted.
                val attachments = it.filter { !it.attachment.disable }

                // The adapter may still be null here, so the empty list is only set if a list was
                // built earlier. The label then shows a count of 0.
                if (attachments.isEmpty()) {
                    attachmentListAdapter?.setList(attachments)
                    binding.s.text = attachments.size.toString() + "个附件"
                    binding.o.visibility = View.GONE
                } else {
                    // The attachment list is created lazily, the first time there is something to
                    // show.
                    if (attachmentListAdapter == null) {
                        initAttachmentList()
                    }
                    attachmentListAdapter?.setList(attachments)
                    binding.s.text = attachments.size.toString() + "个附件"
                    binding.o.visibility = View.VISIBLE
                    // This view is shown only when at least one attachment is not standalone.
                    binding.t.setVisibleOrGone(attachments.any { !it.isStandalone })
                }
            }
}
