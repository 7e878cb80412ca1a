/*
 * Abstract folder that leaves storing, removing and fetching message UIDs to subclasses and
 * supplies keys for its sync logs and locks. readChunk and writeChunk run loadMore and refresh in
 * the global sync scope's context and suspend their caller until those finish. startSyncList
 * starts syncList in that same scope without waiting for it.
 */
package com.sina.mail.core.uidmail

import app.database.entity.MinMaxLong
import com.sina.mail.common.log.SMLog
import com.sina.mail.core.AttachmentHandle
import com.sina.mail.core.MailCore
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class UidFolder: AttachmentHandle {

    val log = SMLog("UidFolder")

    /**
     * For the sync logs: the owning account and the folder name.
     */
    val accountName: String get() = path
    val folderName: String get() = name

    /**
     * Key of the per-folder sync locks.
     */
    val folderKey: String get() = "$path|$uuid"

    abstract val lastSyncedUid: Long?

    abstract fun getUidsInRange(startUid: Long, endUid: Long): List<Long>

    abstract val syncState: MinMaxLong

    abstract fun removeUids(uids: List<Long>)

    abstract suspend fun storeUids(uids: List<Long>, rangeMinUid: Int)

    abstract override suspend fun delete()

    abstract suspend fun deleteUids(uids: List<Long>)

    abstract suspend fun fetchUidRange(rangeStartUid: Long, rangeEndUid: Long): List<Long>

    abstract suspend fun fetchUidsLimit(count: Int): List<Long>

    abstract suspend fun fetchUidsFrom(startUid: Long, count: Int): List<Long>

    final override suspend fun readChunk(count: Int): Int {
        // The count that loadMore returns is passed straight back to the caller.
        return withContext(MailCore.globalSyncScope.coroutineContext) {
            this@UidFolder.loadMore(count)
        }
    }

    final override suspend fun writeChunk(count: Int) {
        withContext(MailCore.globalSyncScope.coroutineContext) {
            this@UidFolder.refresh(count)
        }
    }

    companion object {

        @JvmStatic
        fun startSyncList(folder: UidFolder, count: Int) {
            // Returns before syncing starts, so the caller gets neither a result nor an exception
            // from syncList.
            MailCore.globalSyncScope.launch {
                folder.syncList(count)
            }
        }

    }

}
