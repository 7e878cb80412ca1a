/*
 * Presents the attachment repos of every registered provider as a single AttachmentRepo. Calls for
 * one account go to the repo of the provider that findProvider returns for that email. Folder
 * flows from all repos are merged with combine. An eagerly started StateFlow keeps the merged
 * observeAllFolders list and rebuilds two grouping maps on each emission.
 */
package com.sina.mail.core.repo

import com.sina.mail.core.MailCore
import com.sina.mail.core.SMAttachment
import com.sina.mail.core.SMEntityUuid
import com.sina.mail.core.repo.FolderRepo.FolderRepoDefaults.observeAllFolders
import com.sina.mail.core.utils.FlowInitEmptyList
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class SMAttachmentRepoImpl(private val injectors: MailCore.ProviderRegistry) : AttachmentRepo {

    /**
     * Built once at construction, so the provider order here sets the order of the lists handed to
     * each combine transform.
     */
    private val repos = injectors.providers.map { it.attachmentRepo }

    /**
     * Keyed by each attachment's contentType; stays empty until the merged flow first emits.
     */
    private var attachmentsByOwner = mapOf<String, List<SMAttachment>>()
    private var attachmentsByMessage = mapOf<String, List<SMAttachment>>()

    // Merged attachments of all providers; every emission also refreshes the lookup maps.
    private val attachments: StateFlow<List<SMAttachment>> =
        combine(repos.map { it.observeAllFolders() }) { l ->
            l.flatMap { it }.also {
                // Both maps are rebuilt from the whole merged list each time; for example, two
                // attachments sharing one messageUuid end up under a single key.
                attachmentsByOwner = it.groupBy { att -> att.contentType }
                attachmentsByMessage = it.groupBy { att -> att.messageUuid }
            }
        }.stateIn(MailCore.globalSyncScope, SharingStarted.Eagerly, FlowInitEmptyList)

    override fun observeFolders(keyword: String) = combine(repos.map { it.observeFolders(keyword) }) { l ->
        l.flatMap { it }.let {
            // Lists of zero or one item skip sorting. Provider lists [x] and [y, z] flatten to
            // three items, which are then sorted.
            if (it.size > 1) it.sortedWith(FolderNameComparator<SMAttachment>()) else it
        }
    }

    override fun searchByAccount(
        accountEmail: String,
        keyword: String,
    ) = injectors.findProvider(accountEmail).attachmentRepo.searchByAccount(accountEmail, keyword)

    override fun searchByContact(
        accountEmail: String,
        contactEmail: String,
        keyword: String
    ) = injectors.findProvider(accountEmail).attachmentRepo.searchByContact(accountEmail, contactEmail, keyword)

    override fun getAttachment(
        accountEmail: String,
        attUuid: String
    ) = injectors.findProvider(accountEmail).attachmentRepo.getAttachment(accountEmail, attUuid)

    // Each matching provider's repo is queried with the full uuid list.
    override fun getAttachments(uuids: List<SMEntityUuid>) = buildList {
        // Only the distinct injector names are used. Uuids from injectors A, A and B give two
        // queries. An unknown name throws and discards the list being built.
        uuids.groupBy { it.injectorName }.forEach { (injectorName, _) ->
            injectors.providers.find { it.name == injectorName }?.also {
                addAll(it.attachmentRepo.getAttachments(uuids))
            } ?: throw UnsupportedOperationException("Not found Injector $injectorName")
        }
    }

    override fun getAttachmentUuids(
        accountEmail: String,
        messageUuid: String
    ) = injectors.findProvider(accountEmail).attachmentRepo.getAttachmentUuids(accountEmail, messageUuid)

    override fun getMessageAttachments(
        accountEmail: String,
        messageUuid: String
    ) = injectors.findProvider(accountEmail).attachmentRepo.getMessageAttachments(accountEmail, messageUuid)
}
