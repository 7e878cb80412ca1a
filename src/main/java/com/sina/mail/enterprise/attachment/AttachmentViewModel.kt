/*
 * Exposes attachment lists as flows that merge repository attachments, download-manager tasks and
 * the set of collected uuids into AttachmentItem lists. It also offers a suspend lookup of one
 * attachment on the IO dispatcher. Each list flow first obtains the attachments or their uuids and
 * then switches into a combine scoped to those uuids. Every emission passes through
 * buildAttachmentModels, which pairs tasks with attachments by the task key's refId.
 */
package com.sina.mail.enterprise.attachment

import androidx.lifecycle.ViewModel
import attachmodel.AttachmentItem
import com.sina.mail.core.MailCore
import com.sina.mail.core.SMAttachment
import com.sina.mail.core.repo.SMAttachmentRepoImpl
import com.sina.mail.core.transfer.download.DownloadManager
import com.sina.mail.core.transfer.download.DownloadTaskWithProgress
import com.sina.mail.enterprise.attachment.collection.AttCollectionRepo
import com.sina.mail.core.AttachmentNotExistsException
import kotlinx.coroutines.flow.flatMapLatest
import query.QueryFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext

class AttachmentViewModel : ViewModel() {

    val repo: SMAttachmentRepoImpl = MailCore.attachmentRepo

    val attachmentCollection = AttCollectionRepo.instance

    suspend fun loadAttachment(accountEmail: String, attUuid: String): SMAttachment {
        return withContext(Dispatchers.IO) {
            // A missing attachment becomes AttachmentNotExistsException, so callers get either a
            // non-null attachment or an exception.
            repo.getAttachment(accountEmail, attUuid) ?: throw AttachmentNotExistsException()
        }
    }

    fun messageAttsWithDownloadStateFlow(accountEmail: String, messageUuid: String): Flow<List<AttachmentItem>> {
        // flatMapConcat collects each inner flow to completion before it handles the next uuid
        // list, whereas flatMapLatest below cancels the previous inner flow.
        return repo.getAttachmentUuids(accountEmail, messageUuid).flatMapConcat { key ->
            when {
                // With no uuids, the download query is skipped and a single empty list is emitted.
                key.isEmpty() -> flowOf(emptyList())
                else -> combine(
                    repo.getMessageAttachments(accountEmail, messageUuid),
                    DownloadManager.obTaskFlow(QueryFilter.Keys(key.toSet())),
                    attachmentCollection.collectedAttUuidFlow()
                ) { attachments, downloadTasks, collectedAttUuidList ->
                    buildAttachmentModels(attachments, downloadTasks, collectedAttUuidList)
                }
            }
        }
    }

    /**
     * The attachments the filter selects, each with its collected flag and download task; a new
     * list whenever the attachments, their downloads or the collection change.
     */
    fun attachmentListFlow(filter: AttachmentListFilter): Flow<List<AttachmentItem>> {
        // Each filter kind maps to its own repository query, and its keywords are passed through
        // unchanged.
        val atts = when (filter) {
            is AttachmentListFilter.All -> repo.observeFolders(filter.keywords)
            is AttachmentListFilter.Account -> repo.searchByAccount(filter.accountEmail, filter.keywords)
            is AttachmentListFilter.Contact -> repo.searchByContact(filter.accountEmail, filter.contactEmail, filter.keywords)
        }
        // When the attachment list changes, the previous combine is cancelled, so the download
        // query always covers the current uuids.
        return atts.flatMapLatest { list ->
            if (list.isEmpty()) flowOf(emptyList())
            else combine(
                DownloadManager.obTaskFlow(QueryFilter.Keys(list.mapTo(mutableSetOf()) { it.uuid })),
                attachmentCollection.collectedAttUuidFlow()
            ) { tasks, collected -> buildAttachmentModels(list, tasks, collected) }
        }
    }

    /** Every attachment of every account with its download state. */
    fun attsWithDownloadStateFlow() = attachmentListFlow(AttachmentListFilter.All())

    private fun buildAttachmentModels(
        attachments: List<SMAttachment>,
        tasks: List<DownloadTaskWithProgress>,
        collectedAttUuidList: Set<String>
    ): List<AttachmentItem> {
        return when {
            attachments.isEmpty() -> emptyList()
            // With no tasks, every item gets a null task but still carries its collected flag.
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
