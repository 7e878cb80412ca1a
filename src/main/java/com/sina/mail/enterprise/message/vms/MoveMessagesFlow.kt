/*
 * Moves a list of messages to the target handle through the view model's repository and emits one
 * WorkState with the outcome. After a successful move, writeChunk(20) is called on the target.
 */
package com.sina.mail.enterprise.message.vms

import app.listing.state.WorkState
import com.sina.mail.common.log.SMLog
import com.sina.mail.core.AttachmentHandle
import com.sina.mail.core.MailMessage
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

class MoveMessagesFlow(
    private val messages: List<MailMessage>,
    private val model: MessageViewModel,
    private val toFolder: AttachmentHandle
) {

    suspend operator fun invoke(collector: FlowCollector<WorkState<Nothing>>) {
        // With an empty list nothing is emitted, so collectors see no state at all.
        if (messages.isEmpty()) {
            return
        }
        var success = false
        try {
            success = model.messageRepo.moveMessages(messages, toFolder)
            // No state is emitted if the coroutine was cancelled during the move.
            if (currentCoroutineContext().isActive) {
                collector.emit(WorkState.success(null))
            }
        } catch (t: Throwable) {
            if (currentCoroutineContext().isActive) {
                collector.emit(WorkState.failed(t))
            }
            SMLog.defaultLog.errorWithThrowable("delete message failed", t)
        }

        // success stays false when moveMessages throws or returns false, so the follow-up runs
        // only after a move the repository reported as true.
        if (success) {
            // Failures of the follow-up call are ignored
            try {
                toFolder.writeChunk(20)
            } catch (t: Throwable) {
            }
        }
    }
}
