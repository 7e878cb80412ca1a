/*
 * Turns stored mail messages into list rows and detail models for the screens, and passes list
 * sync, flag, delete, undo and move requests to the mail repositories on the IO dispatcher. The
 * list flows combine the repository's message flow with the contacts-by-email map and rebuild
 * every row through buildMessageModels whenever either of them emits. The detail flow combines one
 * message with its calendar invite, fetches the body when no local file exists, waits for missing
 * inline attachments to download, and emits MessageState values in a fixed order. Keys that are
 * not uuids must first go through convertMessageLoadKey, because messageDetailFlow accepts only a
 * uuid key. The repositories are taken from MailCore once, when the view model is constructed.
 */
package com.sina.mail.enterprise.message.vms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import attachmodel.AttachmentItem
import com.sina.mail.base.widget.SwipeLayout
import com.sina.mail.common.log.SMLog
import com.sina.mail.common.utils.DateTimeUtils
import com.sina.mail.core.AccountNotExistsInDbException
import com.sina.mail.core.FolderNotExistsException
import com.sina.mail.core.MailCore
import com.sina.mail.core.MailMessage
import com.sina.mail.core.MessageNotExistsException
import com.sina.mail.core.MessageAction
import com.sina.mail.core.MessageSelection
import com.sina.mail.core.SMAccount
import com.sina.mail.core.SMAttachment
import com.sina.mail.core.SmiCalendarInvite
import com.sina.mail.core.SMContact
import com.sina.mail.core.AttachmentHandle
import com.sina.mail.core.repo.SMAccountRepoImpl
import com.sina.mail.core.repo.SMAttachmentRepoImpl
import com.sina.mail.core.repo.SMContactRepoTotalImpl
import com.sina.mail.core.repo.SMFolderRepoImpl
import com.sina.mail.core.repo.SMICalendarRepoImpl
import com.sina.mail.core.repo.SMMessageRepoImpl
import com.sina.mail.core.transfer.download.DownloadManager
import com.sina.mail.core.utils.FileUtil
import com.sina.mail.ixnovik.ENTMessage
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.address.formatRecipientsSummary
import com.sina.mail.enterprise.address.resolveNameFromList
import com.sina.mail.enterprise.attachment.collection.AttCollectionRepo
import com.sina.mail.enterprise.common.findEnterpriseAccount
import com.sina.mail.enterprise.message.MessageListCondition
import com.sina.mail.enterprise.message.MessageLoadKey
import org.jsoup.Jsoup
import query.QueryFilter
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import app.message.MessageDetailModel
import app.message.MessageEnvelopeItem
import app.listing.state.Empty
import app.listing.state.Failed
import app.listing.state.Running
import app.listing.state.Success
import app.listing.state.WorkState

class MessageViewModel : ViewModel() {

    /**
     * Number of messages convertMessageLoadKey asks a folder to write in one chunk when the
     * message it is looking for is not yet stored.
     */
    val pageSize = 20

    val accountRepo: SMAccountRepoImpl = MailCore.accountRepo
    val messageRepo: SMMessageRepoImpl = MailCore.messageRepo
    val folderRepo: SMFolderRepoImpl = MailCore.folderRepo
    val contactRepo: SMContactRepoTotalImpl = MailCore.contactRepo
    val calendarRepo: SMICalendarRepoImpl = MailCore.calendarRepo
    val attachmentRepo: SMAttachmentRepoImpl = MailCore.attachmentRepo
    val attCollectionRepo: AttCollectionRepo = AttCollectionRepo.instance

    /**
     * Each message's contacts are looked up by its account email. When the map has no entry for
     * that email, null is passed to the name helpers.
     */
    private fun buildMessageModels(
        pageResult: List<MailMessage>,
        swipeBtns: List<SwipeLayout.SwipeBtn>,
        contactMap: Map<String, List<SMContact>>
    ): List<MessageEnvelopeItem> {

        if (pageResult.isEmpty()) return listOf()

        // Sorting here makes the row order independent of the order the repository emits. Because
        // the sort is stable, messages with equal timestamps keep their input order.
        return pageResult.sortedByDescending { it.timestamp }.map { msg: MailMessage ->

            // A message without flag 4 has no attachments to show.
            val atts = (if (msg.hasFlag(4)) msg.attachments else emptyList()).mapNotNull { att ->
                //remove inline attachments for list displaying
                if (!att.isInline) {
                    // The collected state is read once per build; these flows do not combine
                    // collectedAttUuids, so a later change shows only when messages or contacts
                    // emit again.
                    AttachmentItem(att, attCollectionRepo.collectedAttUuids.value.contains(att.uuid), null)
                } else null
            }

            // Only the button keyed "star" is copied, with its selection set from flag 2. Every
            // other button object is shared unchanged between all rows.
            val displaySwipeBtns = swipeBtns.map {
                if (it.key == "star") {
                    it.copy(isSelected = msg.hasFlag(2))
                } else it
            }

            val contacts = contactMap[msg.accountEmail]
            val sketch = msg.bodyPreview
            val isRead = msg.hasFlag(1)
            var isStarred = msg.hasFlag(2)
            val hasAtts = msg.hasFlag(4)
            val hasMeeting = msg.hasFlag(128)
            val addrBundle = msg.content
            // A message with no folder gets an empty standard. It therefore falls into the sender
            // branch below and keeps its read state.
            val folderStandard = msg.folder?.mimeType ?: ""

            // drafts and sent show the recipients, other folders show the sender
            val addrDisplay = if (folderStandard == "drafts" || folderStandard == "sent") {
                // When the recipient summary is empty, the fixed placeholder string is shown
                // instead.
                addrBundle.formatRecipientsSummary(contacts).ifEmpty { "\u5c1a\u672a\u586b\u5199\u6536\u4fe1\u4eba" }
            } else {
                // Only the first from address is used. With no sender, the name is empty and the
                // placeholder on the next line is shown.
                val fromName = addrBundle.from.firstOrNull()?.resolveNameFromList(contacts) ?: ""
                fromName.ifEmpty { "\u672a\u77e5\u53d1\u4fe1\u4eba" }
            }

            val timeDisplay = DateTimeUtils.formatRelativeDate(msg.timestamp)
            val subjectDisplay = msg.subject.ifEmpty { ENTApp.getInstance().getString(R.string.empty_subject) }
            val summaryDisplay = sketch.ifEmpty { ENTApp.getInstance().getString(R.string.empty_sketch) }
            // Drafts always show as read and never as starred, whatever their flags. For example,
            // a draft with flag 1 unset still gets readDisplay true.
            val readDisplay = if (folderStandard != "drafts") isRead else true
            if (folderStandard == "drafts") {
                isStarred = false
            }

            // The source message is set on the item after it is built, outside the constructor
            // arguments, so that later actions on the row can reach it.
            MessageEnvelopeItem(
                msg.uuid,
                msg.folderName,
                folderStandard,
                msg.accountEmail,
                addrDisplay,
                timeDisplay,
                subjectDisplay,
                summaryDisplay,
                readDisplay,
                isStarred,
                hasAtts,
                addrBundle,
                displaySwipeBtns,
                atts,
                hasMeeting
            ).also { item ->
                item.message = msg
            }

        }
    }

    /**
     * Returns only the inner HTML of the body, so head content is dropped. If parsing fails it
     * falls back to the raw file text. If the file is missing, or the fallback read also fails, it
     * returns an empty string.
     */
    private fun buildMessageBodyForWeb(file: File): String {
        if (file.exists()) {
            try {
                val doc = Jsoup.parse(file, "UTF-8")
                for (element in doc.body().getElementsByTag("table")) {
                    // wrap each table once so the web page can scroll it
                    if (element.parent()?.hasAttr("data-wrap") != true) {
                        element.wrap("<div data-wrap='wrap'></div>")
                    }
                }
                return doc.body().html()
            } catch (t1: Throwable) {
                SMLog.defaultLog.errorWithThrowable("buildMessageBodyForWeb t1", t1)
                try {
                    return file.readText()
                } catch (t2: Throwable) {
                    SMLog.defaultLog.errorWithThrowable("buildMessageBodyForWeb t2", t2)
                }
            }
        }
        return ""
    }

    /**
     * Names and recipients are resolved with a null contact list, so no contact lookup happens
     * here. The body is inserted into the bundled detail.html template. If reading the template
     * fails, html stays the empty string while every other field is still filled.
     */
    private fun buildMessageDetail(
        message: MailMessage,
        account: SMAccount,
        body: String,
        attachments: List<SMAttachment>,
        invite: SmiCalendarInvite?
    ): Success<MessageDetailModel> {
        SMLog.defaultLog.infoWithTag("MsgDetailFlow", "emit detail empty body ${body.isEmpty()}")
        // Every attachment passed in is listed, inline ones included, unlike the list rows. Each
        // one's collected state is read from the current value once.
        val attItems = attachments.map { att ->
            AttachmentItem(att, attCollectionRepo.collectedAttUuids.value.contains(att.uuid), null)
        }
        val addrBundle = message.content
        val uuid = message.uuid
        val folderUuid = message.folderName
        val folderStandard = message.folder?.mimeType ?: ""
        val fromName = addrBundle.from.firstOrNull()?.resolveNameFromList(null) ?: ""
        val recipients = addrBundle.formatRecipientsSummary(null)
        val timeDisplay = DateTimeUtils.formatRelativeDate(message.timestamp)
        val subject = message.subject
        val sketch = message.bodyPreview
        val flags = message.flags
        var html = ""
        try {
            val stream = ENTApp.getInstance().assets.open("webbase/detail.html")
            // replace swaps every occurrence of the marker for the body. When the body is empty,
            // the marker is simply removed.
            html = FileUtil.readString(stream).replace("<!--CON-TEN-T-->", body)
        } catch (e: Exception) {
        }
        val model = MessageDetailModel(
            uuid, folderUuid, folderStandard, account, fromName, recipients, timeDisplay,
            subject, sketch, flags, addrBundle, html, attItems, invite
        )
        model.message = message
        return WorkState.success(model)
    }

    /**
     * Uuid keys use the shared message repository. Mid keys and IMAP uid keys use the repository
     * of the provider for the key's email. The result is null when nothing matches.
     */
    private fun loadMessageByKey(key: MessageLoadKey): MailMessage? {
        return when (key) {
            is MessageLoadKey.Uuid -> messageRepo.getMessage(key.email, key.uuid)
            is MessageLoadKey.SinaMid -> {
                val repo = MailCore.getProviderForEmail(key.email).messageRepo
                // A row found by mid is wrapped in ENTMessage so that callers get a MailMessage.
                repo.messageDao.getByMid(key.fid, key.email, key.mid)?.let { ENTMessage(it) }
            }
            is MessageLoadKey.ImapUid -> {
                val repo = MailCore.getProviderForEmail(key.email).messageRepo
                repo.findMessage(key.uid, key.email, key.folderPath)
            }
        }
    }

    /**
     * Starts downloads for the given inline attachments, then suspends until a snapshot of their
     * tasks counts as finished. drop(1) ignores the flow's first emission, so only later updates
     * are checked. firstOrNull also returns if the flow completes first. The LinkedHashSet drops
     * duplicate uuids and keeps their order.
     */
    private suspend fun suspendUntilInlineCached(inlineAtts: List<SMAttachment>) {
        val keys = inlineAtts.mapTo(LinkedHashSet()) { it.uuid }
        startDownloads(inlineAtts)
        DownloadManager.obTaskFlow(QueryFilter.Keys(keys))
            .onStart {
                SMLog.defaultLog.infoWithTag("MsgDetailFlow", "suspendUntilInlineCached wait ${inlineAtts.size}")
            }
            .drop(1)
            .firstOrNull { areDownloadsFinished(it) }
        SMLog.defaultLog.infoWithTag("MsgDetailFlow", "suspendUntilInlineCached finish")
    }


    /**
     * Cold flow: each collection syncs the condition's folders on IO (see refreshMessages).
     */
    fun syncMailList(filter: MessageListCondition): Flow<WorkState<Nothing>> = flow<WorkState<Nothing>> {
        refreshMessages(this@MessageViewModel, filter)
    }.flowOn(Dispatchers.IO)

    /**
     * Like the sync flow, the loadMore flow runs on the IO dispatcher.
     */
    fun loadMoreMailList(filter: MessageListCondition): Flow<WorkState<Nothing>> = loadMore(filter).flowOn(Dispatchers.IO)

    /**
     * The caller's swipe buttons are the base for every row. distinctUntilChanged drops a rebuilt
     * list equal to the previous one, so a contacts emission that changes no row does not reach
     * the collector.
     */
    fun messageListFlow(
        condition: MessageListCondition,
        baseSwipeBtn: List<SwipeLayout.SwipeBtn>
    ): Flow<List<MessageEnvelopeItem>> {
        return messageRepo.messagesFlow(condition.selection)
            .combine(
                contactRepo.contactsByEmailFlow
            ) { list, map -> buildMessageModels(list, baseSwipeBtn, map) }
            .distinctUntilChanged().flowOn(Dispatchers.IO)
    }

    fun messagesFlow(selection: MessageSelection): Flow<List<MessageEnvelopeItem>> {

        // This check runs when the method is called, not when the flow is collected. A null or
        // empty keyword list therefore throws IllegalArgumentException at the call site.
        require(!selection.msgFilter.keywords.isNullOrEmpty()) {
            "keywords null or empty"
        }

        return messageRepo.messagesFlow(selection)
            .combine(
                contactRepo.contactsByEmailFlow
            ) { list, map -> buildMessageModels(list, listOf(), map) }
            .distinctUntilChanged().flowOn(Dispatchers.IO)
    }

    /**
     * The update is launched in viewModelScope on IO, so it is cancelled along with the view
     * model. The caller gets neither a result nor an error.
     */
    fun setFlag(flag: Int, msgList: List<MailMessage>, value: Boolean) {

        viewModelScope.launch(Dispatchers.IO) {
            messageRepo.opMessagesFlag(msgList, flag, value)
        }

    }

    /**
     * With Lazily, the delete runs only when the first collector subscribes. The StateFlow starts
     * as Running, then holds Success, or Failed for any caught exception. Each call builds its own
     * flow, and each collected flow runs its own delete.
     */
    fun delete(messages: List<MailMessage>, force: Boolean): StateFlow<WorkState<Nothing>> = flow<WorkState<Nothing>> {
        messageRepo.deleteMessages(messages, force)
        emit(WorkState.success(null))
    }.catch { emit(WorkState.failed(it)) }.stateIn(
        viewModelScope + Dispatchers.IO, SharingStarted.Lazily, WorkState.running()
    )

    /**
     * The actions are stored at once, which hides their messages; the repository carries them out
     * after the undo delay.
     */
    suspend fun deleteMailActions(options: List<MessageAction>) {
        // Delay in milliseconds passed to scheduleOptions. For an undo to take effect, undoDeletes
        // has to reach flushOptions before this delay ends.
        val delayMillis = 5000L
        withContext(Dispatchers.IO) {
            messageRepo.scheduleOptions(options, delayMillis)
        }
    }

    /** Deletes one message for good. */
    suspend fun deleteMessage(message: MailMessage): Result<Unit> = withContext(Dispatchers.IO) {
        // runCatching turns any exception from the delete into a failed Result instead of throwing
        // it.
        runCatching { messageRepo.deleteMessages(listOf(message), true) }
    }

    /**
     * A uuid key returns at once without any IO. For a mid or IMAP uid key, the email is replaced
     * by the enterprise account's email when such an account is found. If no stored message
     * matches, the folder writes one chunk of pageSize messages and the lookup is tried again. A
     * missing folder or a still missing message comes back as a failed Result.
     */
    suspend fun convertMessageLoadKey(srcMsgLoadKey: MessageLoadKey): Result<MessageLoadKey.Uuid> {
        if (srcMsgLoadKey is MessageLoadKey.Uuid) {
            return Result.success(srcMsgLoadKey)
        }
        return withContext(Dispatchers.IO) {
            runCatching {
                val msgLoadKey: MessageLoadKey = accountRepo.findEnterpriseAccount(srcMsgLoadKey.email)
                    ?.let { account ->
                        when (srcMsgLoadKey) {
                            is MessageLoadKey.ImapUid -> srcMsgLoadKey.copy(email = account.email)
                            is MessageLoadKey.SinaMid -> srcMsgLoadKey.copy(email = account.email)
                            else -> throw UnsupportedOperationException("should not happen")
                        }
                    }
                    ?: srcMsgLoadKey

                // Only a missing message triggers the folder write. When the message is already
                // stored, the code goes straight to the second lookup, which yields
                // Uuid(accountEmail, uuid, null).
                if (loadMessageByKey(msgLoadKey) == null) {
                    val folder = withContext(Dispatchers.IO) { loadFolderByMsgLoadKey(msgLoadKey) } ?: throw FolderNotExistsException()
                    folder.writeChunk(pageSize)
                }

                val message = loadMessageByKey(msgLoadKey) ?: throw MessageNotExistsException()
                message as ENTMessage
                MessageLoadKey.Uuid(message.accountEmail, message.uuid, null)
            }
        }
    }

    /**
     * Returns the folders the message can be moved to, computed on the IO dispatcher.
     */
    suspend fun loadFolders(message: MailMessage): List<AttachmentHandle> {
        return withContext(viewModelScope.coroutineContext + Dispatchers.IO) {
            foldersCouldMoveTo(message)
        }
    }

    /**
     * As with delete, the move starts only when the flow is first collected, and the StateFlow
     * starts as Running. The states that follow come from MoveMessagesFlow, which receives this
     * flow's collector.
     */
    fun moveDirectFlow(
        messages: List<MailMessage>,
        toFolder: AttachmentHandle
    ): StateFlow<WorkState<Nothing>> = flow<WorkState<Nothing>> {
        MoveMessagesFlow(messages, this@MessageViewModel, toFolder).invoke(this)
    }.stateIn(
        viewModelScope + Dispatchers.IO, SharingStarted.Lazily, WorkState.running()
    )

    /**
     * Emits Empty for a null message and Failed for a missing account. Otherwise it emits
     * WaitingDetail or WaitingInlineAtt, then Running, then AllReady. The waiting states carry no
     * attachments and no invite; only AllReady has both. An exception, e.g. from loadDetail, is
     * logged and ends the flow with a Failed state.
     */
    fun messageDetailFlow(messageLoadKey: MessageLoadKey.Uuid): Flow<MessageState> {
        // Both flows are keyed by the uuid. combineTransform runs the whole block again for each
        // new pair, so a changed invite or message rebuilds the detail and repeats the waiting
        // states.
        val messageFlow = messageRepo.messageFlow(messageLoadKey.email, messageLoadKey.uuid)
        val iCalFlow = calendarRepo.singleICalByMsgFlow(messageLoadKey.uuid)
        val tag = "messageDetailFlow"
        return messageFlow.combineTransform(iCalFlow) { message: MailMessage?, invite: SmiCalendarInvite? ->
            if (message == null) {
                emit(MessageState.Empty(Empty()))
                return@combineTransform
            }
            val account = message.account
            if (account == null) {
                emit(MessageState.Failed(WorkState.failed(AccountNotExistsInDbException(message.accountEmail))))
                return@combineTransform
            }
            // A body already on disk skips fetchDetails.
            if (message.localFile.exists()) {
                val atts = message.attachments
                if (atts.isNotEmpty()) {
                    // Only inline attachments whose local file is absent are awaited. For example,
                    // with three inline images of which one is cached, two downloads are started
                    // and waited for.
                    val inlineAtts = atts.filter { it.isInline && it.getFile(false)?.exists() != true }
                    if (inlineAtts.isNotEmpty()) {
                        emit(
                            MessageState.WaitingInlineAtt(
                                buildMessageDetail(message, account, buildMessageBodyForWeb(message.localFile), emptyList(), null)
                            )
                        )
                        // In this branch, Running follows WaitingInlineAtt and comes just before
                        // the download wait.
                        emit(MessageState.Running(WorkState.running()))
                        suspendUntilInlineCached(inlineAtts)
                    }
                }
                emit(
                    MessageState.AllReady(
                        buildMessageDetail(message, account, buildMessageBodyForWeb(message.localFile), atts, invite)
                    )
                )
                return@combineTransform
            }
            // Without a local file, a model with an empty body is shown first, and only then are
            // the details fetched. The body is read from localFile after fetchDetails.
            emit(MessageState.WaitingDetail(buildMessageDetail(message, account, "", emptyList(), null)))
            emit(MessageState.Running(WorkState.running()))
            message.fetchDetails()
            // Attachments are read after fetchDetails, so the list reflects what the fetch stored
            // on the message.
            val atts = message.attachments
            if (atts.isNotEmpty()) {
                val inlineAtts = atts.filter { it.isInline && it.getFile(false)?.exists() != true }
                if (inlineAtts.isNotEmpty()) {
                    emit(
                        MessageState.WaitingInlineAtt(
                            buildMessageDetail(message, account, buildMessageBodyForWeb(message.localFile), emptyList(), null)
                        )
                    )
                    suspendUntilInlineCached(inlineAtts)
                }
            }
            emit(
                MessageState.AllReady(
                    buildMessageDetail(message, account, buildMessageBodyForWeb(message.localFile), atts, invite)
                )
            )
        }.catch { e ->
            SMLog.defaultLog.errorWithThrowable(tag, e)
            emit(MessageState.Failed(WorkState.failed(e)))
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Fetches the details again on IO and returns a failed Result instead of throwing. It emits no
     * detail state itself.
     */
    suspend fun reloadDetail(message: MailMessage): Result<Unit> {
        return withContext(Dispatchers.IO) {
            runCatching<Unit> {
                message.fetchDetails()
            }
        }
    }

    /**
     * messageDetailFlow never emits Idle. Every other state wraps a WorkState of
     * MessageDetailModel.
     */
    sealed class MessageState() {
        object Idle : MessageState()
        data class Empty(val state: app.listing.state.Empty<MessageDetailModel>) : MessageState()
        data class Failed(val state: app.listing.state.Failed<MessageDetailModel>) : MessageState()
        data class Running(val state: app.listing.state.Running<MessageDetailModel>) : MessageState()
        data class AllReady(val state: Success<MessageDetailModel>) : MessageState()
        data class WaitingInlineAtt(val state: Success<MessageDetailModel>) : MessageState()
        data class WaitingDetail(val state: Success<MessageDetailModel>) : MessageState()
    }

    /**
     * Undo: the pending actions are dropped before the repository carries them out.
     */
    suspend fun undoDeletes(optionKeys: List<MessageAction.ActionKey>) {
        // Suspends on IO until flushOptions returns for the given keys.
        withContext(Dispatchers.IO) {
            messageRepo.flushOptions(optionKeys)
        }
    }

}
