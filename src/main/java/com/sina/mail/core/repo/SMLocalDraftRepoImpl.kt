package com.sina.mail.core.repo

import app.database.entity.toEntity
import app.database.entity.toTaskInfo
import app.database.entity.toTransferItem
import app.database.entity.toTransferTask
import com.sina.mail.core.AccountNotExistsInDbException
import com.sina.mail.core.Attachment
import com.sina.mail.core.LocalDraft
import com.sina.mail.core.LocalDraftNotExistsException
import com.sina.mail.core.MailCore
import com.sina.mail.core.MailMessage
import com.sina.mail.core.SMAccount
import com.sina.mail.core.SMAttachment
import com.sina.mail.core.SMRecipient
import com.sina.mail.core.database.SMCommonCoreDb
import com.sina.mail.core.transfer.TaskState
import com.sina.mail.core.utils.MessageCacheHelper
import com.sina.mail.ixnovik.ENTAccount
import com.sina.mail.ixnovik.ENTMessage
import download.dao.LocalDraftAttDao
import download.dao.LocalDraftDao
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Local drafts: rows in local_draft / local_draft_att, the body in a file of the draft's
 * directory (beside the attachment copies). Sending and saving to the server go through the
 * draft's ENTAccount.
 */
class SMLocalDraftRepoImpl(private val core: MailCore.ProviderRegistry) {

    val dao: LocalDraftDao get() = SMCommonCoreDb.instance.localDraftDao
    val draftAttDao: LocalDraftAttDao get() = SMCommonCoreDb.instance.localDraftAttDao

    private fun bodyFile(draftUuid: String) = File(MessageCacheHelper.getDraftDir(draftUuid, false), ".body")

    private fun readBody(draftUuid: String): String =
        bodyFile(draftUuid).takeIf { it.exists() }?.readText() ?: ""

    private fun writeBody(draft: LocalDraft) {
        val file = bodyFile(draft.meta.uuid)
        file.parentFile?.mkdirs()
        file.writeText(draft.body)
    }

    private fun findAccount(email: String): ENTAccount =
        core.findProvider(email).accountRepo.findAccount(email) as? ENTAccount
            ?: throw AccountNotExistsInDbException(email)

    private fun newMeta(account: ENTAccount, uuid: String) = LocalDraft.DraftMeta(
        uuid = uuid,
        date = System.currentTimeMillis(),
        account = account.email,
        from = SMAccount.createAddress(account, null),
        separately = false
    )

    private fun insertDraft(draft: LocalDraft): LocalDraft {
        writeBody(draft)
        dao.insert(draft.toEntity())
        return draft
    }

    fun createBlankDraft(recipient: SMRecipient, accountEmail: String): LocalDraft =
        createNewDraft(accountEmail, recipient, "", "")

    fun createNewDraft(accountEmail: String, recipient: SMRecipient, subject: String, body: String): LocalDraft {
        val account = findAccount(accountEmail)
        val meta = newMeta(account, MailCore.generateToken()).copy(recipient = recipient, subject = subject)
        return insertDraft(LocalDraft(meta, body, emptyList()))
    }

    /**
     * A draft answering (mode 1) or forwarding (mode 2) message: its body is quickReplyText above
     * the quoted body of the message, and it keeps the attachments of the message that attFilter
     * accepts (all when null). The detail of the message is loaded first when needed.
     */
    suspend fun createDraftForReply(
        message: MailMessage,
        recipient: SMRecipient,
        mode: Int,
        subject: String?,
        quickReplyText: String?,
        attFilter: ((SMAttachment) -> Boolean)?,
    ): LocalDraft {
        if (!message.isCompleted()) message.fetchDetails()
        val account = findAccount(message.accountEmail)
        val uuid = MailCore.generateToken()
        val original = message.localFile.takeIf { it.exists() }?.readText() ?: ""
        val body = (quickReplyText ?: "") + "<br><br><blockquote>" + original + "</blockquote>"
        val attachments = message.attachments
            .filter { attFilter == null || attFilter(it) }
            .map { it.toDraftAttachment(uuid) }
        val meta = newMeta(account, uuid).copy(
            recipient = recipient,
            subject = subject ?: ((if (mode == 2) "Fwd: " else "Re: ") + message.subject),
            link = mode,
            linkedMessageUuid = message.uuid
        )
        return insertDraft(LocalDraft(meta, body, attachments))
    }

    /**
     * The local draft of a draft mail on the server (made from it on first use).
     */
    suspend fun loadOrCreateDraft(message: MailMessage): LocalDraft {
        dao.getDraftByRemoteUuid(message.uuid)?.let { return it.toTransferTask(readBody(it.draft.uuid)) }
        if (!message.isCompleted()) message.fetchDetails()
        val account = findAccount(message.accountEmail)
        val uuid = MailCore.generateToken()
        val content = message.content
        val meta = newMeta(account, uuid).copy(
            recipient = SMRecipient(content.to, content.cc, content.bcc),
            separately = (message as? ENTMessage)?.entity?.separately ?: false,
            subject = message.subject,
            remoteDraftUuid = message.uuid
        )
        val body = message.localFile.takeIf { it.exists() }?.readText() ?: ""
        return insertDraft(LocalDraft(meta, body, message.attachments.map { it.toDraftAttachment(uuid) }))
    }

    fun getDraft(uuid: String): LocalDraft? =
        dao.getDraftByUuid(uuid)?.toTransferTask(readBody(uuid))

    /**
     * Stores the draft as given (body, meta and attachment list), with forWhat and state replaced
     * when not null and the date set to now when updateDate.
     */
    fun saveDraft(draft: LocalDraft, updateDate: Boolean = false, forWhat: Int? = null, state: Int? = null): LocalDraft {
        var meta = draft.meta
        if (updateDate) meta = meta.copy(date = System.currentTimeMillis())
        if (forWhat != null) meta = meta.copy(forWhat = forWhat)
        if (state != null) meta = meta.copy(state = state)
        val saved = draft.copy(meta = meta)
        writeBody(saved)
        val entity = saved.toEntity()
        if (dao.getDraftByUuid(meta.uuid) == null) dao.insert(entity) else dao.update(entity)
        return saved
    }

    /**
     * mode 0 saves to the server, 1 saves locally, 2 deletes the local draft.
     */
    suspend fun save(draft: LocalDraft, mode: Int) {
        when (mode) {
            0 -> remoteSave(draft)
            1 -> saveDraft(draft, true)
            2 -> deleteDraft(draft.meta.uuid)
        }
    }

    fun addAttachments(draftUuid: String, attachments: List<Attachment>) {
        draftAttDao.insert(attachments.map { it.toEntity().copy(localDraftUuid = draftUuid) })
    }

    fun updateAttState(attUuid: String, state: TaskState, copyProgress: Long, fileLength: Long?) {
        draftAttDao.updateFileInfo(attUuid, state.value, copyProgress, fileLength)
    }

    fun updateAttTransferedBytes(attUuid: String, bytes: Long) {
        draftAttDao.updateProgress(bytes, attUuid)
    }

    fun updateStateText(uuid: String, text: String) {
        dao.updateStateText(text, uuid)
    }

    /**
     * The drafts of one box (forWhat 0 drafts, 1 sending), newest first.
     */
    fun draftFlow(forWhat: Int): Flow<List<LocalDraft.DraftMeta>> =
        dao.getDraftsByType(forWhat).map { list ->
            list.map { it.toTaskInfo() }.sortedWith(DraftTimeComparator<Any>())
        }

    fun draftAttFlow(draftUuid: String): Flow<List<Attachment>> =
        draftAttDao.observeByDraftUuid(draftUuid).map { list -> list.map { it.toTransferItem() } }

    fun deleteDraft(uuid: String) {
        deleteDrafts(listOf(uuid))
    }

    fun deleteDrafts(uuids: List<String>) {
        if (uuids.isEmpty()) return
        SMCommonCoreDb.instance.runInTransaction {
            uuids.forEach { draftAttDao.delete(draftAttDao.findByDraftUuid(it)) }
            dao.deleteByUuids(uuids)
        }
        uuids.forEach { MessageCacheHelper.getDraftDir(it, false).deleteRecursively() }
    }

    fun removeByAccount(email: String) {
        deleteDrafts(dao.getUuidsByAccount(email))
    }

    /**
     * Moves the draft to the sending box and sends it; the local draft is removed once sent. On a
     * failure it stays there in state 2 and the error is thrown. The attachment files must be in
     * place (Attachment.file).
     */
    suspend fun sendDraft(draft: LocalDraft) {
        val sending = saveDraft(draft, false, 1, 1)
        try {
            findAccount(sending.meta.account).send(sending)
        } catch (e: Throwable) {
            dao.updateState(2, sending.meta.uuid)
            throw e
        }
        deleteDraft(sending.meta.uuid)
    }

    suspend fun sendByUuid(uuid: String) {
        sendDraft(getDraft(uuid) ?: throw LocalDraftNotExistsException())
    }

    /**
     * Saves the draft to the server's drafts folder; the local draft is removed once saved. On a
     * failure it stays in state 2 and the error is thrown.
     */
    suspend fun remoteSave(draft: LocalDraft) {
        val saving = saveDraft(draft, false, 0, 1)
        try {
            findAccount(saving.meta.account).saveDraftToRemote(saving)
        } catch (e: Throwable) {
            dao.updateState(2, saving.meta.uuid)
            throw e
        }
        deleteDraft(saving.meta.uuid)
    }

    suspend fun remoteSaveByUuid(uuid: String) {
        remoteSave(getDraft(uuid) ?: throw LocalDraftNotExistsException())
    }
}
