/*
 * Presents the folder groups of all providers' folderRepo objects as one map flow and as one list.
 * Single-folder lookups go to the repo of the provider that findProvider picks for the email. The
 * merged flow is built only on first use.
 */
package com.sina.mail.core.repo

import com.sina.mail.core.AttachmentHandle
import com.sina.mail.core.MailCore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class SMFolderRepoImpl(
    val core: MailCore.ProviderRegistry
) : FolderGroupRepo {

    private val repos = core.providers.map { it.folderRepo }

    /**
     * Lazy, so the combined StateFlow and its IO scope are created on the first observeGroups call
     * and reused afterwards.
     */
    private val allFolders by lazy {
        val flows = repos.map { it.observeGroups() }
        combine(flows) { array ->
            mutableMapOf<String, List<AttachmentHandle>>().apply {
                // putAll overwrites, so a key present in several provider maps keeps the list from
                // the provider that comes latest in core.providers.
                array.forEach { map ->
                    putAll(map)
                }
            }
        }.stateIn(CoroutineScope(Dispatchers.IO), SharingStarted.Eagerly, emptyMap())
    }

    fun getFolderByUuid(email: String, folderUuid: String): AttachmentHandle? {
        val repo = core
            .findProvider(email)
            .folderRepo
        return repo.getFolderByUuid(email, folderUuid)
    }

    /**
     * Reads each repo directly rather than the cached flow, concatenating results in provider
     * order.
     */
    override fun loadAllFolders(): List<AttachmentHandle> {
        val list = ArrayList<AttachmentHandle>()
        repos.forEach {
            list.addAll(it.loadAllFolders())
        }
        return list
    }

    override fun observeGroups(): Flow<Map<String, List<AttachmentHandle>>> {
        return allFolders
    }

    fun getFolderByPath(email: String, folderPath: String): AttachmentHandle? {
        val repo = core
            .findProvider(email)
            .folderRepo
        return repo.getFolderByPath(email, folderPath)
    }
    
}
