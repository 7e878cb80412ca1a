package com.sina.mail.enterprise.attachment

import androidx.lifecycle.ViewModel
import attachmodel.AttachmentItem
import com.sina.mail.core.MailCore
import com.sina.mail.core.SMAttachment
import com.sina.mail.core.repo.SMAttachmentRepoImpl
import com.sina.mail.core.transfer.download.DownloadManager
import com.sina.mail.core.transfer.download.DownloadTaskWithProgress
import com.sina.mail.enterprise.attachment.collection.AttCollectionRepo
import downloadquery.DownloadQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext

class AttachmentViewModel : ViewModel() {

    val repo: SMAttachmentRepoImpl = MailCore.attachmentRepo

    val attachmentCollection = AttCollectionRepo.instance

    /**
     * Runs the repository read on the IO dispatcher, so callers on the main thread are not
     * blocked.
     */
    suspend fun loadAttachment(accountEmail: String, attUuid: String): SMAttachment {
        return withContext(Dispatchers.IO) {
            repo.getAttachment(accountEmail, attUuid)
        }
    }

    fun messageAttsWithDownloadStateFlow(accountEmail: String, messageUuid: String): Flow<List<AttachmentItem>> {
        // Each key list emitted for the message becomes the set of keys whose download tasks are
        // observed.
        return repo.observeMessageAttachments(accountEmail, messageUuid).flatMapConcat { key ->
            when {
                // With no keys, an empty list is emitted directly and no download query is built
                // from an empty key set.
                key.isEmpty() -> flowOf(emptyList())
                else -> combine(
                    repo.observeAttachments(accountEmail, messageUuid),
                    DownloadManager.obTaskFlow(DownloadQuery.ByKeys(key.toSet())),
                    attachmentCollection.collectedAttUuidFlow()
                ) { attachments, downloadTasks, collectedAttUuidList ->
                    buildAttachmentModels(attachments, downloadTasks, collectedAttUuidList)
                }
            }
        }
    }

    private fun buildAttachmentModels(
        attachments: List<SMAttachment>,
        tasks: List<DownloadTaskWithProgress>,
        collectedAttUuidList: Set<String>
    ): List<AttachmentItem> {
        return when {
            attachments.isEmpty() -> emptyList()
            // With no tasks, every item gets a null download state but still shows its collected
            // flag.
            tasks.isEmpty() -> attachments.map { AttachmentItem(it, collectedAttUuidList.contains(it.uuid), null) }
            else -> tasks
                .associateBy({ it.task.key.refId }, { it })
                .let { task ->
                    attachments.map {
                        AttachmentItem(it, collectedAttUuidList.contains(it.uuid), task[it.uuid])
                    }
                }
        }
    }
}
