/*
 * Turns each WorkState emitted by a flow into refresh calls on the list activity: Running sets
 * refresh state 1, Success and Empty end the refresh as successful, NoMore ends it and then sets
 * state 2, and Failed ends it as unsuccessful and may pass one error to the global handler.
 */
package com.sina.mail.enterprise.message

import com.sina.mail.core.AttachmentHandle
import com.sina.mail.core.TriggerException
import com.sina.mail.enterprise.GlobalErrorHandler
import kotlinx.coroutines.flow.FlowCollector
import app.listing.state.Empty
import app.listing.state.Failed
import app.listing.state.NoMore
import app.listing.state.Running
import app.listing.state.Success
import app.listing.state.WorkState

class SyncStateCollector(val activity: MessageListActivity) : FlowCollector<WorkState<Nothing>> {
    override suspend fun emit(value: WorkState<Nothing>) {

        // The when has no else branch, so any other WorkState subtype changes nothing.
        when {
            value is Running -> {
                activity.setRefreshState(1)
            }
            value is Success -> {
                activity.finishRefresh(true)
            }
            value is NoMore -> {
                activity.finishRefresh(true)
                activity.setRefreshState(2)
            }
            value is Empty -> {
                activity.finishRefresh(true)
            }
            value is Failed -> {
                activity.finishRefresh(false)
                // Failed ends the refresh as failed. Only the first handle/error pair from a
                // TriggerException list is reported; other errors are dropped silently.
                val err = value.error

                //获取错误信息
                @Suppress("UNCHECKED_CAST")
                val pair = ((err as? TriggerException)?.data as? List<Pair<AttachmentHandle, Throwable>>)?.firstOrNull()
                val first = pair?.first
                val e = pair?.second

                // Reporting needs both a handle and a throwable, so a failure that is not a
                // TriggerException, or whose data list is empty, shows only as a failed refresh.
                if (first != null && e != null) {
                    GlobalErrorHandler.handleError(first.path, e)
                }
            }
        }
    }
}
