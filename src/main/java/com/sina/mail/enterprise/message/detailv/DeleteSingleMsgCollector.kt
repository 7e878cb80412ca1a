package com.sina.mail.enterprise.message.detailv

import com.sina.mail.enterprise.GlobalErrorHandler
import com.sina.mail.enterprise.R
import app.listing.state.WorkState
import work.Running
import app.listing.state.Success
import work.Failed
import app.message.MessageDetailModel
import kotlinx.coroutines.flow.FlowCollector
import android.view.View

class DeleteSingleMsgCollector(
    private val activity: MessageDetailActivity,
    private val model: MessageDetailModel
): FlowCollector<WorkState> {

    override suspend fun emit(value: WorkState) {
        when (value) {
            is Running -> {
                activity.progressDialog = activity.showProgressDialog(
                    canCancel = false, tag = "readMailDeleteOrMoveDialog", message = activity.getString(R.string.delete_or_move_dialog_content),
                )
            }

            is Success -> {
                activity.dismissMoveProgress(true)
                activity.binding.incMeeting.root.visibility = View.GONE
                activity.reloadMessage()
            }

            is Failed -> {
                activity.dismissMoveProgress(false)
                GlobalErrorHandler.handleError(model.message.subject, value.error)
            }

            else -> {
                activity.dismissMoveProgress(false)
            }
        }
    }
}
