package com.sina.mail.core.repo

import androidx.annotation.WorkerThread
import app.database.entity.UnreadCountInFolder
import com.sina.mail.core.MessageSelection
import com.sina.mail.core.TransferTask
import kotlinx.coroutines.flow.Flow

interface MessageRepo {
    /**
     * Unread counts per folder.
     */
    fun observeMessages(): Flow<List<UnreadCountInFolder>>

    fun messagesFlow(selection: MessageSelection): Flow<List<TransferTask>>

    /**
     * Messages whose detail is not loaded yet. Blocks the caller and must run on a worker thread.
     */
    @WorkerThread
    fun loadMessages(): List<TransferTask>

    /**
     * Runs every queued delete/move option.
     */
    suspend fun handleAllMessageOption()

    suspend fun deleteMessages(messageList: List<TransferTask>, noRestore: Boolean)

    companion object MessageRepoDefaults {
        // Passes noRestore = false. Call deleteMessages directly to pass true.
        suspend fun MessageRepo.deleteMessagesSoft(messageList: List<TransferTask>) {
            return this.deleteMessages(messageList, false)
        }
    }

}
