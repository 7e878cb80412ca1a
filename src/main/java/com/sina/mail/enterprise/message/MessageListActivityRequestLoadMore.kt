/*
 * Suspends until the load-more flow for a filter completes, each emission going to a
 * LoadMoreCollector.
 */
package com.sina.mail.enterprise.message

suspend fun MessageListActivity.requestLoadMore(listFilter: MessageListCondition) {
    messageViewModel.loadMoreMailList(listFilter).collect(LoadMoreCollector(this))
}
