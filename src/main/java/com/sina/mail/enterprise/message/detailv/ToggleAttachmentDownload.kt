/*
 * Follows an attachment's download task through DownloadManager from inside the detail activity
 * and reacts when the task reaches success, pause or failure. Only failures surface a message,
 * through GlobalErrorHandler.
 */
package com.sina.mail.enterprise.message.detailv

import com.sina.mail.core.SMAttachment
import com.sina.mail.core.transfer.TaskState
import com.sina.mail.core.transfer.download.DownloadManager
import com.sina.mail.enterprise.GlobalErrorHandler
import com.sina.mail.enterprise.attachment.toDownloadKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

// Watches the attachment's download task and stops the scope once it fails, pauses or succeeds.
internal suspend fun MessageDetailActivity.toggleAttachmentDownload(
    attachment: SMAttachment,
    scope: CoroutineScope
) {
    DownloadManager.obAndToggle(attachment.toDownloadKey())
        .collect {
            // Only the first entry of each emission is checked, and an empty list or a null task
            // is skipped.
            it.firstOrNull()?.task?.let { task ->
                when(task.state){
                    // Success and pause both cancel the scope without showing anything.
                    TaskState.SUCCEED->{
                        scope.cancel()
                    }
                    TaskState.PAUSED->{
                        scope.cancel()
                    }
                    TaskState.FAILED->{
                        // The error is shown before cancelling, with the activity passed in.
                        GlobalErrorHandler.showServerErrorMessage(this,task.errorMsg)
                        scope.cancel()
                    }
                    else->{}

                }
            }
        }
}
