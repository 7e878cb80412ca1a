/*
 * Runs OpMessageFlagFlow on the IO dispatcher and suspends until it finishes, discarding every
 * state it emits.
 */
package com.sina.mail.enterprise.message.vms

import app.listing.state.WorkState
import com.sina.mail.core.MailMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class OpMessageFlagWithoutStateFlow(
    private val model: MessageViewModel,
    private val messages: List<MailMessage>,
    private val flag: Int,
    private val add: Boolean,
) {

    /**
     * Runs the flag operation and waits for it without exposing its state.
     */
    suspend operator fun invoke() {
        // The inner flow emits into this builder, so flowOn moves the repository call onto the IO
        // dispatcher.
        val state = flow<WorkState<Nothing>> {
            OpMessageFlagFlow(messages, model, flag, add).invoke(this)
        }.flowOn(Dispatchers.IO)
        // A collect with no action runs the flow to completion and drops each state.
        state.collect()
    }
}
