/*
 * Deletes messages through the repository as a cold flow that emits one failed or one success
 * state, or nothing for an empty list.
 */
package com.sina.mail.enterprise.message.vms

import app.listing.state.WorkState
import com.sina.mail.common.log.SMLog
import com.sina.mail.core.MailMessage
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive

internal fun MessageViewModel.delete(messages: List<MailMessage>,
                                     force: Boolean): Flow<WorkState<Nothing>> = flow {
    // An empty list completes the flow with no emission, so collectors see neither success nor
    // failure.
    if (messages.isEmpty()) return@flow

    try {
        messageRepo.deleteMessages(messages, force)
    } catch (e: Throwable) {
        // Emitting is skipped once the collecting coroutine is no longer active.
        if (currentCoroutineContext().isActive) {
            emit(WorkState.failed(e))
        }
        SMLog.defaultLog.errorWithThrowable("delete message failed", e)
        return@flow
    }
    if (currentCoroutineContext().isActive) {
        emit(WorkState.success(null))
    }
}
