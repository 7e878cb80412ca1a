/*
 * Turns stored mail rows into TransferTask and ENTMessage values, and carries out pending move and
 * delete options saved in the database. Reads go through the shared IxnoVikDb instance.
 * messagesFlow picks one DAO query from the region and the flag masks, maps each entity and then
 * applies the keyword filter in memory. Pending options are loaded, sorted into permanent deletes,
 * trash moves and moves grouped by folder pair, then passed to ENTFolder operations. Folders are
 * looked up by the messages' folderName value through folderDao.getByUuid, and a missing folder
 * raises FolderNotExistsException.
 */
package com.sina.mail.ixnovik.repo

import com.sina.mail.common.log.SMLog
import com.sina.mail.core.AttachmentHandle
import com.sina.mail.core.FolderNotExistsException
import com.sina.mail.core.MessageAction
import com.sina.mail.core.MessageRegion
import com.sina.mail.core.MessageSelection
import com.sina.mail.core.TransferTask
import com.sina.mail.core.repo.EntMessageRepo
import com.sina.mail.ixnovik.ENTFolder
import com.sina.mail.ixnovik.ENTMessage
import com.sina.mail.ixnovik.database.IxnoVikDb
import com.sina.mail.ixnovik.database.entity.messageOptionMapper
import com.sina.mail.ixnovik.database.entity.toEntMessage
import mail.database.dao.MessageDao
import app.database.entity2.MessageWithOption
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import app.database.entity.UnreadCountInFolder
import util.CommonUtils

class ENTMessageRepo: EntMessageRepo {

    /**
     * Taken once, when the repo is built, from the shared database instance.
     */
    val messageDao: MessageDao = IxnoVikDb.instance.messageDao

    override fun loadMessages(): List<TransferTask> =
        messageDao.getWithoutDetail().map { it.toEntMessage() }

    override fun findMessage(uid: Long, email: String, folderPath: String): ENTMessage? =
        messageDao.getByImapPath(uid, email, folderPath)?.toEntMessage()

    override fun observeMessages(): Flow<List<UnreadCountInFolder>> =
        messageDao.observeUnreadCounts()

    override fun messagesFlow(selection: MessageSelection): Flow<List<TransferTask>> {

        // Both masks can be null, and null means no constraint. They are combined with bitwise or
        // in the Flags branch.
        val flags = selection.flagFilter.flags
        val noFlags = selection.flagFilter.noFlags

        // When the filter has no keywords, matches is not called for each emitted message.
        val skipFilter = selection.msgFilter.hasNoKeywords()

        val flow = when(val region = selection.region) {
            is MessageRegion.FolderType -> {
                // One of four queries. For example, flags set with noFlags null selects
                // observeByFolderTypeAndFlags.
                when {
                    flags != null && noFlags != null ->
                        messageDao.observeByFolderTypeFlagsAndNoFlags(flags, noFlags, region.type)
                    flags != null ->
                        messageDao.observeByFolderTypeAndFlags(flags, region.type)
                    noFlags != null ->
                        messageDao.observeByFolderTypeAndNoFlags(noFlags, region.type)
                    else ->
                        messageDao.observeByFolderType(region.type)
                }
            }
            is MessageRegion.FolderUuid -> {
                when {
                    flags != null && noFlags != null ->
                        messageDao.observeByFolderUuidFlagsAndNoFlags(flags, noFlags, region.uuid)
                    flags != null ->
                        messageDao.observeByFolderUuidAndFlags(flags, region.uuid)
                    noFlags != null ->
                        messageDao.observeByFolderUuidNoFlags(noFlags, region.uuid)
                    else ->
                        messageDao.observeByFolderUuid(region.uuid)
                }
            }
            is MessageRegion.Contact -> {
                val accountEmail = region.accountEmail
                val contactEmail = region.contactEmail
                // For received mail the contact is the first key and the account the second; sent
                // mail swaps them. Each address is wrapped in double quotes before matching.
                val flow = if (region.received) {
                    messageDao.observeByEmailKeys(accountEmail, "\"${contactEmail}\"", "\"${accountEmail}\"")
                } else {
                    messageDao.observeByEmailKeys(accountEmail, "\"${accountEmail}\"", "\"${contactEmail}\"")
                }
                // Returns early, so msgFilter is not applied to contact results.
                return flow.map { msgs -> msgs.map { it.toEntMessage() } }
            }
            is MessageRegion.Flags -> {
                val flags1 = region.flags
                val noFlags1 = region.noFlags

                // The region mask is or-ed into the selection mask, so 0b01 and 0b10 give 0b11. If
                // the selection mask is null, the region mask is used alone.
                val flags2 = if (flags1 != null) {
                    flags?.or(flags1) ?: flags1
                } else flags

                val noFlags2 = if (noFlags1 != null) {
                    noFlags?.or(noFlags1) ?: noFlags1
                } else noFlags

                // At least one of the merged masks must be non-null; if both are null this throws.
                when {
                    flags2 != null && noFlags2 != null ->
                        messageDao.observeByFlagsAndNoFlags(flags2, noFlags2)
                    flags2 != null ->
                        messageDao.observeByFlags(flags2)
                    noFlags2 != null ->
                        messageDao.observeByNoFlags(noFlags2)
                    else ->
                        throw  IllegalArgumentException("should not happen")
                }
            }
        }

        // Entities are mapped first, then messages that fail the filter are dropped by mapNotNull.
        return flow.map { messages ->
            messages.mapNotNull { msgEntity ->
                msgEntity.toEntMessage().let { msg ->
                    if (skipFilter || selection.msgFilter.matches(msg)) msg  else null
                }
            }
        }
    }

    override suspend fun handleAllMessageOption() {
        messageDao.getWithOptions().let { doHandleMessageOption(it) }
    }

    suspend fun doHandleMessageOption(messageWithOptions: List<MessageWithOption>) {

        if (messageWithOptions.isEmpty()) return

        // The map key is the pair of source and target folder uuids, so each pair gets one
        // moveMessages call.
        mutableMapOf<Pair<String, String>, MutableList<TransferTask>>().also { needMoveMap ->

            val needPermanentDelete = mutableListOf<TransferTask>()
            val needMoveToTrash = mutableListOf<TransferTask>()

            messageWithOptions.forEach {

                val msgEntity = it.message

                // Option codes other than 1 and 2 are skipped.
                when (it.option) {
                    // delete
                    2 -> {
                        if (it.forceDelete) needPermanentDelete.add(msgEntity.toEntMessage())
                        else needMoveToTrash.add(msgEntity.toEntMessage())
                    }
                    // move
                    1 -> {
                        needMoveMap.getOrPut(Pair(msgEntity.folderUuid, it.targetFolderUuid)) { mutableListOf() }.add(msgEntity.toEntMessage())
                    }
                }
            }

            // A target folder that cannot be found makes that group be skipped without error.
            needMoveMap.forEach {
                val targetFolderEntity = IxnoVikDb.instance.folderDao.getByUuid(it.key.second)
                if (targetFolderEntity != null) moveMessages(it.value, ENTFolder(targetFolderEntity))
            }

            // Runs after all moves: permanent deletes first, then trash moves.
            if (needPermanentDelete.isNotEmpty()) {
                deleteMessages(needPermanentDelete, true)
            }

            if (needMoveToTrash.isNotEmpty()) {
                deleteMessages(needMoveToTrash, false)
            }

        }

    }

    suspend fun handleMessageOption(keys: List<MessageAction.ActionKey>) {
        if (keys.isEmpty()) return
        // Message uuids are passed through CommonUtils.chunkedQuery, whose lambda fetches option
        // rows for each sub-list. The combined result is handled in a single doHandleMessageOption
        // call.
        CommonUtils.chunkedQuery(keys) { subKeys ->
            messageDao.getWithOptionsByUuids(subKeys.map { it.messageUuid })
        }.run {
            doHandleMessageOption(this)
        }
    }

    /**
     * Looks up by uuid only.
     */
    fun getMessage(email: String, uuid: String): TransferTask? =
        messageDao.getByUuid(uuid)?.toEntMessage()

    /**
     * distinctUntilChanged drops an emission equal to the previous row before mapping.
     */
    fun messageFlow(email: String, uuid: String): Flow<TransferTask?> =
        messageDao.observeByUuid(uuid).distinctUntilChanged().map { it?.toEntMessage() }

    /**
     * Returns true only if at least one group was actually moved. Example: messages in folders A,
     * A and B moved to B; only the A group moves, and the result is true.
     */
    suspend fun moveMessages(messages: List<TransferTask>, target: AttachmentHandle): Boolean {
        if (messages.isEmpty()) return false
        var needRefresh = false

        messages.groupBy { it.folderName }.forEach {
            // A group whose key equals the target uuid is already in place and is left alone.
            if (it.key != target.uuid) {
                // The folder comes from the group's first message; a null folder throws and stops
                // the remaining groups.
                val targetFolder: ENTFolder = it.value[0].folder ?: throw FolderNotExistsException()
                targetFolder.moveMessages(it.value, target)
                needRefresh = true
            }
        }

        return needRefresh
    }

    suspend fun opMessagesFlag(messages: List<TransferTask>, flag: Int, enable: Boolean) {
        if (messages.isEmpty()) return
        SMLog.defaultLog.infoWithTag("opFlag", "FMRepo opMessagesFlag start flag:$flag msgSize:${messages.size} ${Thread.currentThread()}")
        val folderDao = IxnoVikDb.instance.folderDao

        // Each group is resolved to its folder by uuid; a missing folder throws, and any groups
        // already done stay changed.
        messages.groupBy {
            it.folderName
        }.forEach { (tar, msgs) ->
            val folder = ENTFolder(folderDao.getByUuid(tar) ?: throw FolderNotExistsException())
            folder.opMessagesFlag(msgs, flag, enable)
        }
        SMLog.defaultLog.infoWithTag("opFlag", "FMRepo opMessagesFlag end flag:$flag msgSize:${messages.size} ${Thread.currentThread()}")
    }

    /**
     * Empty input returns at once without touching the database.
     */
    override suspend fun deleteMessages(list: List<TransferTask>, permanent: Boolean) {
        if (list.isEmpty()) return

        val folderDao = IxnoVikDb.instance.folderDao

        list.groupBy {
            it.folderName
        }.forEach {
            val targetFolder = ENTFolder(folderDao.getByUuid(it.key) ?: throw FolderNotExistsException())
            // Messages already in a folder whose standardType is trash are deleted in place, even
            // when permanent is false.
            if (permanent || targetFolder.tFolder.standardType == "trash") {
                targetFolder.deleteMessages(it.value)
            } else {
                // The trash folder is looked up from the source folder's path. If none is found,
                // this throws with a message saying the folder does not exist.
                val trashFolderEntity = folderDao.getTrashFolder(targetFolder.path) ?: throw FolderNotExistsException("\"已删除\"目录不存在")
                targetFolder.moveMessages(it.value, ENTFolder(trashFolderEntity))
            }
        }
    }

    fun runOptionKeysTransaction(optionKeys: List<MessageAction.ActionKey>) {
        if (optionKeys.isEmpty()) return
        // The option rows for all keys are removed inside one transaction.
        IxnoVikDb.instance.runInTransaction(Runnable {
            IxnoVikDb.instance.messageOptionDao.deleteByKeys(optionKeys)
        })
    }

    /**
     * Every action is mapped with messageOptionMapper and all are written in a single insert call;
     * there is no guard for an empty list.
     */
    fun insertMessageOptions(options: List<MessageAction>) {
        val optionDao = IxnoVikDb.instance.messageOptionDao
        optionDao.insert(options.map { messageOptionMapper(it) })
    }
}
