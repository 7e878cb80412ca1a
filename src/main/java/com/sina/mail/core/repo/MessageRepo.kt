package com.sina.mail.core.repo

import androidx.annotation.WorkerThread
import app.database.entity.UnreadCountInFolder
import com.sina.mail.core.MessageSelection
import com.sina.mail.core.TransferTask
import kotlinx.coroutines.flow.Flow

interface MessageRepo {
    fun observeMessages(): Flow<List<UnreadCountInFolder>>

    fun observeSelection(msgSelection: MessageSelection): Flow<List<TransferTask>>

    /**
     * Blocks the caller and must run on a worker thread.
     */
    @WorkerThread
    fun loadMessages(): ArrayList<TransferTask>

    suspend fun syncMessages()

    suspend fun deleteMessages(messageList: List<TransferTask>, noRestore: Boolean)

    companion object MessageRepoDefaults {
        // Passes noRestore = false. Call deleteMessages directly to pass true.
        suspend fun MessageRepo.deleteMessagesSoft(messageList: List<TransferTask>) {
            return this.deleteMessages(messageList, false)
        }
    }

}
