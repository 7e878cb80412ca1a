/*
 * Shared repository that exposes the collection DAO and a live set of collected attachment uuids.
 */
package com.sina.mail.enterprise.attachment.collection

import com.sina.mail.core.MailCore
import com.sina.mail.enterprise.common.ENTAppDb
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class AttCollectionRepo {

    companion object {
        val instance = AttCollectionRepo()
    }

    val dao: AttCollectionDao = ENTAppDb.databaseLazy.value.collectionDao

    /**
     * Eager sharing starts collecting at construction in the global sync scope. The value is empty
     * until the database's first emission.
     */
    val collectedAttUuids: StateFlow<Set<String>> = collectedAttUuidFlow()
        .stateIn(MailCore.globalSyncScope, SharingStarted.Eagerly, initialValue = emptySet())

    fun collectedAttUuidFlow() = CollectedUuidFlow(dao.observeAll())

}
