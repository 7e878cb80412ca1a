/*
 * Turns a move operation's work states into fragment UI. Running shows a Lottie progress with the
 * delete-or-move text under the tag "moveLoading". Success shows a status that names the
 * destination folder. Any other state shows a move-failed status. The boolean passed to
 * showLoadingStatus is true only on success.
 */
package com.sina.mail.enterprise.message

import com.sina.mail.core.AttachmentHandle
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.folderDisplayName
import kotlinx.coroutines.flow.FlowCollector
import app.listing.state.Running
import app.listing.state.Success
import app.listing.state.WorkState

class MoveResultCollector(
    private val fragment: MessageListFragment,
    private val folder: AttachmentHandle
) : FlowCollector<WorkState<Nothing>> {

    override suspend fun emit(value: WorkState<Nothing>) {
        when (value) {
            is Running -> {
                fragment.showLottieProgress(
                    true,
                    fragment.getString(R.string.delete_or_move_dialog_content),
                    "moveLoading"
                )
            }

            is Success -> {
                // The format string gets the folder's display name as its only argument.
                fragment.showLoadingStatus(
                    fragment.getString(2131886482, folder.folderDisplayName()),
                    true
                )
            }

            else -> {
                fragment.showLoadingStatus(
                    fragment.getString(R.string.move_failed),
                    false
                )
            }
        }
    }
}
