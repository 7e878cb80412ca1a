/*
 * Collects the draft's attachment flow into the screen until the calling coroutine is cancelled.
 */
package com.sina.mail.enterprise.compose

internal suspend fun MessageComposeActivity.processLogic3() {
    messageComposeViewModel.draftAttItemFlow(draftUuid)
        .collect(DraftAttFlowCollector(this))
}
