/*
 * Adds or removes one flag on a list of messages through the view model's repository, and reports
 * the outcome to a collector as a single success or failed WorkState.
 */
package com.sina.mail.enterprise.message.vms

import app.listing.state.WorkState
import com.sina.mail.common.log.SMLog
import com.sina.mail.core.MailMessage
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

class OpMessageFlagFlow(
    private val messages: List<MailMessage>,
    private val model: MessageViewModel,
    private val flag: Int,
    private val add: Boolean
) {

    suspend operator fun invoke(collector: FlowCollector<WorkState<Nothing>>) {
        // An empty list returns without emitting anything.
        if (messages.isEmpty()) {
            return
        }
        try {
            model.messageRepo.opMessagesFlag(messages, flag, add)
            if (currentCoroutineContext().isActive) {
                collector.emit(WorkState.success(null))
            }
        } catch (t: Throwable) {
            // A cancelled coroutine gets no emit, but the error is still logged below.
            if (currentCoroutineContext().isActive) {
                collector.emit(WorkState.failed(t))
            }
            SMLog.defaultLog.errorWithThrowable("delete message failed", t)
        }
    }
}
