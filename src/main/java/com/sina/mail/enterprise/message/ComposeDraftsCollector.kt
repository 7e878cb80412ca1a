/*
 * Feeds each emitted DraftEnvelopModel list into the list fragment's adapter, then passes the
 * adapter's selected count and all-selected state to the activity.
 */
package com.sina.mail.enterprise.message

import com.sina.mail.enterprise.compose.DraftEnvelopModel
import kotlinx.coroutines.flow.FlowCollector

internal class ComposeDraftsCollector(private val activity: MessageListActivity) :
	FlowCollector<List<DraftEnvelopModel>> {
	override suspend fun emit(value: List<DraftEnvelopModel>) {
		handleComposeDrafts(value)
	}

	suspend fun handleComposeDrafts(messages: List<DraftEnvelopModel>) {
		// If the list fragment or its adapter is absent, the emitted list is dropped.
		val list = activity.listFragment?.adapter ?: return
		list.submitList(messages)
		activity.updateSelectMode(list.selectedCount.value, list.isAllSelected)
	}
}
