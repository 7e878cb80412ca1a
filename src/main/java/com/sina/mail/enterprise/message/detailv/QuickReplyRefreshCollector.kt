/*
 * Each emitted value is cast to a list, which throws for a non-list. The mail header is then
 * rebound from the activity's current detail, if one is loaded.
 */
package com.sina.mail.enterprise.message.detailv

import kotlinx.coroutines.flow.FlowCollector

class QuickReplyRefreshCollector<T>(private val activity: MessageDetailActivity) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        value as List<*>
        activity.mailDetail?.let {
            activity.bindMailHeader(it)
        }
    }
}
