/*
 * Loads the next page of messages for a list condition and reports progress as a flow of work
 * states. For all inboxes it reads one page from every inbox folder and gathers the failures; for
 * a single folder it reads one page and maps the loaded count to empty, no-more or success.
 */
package com.sina.mail.enterprise.message.vms

import app.listing.state.Empty
import app.listing.state.NoMore
import app.listing.state.WorkState
import com.sina.mail.common.log.SMLog
import com.sina.mail.core.AttachmentHandle
import com.sina.mail.core.FolderNotExistsException
import com.sina.mail.core.TriggerException
import com.sina.mail.enterprise.message.MessageListCondition
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun MessageViewModel.loadMore(filter: MessageListCondition): Flow<WorkState<Nothing>> = flow {
    when (filter) {
        is MessageListCondition.AllStar -> {
            // Starred lists across accounts are rejected by throwing, which ends the flow with
            // that exception for the collector.
            throw IllegalArgumentException("not support")
        }
        is MessageListCondition.AllInbox -> {

            emit(WorkState.running())

            // Every account's inbox is tried even after earlier failures, and all failures go into
            // one TriggerException.
            val failList = mutableListOf<Pair<AttachmentHandle, Throwable>>()
            folderRepo.loadAllFolders().filter { it.mimeType == "inbox" }.forEach { folderItem->
                try {
                    // Each inbox reads pageSize messages, but the returned count is ignored here,
                    // so AllInbox never emits Empty or NoMore.
                    folderItem.readChunk(pageSize)
                }catch (e:Throwable) {
                    failList.add(folderItem to e)
                    SMLog.defaultLog.errorWithThrowable("${folderItem.name} loadMore failed", e)
                }
            }
            if(failList.isEmpty()) {
                emit(WorkState.success(null))
            }else{
                emit(WorkState.failed(TriggerException(failList)))
            }
        }
        is MessageListCondition.Folder -> {
            val folder = folderRepo.getFolderByUuid(filter.email, filter.folderUuid)

            // A missing folder fails at once, before any running state is emitted.
            if (folder == null) {
                emit(WorkState.failed(FolderNotExistsException()))
                return@flow
            }

            emit(WorkState.running())
            val size = try {
                folder.readChunk(pageSize)
            } catch (e: Throwable) {
                emit(WorkState.failed(TriggerException(listOf(folder to e))))
                SMLog.defaultLog.errorWithThrowable("${folder.name} loadMore failed", e)
                return@flow
            }
            when {
                // For example, if pageSize were 20, a count of 0 gives Empty, 7 gives NoMore, and
                // 20 gives success, meaning more may follow.
                size == 0 -> emit(Empty())
                // fewer than a full page was loaded
                size in 1 until pageSize -> emit(NoMore(null))
                else -> emit(WorkState.success(null))
            }
        }
        // Mails with a contact are read from the stored folders, so there is nothing more to load.
        is MessageListCondition.Contact -> emit(NoMore(null))
    }
}
