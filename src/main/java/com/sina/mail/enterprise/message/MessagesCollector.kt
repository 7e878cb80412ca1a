/*
 * Submits each emitted message list to the adapter and updates the activity's selection mode. It
 * then suspends so that each emission takes at least 260 ms before the next is collected.
 */
package com.sina.mail.enterprise.message

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import app.message.MessageEnvelopeItem

internal class MessagesCollector(private val activity: MessageListActivity) :
	FlowCollector<List<MessageEnvelopeItem>> {
	override suspend fun emit(value: List<MessageEnvelopeItem>) = handleMessages(value)
	suspend fun handleMessages(messages: List<MessageEnvelopeItem>) {
		val list = activity.listFragment?.adapter ?: return
		val start = System.currentTimeMillis()
		list.submitList(messages)
		activity.updateSelectMode(list.selectedCount.value, list.isAllSelected)
		// For example, if submitting took 60 ms it waits 200 ms more; at 260 ms or more it returns
		// at once.
		val t = System.currentTimeMillis() - start
		if(t >= 260) return
		delay(260 - t)
	}
}
