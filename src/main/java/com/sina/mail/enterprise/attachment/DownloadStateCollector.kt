/*
 * Reacts to the download task lists emitted while AttachmentListFragment observes one attachment,
 * looking only at the first entry. A failure shows the server error message on the host activity.
 * Failure, pause or success cancels the scope passed in, which ends that collection.
 */
package com.sina.mail.enterprise.attachment

import com.sina.mail.core.transfer.TaskState
import com.sina.mail.core.transfer.download.DownloadTaskWithProgress
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.GlobalErrorHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 下载请求的状态处理
 */
class DownloadStateCollector(private val fragment: AttachmentListFragment,
                             private val scope: CoroutineScope)
    : FlowCollector<List<DownloadTaskWithProgress>> {

    override suspend fun emit(value: List<DownloadTaskWithProgress>) {
        // An empty list or a null task is ignored, and collection goes on.
        value.firstOrNull()?.task?.run {
            when (state) {
                TaskState.FAILED -> {
                    GlobalErrorHandler.showServerErrorMessage(fragment.requireActivity() as ENTBaseActivity, errorMsg)
                    scope.cancel()
                }
                TaskState.PAUSED, TaskState.SUCCEED -> {
                    scope.cancel()
                }
                else -> Unit
            }
        }
    }
}
