/*
 * Moves one message to a folder the user picks from a sheet, then tracks the move's state flow to
 * drive a progress dialog. The message is reloaded on success and the error is reported on
 * failure.
 */
package com.sina.mail.enterprise.message.detailv

import android.view.View
import com.sina.mail.enterprise.GlobalErrorHandler
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.common.FolderPickerSheet
import com.sina.mail.enterprise.common.ListState
import kotlinx.coroutines.flow.collect
import app.message.MessageDetailModel
import app.listing.state.Failed
import app.listing.state.Running
import app.listing.state.Success

internal suspend fun MessageDetailActivity.moveMessage(messageModel: MessageDetailModel) {

    // The folders offered are loaded for this message's context before the picker opens.
    val ahs = messageViewModel.loadFolders(messageModel.message)

    val result = dialogs
            .obtain(FolderPickerSheet::class.java)
            .pickMessageFolder(this, ahs)

    // Any picker result other than a chosen item, such as a cancel, ends without moving.
    if (result !is ListState.Item) {
        return
    }

    val state = messageViewModel.moveDirectFlow(
            listOf(messageModel.message),
            result.item)

    // collect suspends this function until the move flow completes, handling each state in order.
    state.collect {

        when (it) {

            is Running -> {
                // The dialog is kept in the activity's progressDialog field, where the dismiss
                // calls below can find it.
                progressDialog = showProgressDialog(false, getString(R.string.delete_or_move_dialog_content), "readMailDeleteOrMoveDialog")
            }

            is Success -> {
                // After a successful move the meeting section is hidden and the message is
                // reloaded, because its folder has changed.
                dismissMoveProgress(true)
                binding.incMeeting.root.visibility = View.GONE
                reloadMessage()
            }

            is Failed -> {
                dismissMoveProgress(false)
                // The error is reported against the email of the message's account.
                GlobalErrorHandler.handleError(messageModel.account.email, it.error)
            }

            else -> {
                // Any other state also closes the progress dialog, counted as unsuccessful.
                dismissMoveProgress(false)
            }
        }
    }
}
