/*
 * run suspends while it collects the callback's swipe offsets, so it returns only when that flow
 * completes or its coroutine is cancelled.
 */
package com.sina.mail.enterprise.message

import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce

/**
 * 对滑动偏移的Flow做防抖，再交给[SwipeOffsetCollector]设置contentView右侧的padding。
 */
class FeedSwipeOffsetJob(
    private val callback: MessageAdapter.FeedSwipeCallback
) {

    @OptIn(FlowPreview::class)
    suspend fun run() =
        callback.swipeOffsetFlow
            .debounce(DEBOUNCE_TIMEOUT)
            .collect(SwipeOffsetCollector)

    companion object {
        const val DEBOUNCE_TIMEOUT = 100L
    }
}
