/*
 * Fetches uids starting from lastSyncedUid minus one with the given length while holding a
 * per-folder lock, stores them in descending order and returns how many came back.
 */
package com.sina.mail.core.uidmail

internal suspend fun UidFolder.loadMore(length: Int): Int {
    log.infoWithTag("loadMore", "$accountName|$folderName start")
    val key = "loadMore$folderKey"
    UidUtils.lockMap.lock(key)
    try {
        // With no synced uid yet, -1 is returned before any fetch, and the finally block still
        // releases the lock.
        val startUid = lastSyncedUid ?: return -1
        val uids = fetchUidsFrom(startUid - 1, length).sortedDescending()

        if (uids.isNotEmpty()) {
            log.infoWithTag("loadMore", "$accountName|$folderName remoteUids ${uids.joinToString()}")
            storeUids(uids, length)
        }
        return uids.size
    } finally {
        UidUtils.lockMap.unlock(key)
    }
}
