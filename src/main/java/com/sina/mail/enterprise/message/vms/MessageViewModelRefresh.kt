/*
 * Refreshes message folders for a list condition and reports progress to the collector as
 * WorkState values: running, then success or failed. AllInbox loads every folder whose mimeType is
 * "inbox" and writes a chunk of pageSize for each, while Folder looks up one folder by email and
 * uuid. Most emits sit behind an isActive check, so a cancelled collection stops without a final
 * state.
 */
package com.sina.mail.enterprise.message.vms

import app.listing.state.WorkState
import com.sina.mail.common.log.SMLog
import com.sina.mail.core.AttachmentHandle
import com.sina.mail.core.FolderNotExistsException
import com.sina.mail.core.TriggerException
import com.sina.mail.enterprise.message.MessageListCondition
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

internal suspend fun FlowCollector<WorkState<Nothing>>.refreshMessages(
    viewModel: MessageViewModel,
    filter: MessageListCondition,
) {
    when (filter) {
        is MessageListCondition.AllStar -> {
            // AllStar is rejected by throwing, not by emitting a failed state.
            throw IllegalArgumentException("not support")
        }
        
        is MessageListCondition.AllInbox -> {
            if (currentCoroutineContext().isActive) {
                emit(WorkState.running())
            }
            // One failing inbox does not stop the loop. Every account's inbox is tried, and all
            // failures are reported together in one TriggerException.
            val refreshFailedFolders = mutableListOf<Pair<AttachmentHandle, Throwable>>() // 刷新失败的文件夹
            viewModel.folderRepo.loadAllFolders().filter { it.mimeType == "inbox" }.forEach { folder ->
                try {
                    folder.writeChunk(viewModel.pageSize)
                } catch (e: Throwable) {
                    refreshFailedFolders.add(folder to e)
                    SMLog.defaultLog.errorWithThrowable("${folder.name} refresh failed", e)
                }
            }
            // Checked after the loop, so a cancelled refresh emits no final state even if some
            // folders failed.
            if (!currentCoroutineContext().isActive) return
            if (refreshFailedFolders.isEmpty()) {
                emit(WorkState.success(null))
            } else {
                emit(WorkState.failed(com.sina.mail.core.TriggerException(refreshFailedFolders)))
            }
        }
        
        is MessageListCondition.Folder -> {
            val folder = viewModel.folderRepo.getFolderByUuid(filter.email, filter.folderUuid)
            // A missing folder ends with a failed state and never emits running.
            if (folder == null) {
                if (currentCoroutineContext().isActive) {
                    emit(WorkState.failed(com.sina.mail.core.FolderNotExistsException()))
                }
                return
            }
            emit(WorkState.running())
            try {
                folder.writeChunk(viewModel.pageSize)
                if (!currentCoroutineContext().isActive) return
                emit(WorkState.success(null))
            } catch (e: Throwable) {
                // The failure is logged even after cancellation; only the emit depends on
                // isActive.
                if (currentCoroutineContext().isActive) {
                    emit(WorkState.failed(
                        com.sina.mail.core.TriggerException(listOf(folder to e))))
                }
                SMLog.defaultLog.errorWithThrowable("${folder.name} refresh failed", e)
            }
        }

        else -> Unit
    }
}
