/*
 * Forwards the attachments selected in the activity's list fragment by running the fragment's
 * forward handler in the fragment's lifecycle scope.
 */
package com.sina.mail.enterprise.attachment

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal class ForwardAttachmentRunnable(private val activity: AttachmentCollectListActivity) : Runnable {

    override fun run() {
        val act = activity
        // Without a list fragment, nothing is forwarded.
        val fragment = act.attachmentListFragment ?: return
        val attachments = fragment.adapter.selectedItems
        fragment.lifecycleScope.launch {
            fragment.handleForwardAtt(attachments)
        }
    }
}
