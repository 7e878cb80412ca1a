/*
 * Reconciles the locally synced uid span with the server. It reads min and max from syncState and
 * fetches the remote and local uids in that span, both sorted descending. It diffs the two lists
 * and removes, stores or deletes uids to match. A tryLock makes a concurrent call for the same
 * folder return at once instead of waiting. Any error is logged and not rethrown.
 */
package com.sina.mail.core.uidmail

import com.sina.mail.core.utils.ListDiffer

internal suspend inline fun UidFolder.syncList(pageOffsetLength: Int) {
    val key = "SyncML$folderKey"

    log.infoWithTag("SyncML", "$accountName|$folderName tryStart")
    // A held lock returns before the try, so this call neither unlocks nor logs end, and the lock
    // held by the other caller is left alone.
    if(!UidUtils.lockMap.tryLock(key)) return
    try {
        val localUidRange = syncState
        log.infoWithTag("SyncML", "$accountName|$folderName local $localUidRange")

        val st = localUidRange.min
        val end = localUidRange.max
        // With no min or max yet, nothing is fetched and only the unlock and end log run.
        if(st != null && end != null) {
            val remoteUids = fetchUidRange(st, end).sortedDescending()
            log.infoWithTag("SyncML", "$accountName|$folderName remoteUids ${remoteUids.joinToString()}")

            val localUids = getUidsInRange(st, end).sortedDescending()
            log.infoWithTag("SyncML", "$accountName|$folderName localUids ${localUids.joinToString()}")

            val diff = ListDiffer.diff(localUids, remoteUids, SyncListDiffCallback())

            diff.removed.takeIf { !it.isNullOrEmpty() }?.also {
                log.infoWithTag("SyncML", "$accountName|$folderName onDelete ${it.joinToString()}")
                removeUids(it)
            }

            diff.added.takeIf { !it.isNullOrEmpty() }?.also {
                log.infoWithTag("SyncML", "$accountName|$folderName onNew ${it.joinToString()}")
                storeUids(it, pageOffsetLength)
            }

            diff.changed.takeIf { !it.isNullOrEmpty() }?.also {
                log.infoWithTag("SyncML", "$accountName|$folderName onUpdate ${it.joinToString()}")
                deleteUids(it.map { it.first })
            }
        }
    } catch (t: Throwable) {
        log.errorWithTagAndThrowable("SyncML", "$accountName|$folderName", t)
    } finally {
        UidUtils.lockMap.unlock(key)
        log.infoWithTag("SyncML", "$accountName|$folderName end")
    }
}
