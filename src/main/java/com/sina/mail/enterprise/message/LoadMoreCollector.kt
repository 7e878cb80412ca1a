/*
 * Maps each load-more WorkState to a refresh state on the activity. Success gives 1, NoMore and
 * Empty give 2, Failed gives 0, and Running changes nothing. On failure it also pulls an account
 * handle and a cause out of the error and reports them.
 */
package com.sina.mail.enterprise.message

import app.listing.state.Empty
import app.listing.state.Failed
import app.listing.state.NoMore
import app.listing.state.Running
import app.listing.state.Success
import app.listing.state.WorkState
import com.sina.mail.core.AttachmentHandle
import com.sina.mail.core.TriggerException
import com.sina.mail.enterprise.GlobalErrorHandler
import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreCollector(private val activity: MessageListActivity) :
	FlowCollector<WorkState<Nothing>> {
	override suspend fun emit(value: WorkState<Nothing>) {
		when (value) {
			is Running -> {
			}
			is Success -> {
				activity.setRefreshState(1)
			}
			is NoMore -> {
				activity.setRefreshState(2)
			}
			is Empty -> {
				activity.setRefreshState(2)
			}
			is Failed -> {
				activity.setRefreshState(0)
				// Reporting needs a TriggerException whose data list begins with a Pair whose two
				// parts are non-null, an AttachmentHandle and a Throwable. Its path goes to
				// GlobalErrorHandler. Any other error only resets the state.
				val ex = value.error as? TriggerException
				val list = ex?.data as? List<*>
				val p = list?.firstOrNull() as Pair<*, *>?
				val accountInfo = p?.first as AttachmentHandle?
				val t = p?.second as Throwable?

				if (accountInfo != null && t != null) {
					GlobalErrorHandler.handleError(accountInfo.path, t)
				}
			}
		}
	}

}
