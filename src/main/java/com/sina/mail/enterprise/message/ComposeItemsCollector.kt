/*
 * Puts each emitted DraftEnvelopModel list into the list fragment's adapter and then gives the
 * activity the adapter's current selection state.
 */
package com.sina.mail.enterprise.message

import com.sina.mail.enterprise.compose.DraftEnvelopModel
import kotlinx.coroutines.flow.FlowCollector

internal class ComposeItemsCollector(private val activity: MessageListActivity) :
	FlowCollector<List<DraftEnvelopModel>> {
	override suspend fun emit(value: List<DraftEnvelopModel>) {
		handleComposeItems(value)
	}

	suspend fun handleComposeItems(messages: List<DraftEnvelopModel>) {
		// Without a list fragment the emission is ignored and the activity's selection mode is
		// left unchanged.
		val list = activity.listFragment?.adapter ?: return
		list.submitList(messages)
		activity.updateSelectMode(list.selectedCount.value, list.isAllSelected)
	}
}
