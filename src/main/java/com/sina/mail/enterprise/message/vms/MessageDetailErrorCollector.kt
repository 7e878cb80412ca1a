/*
 * Reports an error to a message-state flow collector as a Failed state, then logs it under the
 * constructor's tag.
 */
package com.sina.mail.enterprise.message.vms

import app.listing.state.WorkState
import com.sina.mail.common.log.SMLog
import kotlinx.coroutines.flow.FlowCollector

class MessageDetailErrorCollector(private val funTag: String) {

    suspend operator fun invoke(collector: FlowCollector<MessageViewModel.MessageState>, error: Throwable) {
        collector.emit(MessageViewModel.MessageState.Failed(WorkState.failed(error)))
        // Logging comes after the emit, so a throwing emit skips the log.
        SMLog.defaultLog.errorWithTagAndThrowable(funTag, "", error)
    }

}
