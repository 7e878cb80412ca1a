/*
 * Reacts to each state of a single-message delete flow. Running opens a progress dialog stored on
 * the activity. Success closes it with true, hides the meeting panel and reloads the message.
 * Failed and any other state close it with false, and Failed also passes its error to the global
 * handler for the message's account.
 */
package com.sina.mail.enterprise.message.detailv

import com.sina.mail.enterprise.GlobalErrorHandler
import com.sina.mail.enterprise.R
import app.listing.state.WorkState
import app.listing.state.Running
import app.listing.state.Success
import app.listing.state.Failed
import app.message.MessageDetailModel
import kotlinx.coroutines.flow.FlowCollector
import android.view.View

class DeleteSingleMsgCollector(
    private val activity: MessageDetailActivity,
    private val model: MessageDetailModel
): FlowCollector<WorkState<Nothing>> {

    override suspend fun emit(value: WorkState<Nothing>) {
        when (value) {
            is Running<*> -> {
                activity.progressDialog = activity.showProgressDialog(
                    false, tag = "readMailDeleteOrMoveDialog", tips = activity.getString(R.string.delete_or_move_dialog_content),
                )
            }

            is Success<*> -> {
                activity.dismissMoveProgress(true)
                // The meeting panel belongs to the message that was just deleted, so it is hidden
                // before the reload.
                activity.binding.incMeeting.root.visibility = View.GONE
                activity.reloadMessage()
            }

            is Failed<*> -> {
                activity.dismissMoveProgress(false)
                GlobalErrorHandler.handleError(model.message.accountEmail, value.error)
            }

            else -> {
                activity.dismissMoveProgress(false)
            }
        }
    }
}
