/*
 * Turns each swipe offset into right padding on the item's content view; negative offsets become
 * zero, and items with a null view are skipped.
 */
package com.sina.mail.enterprise.message

import com.sina.mail.enterprise.widget.OffsetXEmitItem
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.max

object SwipeOffsetCollector : FlowCollector<OffsetXEmitItem> {
    override suspend fun emit(value: OffsetXEmitItem) {
        value.contentView?.setPadding(0, 0, max(0, value.offsetX), 0)
    }
}
