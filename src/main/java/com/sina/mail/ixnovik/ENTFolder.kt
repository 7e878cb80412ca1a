/*
 * ENTFolder adapts one stored folder row to the uid-based sync contract, bridging a remote REST
 * API and the local Room database. The fetchUid* methods page uid lists from the server, storeUids
 * turns unseen uids into inserted message rows, deleteUids rewrites local flags from the server's
 * flag list, and removeUids drops local rows. User actions (delete, move, flag) call the API in
 * chunks of 100 ids and then change the local rows to match. Every remote call asks ENTAuthorizer
 * for a token keyed by path, and all local state lives in IxnoVikDb.
 */
package com.sina.mail.ixnovik

import androidx.room.withTransaction
import app.mail.network.RequestTag
import com.google.gson.Gson
import com.sina.mail.common.log.SMLog
import com.sina.mail.core.AttachmentHandle
import com.sina.mail.core.MailCore
import com.sina.mail.core.TransferTask
import com.sina.mail.core.uidmail.UidFolder
import com.sina.mail.core.utils.MessageCacheHelper
import com.sina.mail.ixnovik.database.IxnoVikDb
import com.sina.mail.ixnovik.database.entity.toEntMessage
import com.sina.mail.ixnovik.rest.ENTApiManager
import mail.database.dao.AccountDao
import mail.database.dao.FolderDao
import mail.database.dao.MessageDao
import app.database.entity2.FolderEntity
import app.database.entity2.MessageEntity
import kotlinx.coroutines.launch
import app.database.entity.AddressBundleEntity
import app.database.entity.IdFlags
import app.database.entity.MinMaxLong
import ixnovik.pojo.EnvelopeListResult
import ixnovik.pojo.FlagListResult
import ixnovik.pojo.MailState
import ixnovik.pojo.MailSummary

/**
 * Equality and hashing depend only on tFolder, so two wrappers built over equal rows are
 * interchangeable as map keys.
 */
class ENTFolder(val tFolder: FolderEntity) : UidFolder() {


    val folderDao: FolderDao = IxnoVikDb.instance.folderDao
    val accountDao: AccountDao = IxnoVikDb.instance.accountDao
    val envelopeDao: MessageDao = IxnoVikDb.instance.messageDao

    override val uuid: String = tFolder.uuid

    override val name = tFolder.name

    override val mimeType = tFolder.standardType

    /**
     * path holds the folder row's account value; every DAO query, token lookup and cache directory
     * below uses it as the account key.
     */
    override val path = tFolder.account

    /**
     * The remote folder id, sent with every API call and paired with path as the local lookup key.
     */
    val folderId: Int = tFolder.folderId

    /**
     * Removes the folder locally, with its messages and cache.
     */
    override suspend fun delete() {
        // Only local data is cleared here; no request reaches the server.
        resetCache()
    }

    override fun hashCode() = tFolder.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ENTFolder) return false
        if (tFolder != other.tFolder) return false
        return true
    }

    /**
     * Read from the database on each access, so it reflects rows inserted or removed since the
     * last read.
     */
    override val lastSyncedUid: Long?
        get() = envelopeDao.getMinUid(folderId, path)

    override val syncState: MinMaxLong
        get() = envelopeDao.getUidRange(folderId, path)

    override fun removeUids(uids: List<Long>) {
        if (uids.isEmpty()) return
        // Lookups go in chunks of 100 uids, e.g. 250 uids give queries of 100, 100 and 50; uids
        // with no local row are skipped.
        for (chunk in uids.chunked(100)) {
            val tEnvelopes = envelopeDao.getByUids(folderId, path, chunk)
            if (tEnvelopes.isNotEmpty())
                removeLocalMessages(tEnvelopes.map { it.toEntMessage() })
        }
    }

    override fun getUidsInRange(minUid: Long, maxUid: Long): List<Long> {
        return envelopeDao.getUidsInRange(path, folderId, minUid, maxUid)
    }

    override suspend fun storeUids(uids: List<Long>, mode: Int) {
        if (uids.isEmpty()) return
        // mode is used as the chunk size, so it must be positive or chunked throws;
        // reqEnvelopListByUid splits again into requests of 100, so a mode above 100 still yields
        // several requests per chunk.
        for (minChunk in uids.chunked(mode)) {
            val envelopes = reqEnvelopListByUid(minChunk)
            val envelopeList = envelopes.list
            if (envelopeList.isNullOrEmpty()) continue
            // Each chunk is inserted in its own transaction, so a failure loses only that chunk's
            // rows.
            IxnoVikDb.instance.withTransaction {
                for (env in envelopeList) {
                    val mid = env.mid ?: continue
                    // Envelopes without a mid, or whose mid already has a local row, are skipped,
                    // so storing the same uids twice adds no duplicates.
                    if ((envelopeDao.getIdByMid(folderId, path, mid) ?: 0L) > 0L) continue
                    // The summary is cut to 100 characters, the seconds-based date becomes
                    // milliseconds (1234 gives 1234000), missing flags become 0, and tags are
                    // stored as JSON with "[]" when empty.
                    envelopeDao.insert(
                        MessageEntity(
                            null,
                            MailCore.generateToken(),
                            mid,
                            env.subject ?: "",
                            (env.summary ?: "").let { if (it.length > 100) it.substring(0, 100) else it },
                            env.date * 1000L,
                            env.flags?.toBitmask() ?: 0,
                            AddressBundleEntity(
                                null,
                                env.from?.let { listOf(it.toAddress()) } ?: listOf(),
                                env.to?.map { it.toAddress() } ?: listOf(),
                                listOf(),
                                listOf()
                            ),
                            env.separately ?: false,
                            listOf(),
                            false,
                            path,
                            uuid,
                            mimeType,
                            folderId,
                            tFolder.imapPath,
                            env.uid,
                            if (!env.tags.isNullOrEmpty()) Gson().toJson(env.tags) else "[]",
                            false,
                            env.sendTime ?: 0L
                        )
                    )
                }
            }
        }
    }

    /**
     * Despite deleting nothing, this pulls the server's flag state for the uids and writes it into
     * matching local rows, one transaction per chunk of 100; entries lacking a mid, local row or
     * flags are skipped.
     */
    override suspend fun deleteUids(uids: List<Long>) {
        if (uids.isEmpty()) return
        for (minChunk in uids.chunked(100)) {
            val envelopes = reqFlagListByUid(minChunk)
            val envList = envelopes.list
            if (envList.isNullOrEmpty()) continue
            IxnoVikDb.instance.withTransaction {
                for (env in envList) {
                    val tEntity = envelopeDao.getByMid(folderId, path, env.mid ?: continue)
                        ?: continue
                    val updateDao = IxnoVikDb.instance.messageDao
                    // the remote flags win, except for bits 4 and 0x80 which keep their local state
                    val flag = (env.flags ?: continue).toBitmask().let { v ->
                        val localFlags = tEntity.flags
                        // Example: remote 0x05 with local 0x80 gives 0x05 and ~4 = 0x01, then 0x01
                        // or 0x80 = 0x81.
                        val flags = if (localFlags and 4 == 4) {
                            v or 4
                        } else {
                            v and 4.inv()
                        }
                        if (localFlags and 0x80 == 0x80) {
                            flags or 0x80
                        } else {
                            flags and 0x80.inv()
                        }
                    }
                    // updateFlags returns the affected row count; the row is read back only when
                    // the flags changed or a row was written.
                    val updated = updateDao.updateFlags(flag, tEntity.uuid)
                    if (tEntity.flags == flag && updated <= 0) continue
                    updateDao.getByUuid(tEntity.uuid)
                }
            }
        }
    }


    /**
     * Every message must be an ENTMessage whose folderName equals this folder's uuid, otherwise
     * IllegalArgumentException is thrown before any request is sent.
     */
    fun checkMessages(messages: List<TransferTask>) {
        for (msg in messages) {
            if (!(msg is ENTMessage && msg.folderName == uuid)) throw IllegalArgumentException()
        }
    }

    /**
     * Drops the folder row with all its local messages (a folder gone from the server).
     */
    fun resetCache() {
        // Rows are loaded first, then message rows and the folder row are deleted in one
        // transaction so neither survives alone if the other delete fails.
        envelopeDao
            .getAllInFolder(folderId, path)
            .map { it.toEntMessage() }
            .let {
                IxnoVikDb.instance.runInTransaction {
                    removeLocalMessages(it)
                    folderDao.delete(tFolder)
                }
            }
        // The on-disk message cache for this folder is removed after the rows are gone.
        MessageCacheHelper.cacheDir(path, uuid).deleteRecursively()
    }

    suspend fun deleteMessages(messages: List<TransferTask>) {
        if (messages.isEmpty()) return
        //若操作不合法则会抛出异常
        checkMessages(messages)
        // Each chunk of 100 is deleted remotely and then locally; if a request throws, earlier
        // chunks are gone in both places and later ones are untouched.
        for (chunk in messages.chunked(100)) {
            ENTApiManager.entApi.deleteMessages(
                ENTAuthorizer.instance.getToken(path),
                RequestTag.UrlTag(path),
                folderId,
                chunk.let { list -> list.map { ((it as ENTMessage).entity.messageId) } }
            )
            removeLocalMessages(chunk)
        }
    }

    suspend fun moveMessages(messages: List<TransferTask>, destination: AttachmentHandle) {
        if (messages.isEmpty()) return
        // The destination must be an ENTFolder of the same account, otherwise
        // IllegalArgumentException.
        if (!(destination is ENTFolder && destination.path == path)) throw IllegalArgumentException()
        //若操作不合法则会抛出异常
        checkMessages(messages)
        for (chunk in messages.chunked(100)) {
            ENTApiManager.entApi.moveMessages(
                ENTAuthorizer.instance.getToken(path),
                RequestTag.UrlTag(path),
                folderId,
                targetId = destination.folderId,
                chunk.let { list -> list.map { ((it as ENTMessage).entity.messageId) } }
            )
            // Moved messages are only removed here; they are not inserted into the destination,
            // which picks them up on its own sync.
            removeLocalMessages(chunk)
        }
    }

    override fun toString(): String {
        return "ENTFolder(tFolder=$tFolder)"
    }

    fun opMessagesFlag(messages: List<TransferTask>, opFlag: Int, on: Boolean) {
        // Messages already in the requested state are dropped first, so require below never fires
        // when nothing needs changing, even for an unsupported flag.
        val opMessages = messages.filter { it.hasFlags(opFlag) != on }
        if (opMessages.isEmpty()) return

        require(opFlag == 1 || opFlag == 2) { "Not support op flag $opFlag" }
        checkMessages(opMessages)

        val flagOpMap = ArrayList<IdFlags>()
        for (msg in opMessages) {
            msg as ENTMessage
            // Example: opFlag 1, on true, flags 0b10 gives 0b11; on false, flags 0b11 gives 0b10.
            val newFlags = if (on) msg.flags or opFlag else msg.flags and (opFlag.inv())
            flagOpMap.add(IdFlags(newFlags, msg.rowId))
        }

        // 1. Update local database
        envelopeDao.updateEntities(flagOpMap)
        // The two launches run independently on the global sync scope, so the entity refresh and
        // the remote request are not ordered; a failed request is only logged and the local change
        // stays.
        val scope = MailCore.globalSyncScope
        scope.launch {
            for (msg in opMessages) {
                msg as ENTMessage
                msg.messageDao.getByUuid(msg.uuid)?.also {
                    msg.entity = it
                }
            }
        }

        scope.launch {
            try {
                // opFlag 1 is sent as the read argument and opFlag 2 as the pin argument.
                if (opFlag == 1) {
                    ENTApiManager.entApi.flagMessages(
                        ENTAuthorizer.instance.getToken(path),
                        RequestTag.UrlTag(path),
                        folderId,
                        read = on,
                        mids = opMessages.map { ((it as ENTMessage).entity.messageId) }
                    )
                } else {
                    ENTApiManager.entApi.flagMessages(
                        ENTAuthorizer.instance.getToken(path),
                        RequestTag.UrlTag(path),
                        folderId,
                        pin = on,
                        mids = opMessages.map { ((it as ENTMessage).entity.messageId) }
                    )
                }
            } catch (e: Throwable) {
                SMLog.defaultLog.errorWithTagAndThrowable("opMessagesFlag", "req update", e)
            }
        }

    }


    suspend fun reqFlagListByUid(uids: List<Long>): FlagListResult {

        if (uids.isEmpty())
            return FlagListResult(null, 0, 0)

        val listResult = mutableListOf<MailState>()
        var minUid = 0
        var maxUid = 0
        // Lists from every chunk are collected, but minUid and maxUid are overwritten each time,
        // so the result carries the last chunk's values; e.g. 150 uids give two requests and the
        // second one's range.
        for (chunk in uids.chunked(100)) {
            val token = ENTAuthorizer.instance.getToken(path)
            ENTApiManager.entApi.listMessagesOfType(
                token,
                RequestTag.UrlTag(path),
                folderId,
                chunk,
                withLeft = true,
            ).data.apply {
                listResult.addAll(list ?: listOf())
                minUid = this.minUid
                maxUid = this.maxUid
            }
        }
        // An empty input returns a null list with 0 and 0 without any request.
        return FlagListResult(listResult, minUid, maxUid)
    }

    suspend fun reqEnvelopListByUid(uids: List<Long>): EnvelopeListResult {

        if (uids.isEmpty()) return EnvelopeListResult(null, 0, 0)

        val listResult = mutableListOf<MailSummary>()
        var minUid = 0
        var maxUid = 0
        // Same chunking as reqFlagListByUid: lists accumulate and minUid and maxUid come from the
        // last chunk.
        for (chunk in uids.chunked(100)) {
            val token = ENTAuthorizer.instance.getToken(path)
            ENTApiManager.entApi.listMessages(
                token,
                RequestTag.UrlTag(path),
                folderId,
                chunk, true
            ).data.apply {
                listResult.addAll(list ?: listOf())
                minUid = this.minUid
                maxUid = this.maxUid
            }
        }
        return EnvelopeListResult(listResult, minUid, maxUid)
    }

    /**
     * Pages downward from maxUid, 10000 ids per request, through descending uid lists, stopping at
     * the first page that reaches below minUid, ends short or comes back empty.
     */
    override suspend fun fetchUidRange(minUid: Long, maxUid: Long): List<Long> {
        SMLog.defaultLog.infoWithTag("ENTFolder", "reqRemoteMsgUidBetween $minUid:$maxUid")
        require(minUid >= 0 && maxUid >= 0 && minUid <= maxUid) { "invalid minUid=$minUid, maxUid=$maxUid" }

        if (maxUid < 1)
            return listOf()

        val resultUids = mutableListOf<Long>()
        val pageSize = 10000
        var currentRequestMaxId: Long? = maxUid

        while (true) {
            val token = ENTAuthorizer.instance.getToken(path)
            val envelopeList = ENTApiManager.entApi.listMessageIds(
                token,
                RequestTag.UrlTag(path),
                folderId,
                currentRequestMaxId,
                limit = pageSize
            ).data.mids
            if (envelopeList.isNullOrEmpty()) {
                break
            }
            val listFirst = envelopeList.first()
            // A page whose first, largest uid is already below minUid holds nothing in range.
            if (listFirst < minUid) {
                break
            }

            val listLast = envelopeList.last()
            // A page ending exactly at minUid is wholly in range and is the last one needed.
            if (listLast == minUid) {
                SMLog.defaultLog.infoWithTag("ENTFolder", "reqRemoteMsgUidBetween $minUid:$maxUid if a")
                resultUids.addAll(envelopeList)
                break
            }
            if (listLast < minUid) {
                // the uids are in descending order, so the comparison is reversed
                val index = envelopeList.binarySearch {
                    if (minUid < it)
                        -1
                    else if (minUid == it)
                        0
                    else
                        1
                }
                SMLog.defaultLog.infoWithTag("ENTFolder", "reqRemoteMsgUidBetween $minUid:$maxUid if b")
                resultUids.addAll(envelopeList.subList(0, if (index >= 0) index + 1 else -index - 1))
                break
            }

            // A page shorter than pageSize means the server has nothing further below.
            if (envelopeList.size < pageSize) {
                SMLog.defaultLog.infoWithTag("ENTFolder", "reqRemoteMsgUidBetween $minUid:$maxUid if c")
                resultUids.addAll(envelopeList)
                break
            }

            SMLog.defaultLog.infoWithTag("ENTFolder", "reqRemoteMsgUidBetween $minUid:$maxUid if d")
            resultUids.addAll(envelopeList)
            // The next request starts one below the last uid seen, e.g. last 4001 gives 4000, so
            // no uid is fetched twice.
            currentRequestMaxId = listLast - 1
        }
        SMLog.defaultLog.infoWithTag("ENTFolder", "reqRemoteMsgUidBetween $minUid:$maxUid result $resultUids")
        return resultUids
    }

    override suspend fun fetchUidsLimit(length: Int): List<Long> {
        // The cap matches fetchUidRange's page size, so a single request serves it; a length below
        // 1 returns an empty list without a request.
        require(length <= 10000) { "length greater than 10000" }
        if (length < 1)
            return listOf()

        val token = ENTAuthorizer.instance.getToken(path)
        val envelopeList = ENTApiManager.entApi.listMessageIds(
            token,
            RequestTag.UrlTag(path),
            folderId,
            from = null,
            limit = length
        ).data.mids ?: listOf()
        return envelopeList
    }

    override suspend fun fetchUidsFrom(fromUid: Long, length: Int): List<Long> {
        // Either argument below 1 returns an empty list without a request.
        if (fromUid < 1 || length < 1)
            return listOf()

        val token = ENTAuthorizer.instance.getToken(path)
        val envelopeList = ENTApiManager.entApi.listMessageIds(
            token,
            RequestTag.UrlTag(path),
            folderId,
            from = fromUid,
            limit = length
        ).data.mids ?: listOf()
        return envelopeList
    }


    companion object {

        @JvmField
        val opFlags = setOf(8, 7, 10, 9)

        /**
         * Deletes the messages from the local database (rows, attachments and pending options) and
         * their cached files.
         */
        @JvmStatic
        fun removeLocalMessages(messages: List<TransferTask>) {
            // Rows, attachments and option records of all messages are deleted in one transaction;
            // the files are deleted after it commits, outside the transaction.
            if (messages.isEmpty()) return
            val db = IxnoVikDb.instance
            db.runInTransaction {
                for (msg in messages) {
                    db.messageDao.deleteByUuid(msg.uuid)
                    db.attachmentDao.deleteByMessage(msg.uuid)
                    db.messageOptionDao.delete(msg.uuid)
                }
            }
            // The whole parent directory of each message's local file is removed, not just the
            // file.
            messages.forEach { it.localFile.parentFile?.deleteRecursively() }
        }
    }


}
