/*
 * Casts each emitted value to a list of DraftMeta and wraps every entry with the same swipe button
 * list into a DraftEnvelopModel. It then forwards that list to the wrapped collector.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.base.widget.SwipeLayout
import com.sina.mail.core.LocalDraft
import kotlinx.coroutines.flow.FlowCollector

class DraftEnvelopFlowCollector<T>(
    val collector: FlowCollector<List<DraftEnvelopModel>>,
    val list: List<SwipeLayout.SwipeBtn>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val data: List<DraftEnvelopModel> = (value as List<LocalDraft.DraftMeta>).map {
            DraftEnvelopModel(it, list)
        }

        collector.emit(data)
    }
}
