/*
 * Fetches a page of length remote uids under a per-folder lock and diffs it against the local uids
 * in the same span. It then applies removed, added and changed uids in that order. Whatever
 * happens, the finally block unlocks and then starts the list sync for this folder.
 */
package com.sina.mail.core.uidmail

import com.sina.mail.core.utils.ListDiffer

internal suspend inline fun UidFolder.refresh(length: Int) {
    log.infoWithTag("refresh", "$accountName|$folderName start")
    val key = "refresh$folderKey"
    UidUtils.lockMap.lock(key)
    try{
        val uids = fetchUidsLimit(length).sortedDescending()
        // An empty fetch returns here, but the finally block still unlocks and starts the list
        // sync.
        if(uids.isEmpty()) return

        log.infoWithTag("Refresh", "$accountName|$folderName remoteUids ${uids.joinToString()}")

        // uids are sorted descending, so the range runs from the last to the first one
        val localUids = getUidsInRange(uids.last(), uids.first())
        log.infoWithTag("Refresh", "$accountName|$folderName localUids ${localUids.joinToString()}")

        val diff = ListDiffer.diff(localUids, uids, RefreshDiffCallback())

        diff.removed.takeIf { !it.isNullOrEmpty() }?.also {
            log.infoWithTag("Refresh", "$accountName|$folderName onDeleteMsg ${it.joinToString()}")
            removeUids(it)
        }

        diff.added.takeIf { !it.isNullOrEmpty() }?.also {
            log.infoWithTag("Refresh", "$accountName|$folderName onNewMsg ${it.joinToString()}")
            storeUids(it, length)
        }

        diff.changed.takeIf { !it.isNullOrEmpty() }?.also {
            log.infoWithTag("Refresh", "$accountName|$folderName onUpdateMsg ${it.joinToString()}")
            deleteUids(it.map { it.first })
        }
    } finally {
        UidUtils.lockMap.unlock(key)
        // Runs after the unlock, even when the fetch or a store throws.
        UidFolder.startSyncList(this, length)
    }
}
