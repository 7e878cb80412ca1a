/*
 * Collects or uncollects attachments on the IO dispatcher and prunes collection rows whose
 * attachments no longer exist.
 */
package com.sina.mail.enterprise.attachment.collection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sina.mail.core.MailCore
import com.sina.mail.core.SMAttachment
import com.sina.mail.enterprise.common.ENTAppDb
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class AttCollectionViewModel : ViewModel() {

    val repo = AttCollectionRepo.instance

    fun opAttCollection(atts: List<SMAttachment>, collect: Boolean) {
        // An empty list starts no coroutine.
        if (atts.isEmpty()) return
        viewModelScope.launch(Dispatchers.IO) {
            if (collect) {
                repo.dao.insert(atts.map { TAttCollection(null, it.contentType, it.uuid) })
            } else {
                // Each sublist of at most 500 goes to the cancel function, which keeps each IN
                // list bounded. For example, 1200 attachments become deletes of 500, 500 and 200.
                atts.chunked(500, AttCollectionCancelFunction(repo))
            }
        }
    }

    fun refreshNoExistsAtts() {
        MailCore.globalSyncScope.launch {
            // If the attachment flow completes without emitting, nothing is pruned.
            val atts = MailCore.attachmentRepo.observeFolders("").firstOrNull() ?: return@launch
            val attUuids: MutableSet<String> = atts.mapTo(mutableSetOf()) { it.uuid }
            val collectionUuids = repo.dao.getAll().mapTo(mutableSetOf()) { it.attUuid }
            // Collection uuids with no matching attachment in that first emission are the ones
            // deleted together in one transaction.
            val needRemoveUuids = collectionUuids - attUuids
            if (needRemoveUuids.isEmpty()) return@launch
            ENTAppDb.databaseLazy.value.runInTransaction(RefreshNoExistsAttsTask(needRemoveUuids, repo))
        }
    }

}
