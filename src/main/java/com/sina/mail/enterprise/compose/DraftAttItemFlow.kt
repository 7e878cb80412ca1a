/*
 * Combines the attachment list with the per-attachment state map and rebuilds the item list
 * whenever either flow emits. An item counts as completed when its file exists on disk.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.core.Attachment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

@Suppress("unused")
internal fun MessageComposeViewModel.draftAttItemFlow(
    attsFlow: Flow<List<Attachment>>,
    attStateFlow: Flow<Map<String, DraftAttState.Entry>>
): Flow<List<AttCardViewHolder.LocalDraftAttItem>> = combine(attsFlow, attStateFlow) { list, map ->
    list.map { att ->
        val attState = map[att.attUuid]
        AttCardViewHolder.LocalDraftAttItem(
            att = att,
            completed = att.file.exists()
        )
    }
}
