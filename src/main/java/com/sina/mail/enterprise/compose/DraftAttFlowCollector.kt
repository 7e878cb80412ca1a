/*
 * Collects each emitted attachment list into the compose screen: the full list becomes the
 * activity's attachments, while hidden ones are left out of what the user sees.
 */
package com.sina.mail.enterprise.compose

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlinx.coroutines.flow.FlowCollector

internal class DraftAttFlowCollector(private val activity: MessageComposeActivity) :
    FlowCollector<List<AttCardViewHolder.LocalDraftAttItem>> {

    override suspend fun emit(value: List<AttCardViewHolder.LocalDraftAttItem>) {
        value.map { it.draftAtt }.let { activity.attachments = it }

        // The label, the count update and the adapter all use this filtered list, so hidden
        // attachments are never counted or shown.
        val visible = value.filterNot { it.draftAtt.isHidden() }

        activity.attCount.text = "${visible.size}个附件"

        ViewCompat.getRootWindowInsets(activity.activityRootView)
            ?.isVisible(WindowInsetsCompat.Type.ime())

        activity.updateAttachmentCount(visible.size)

        activity.attCardAdapter.submitItems(visible)
    }
}
