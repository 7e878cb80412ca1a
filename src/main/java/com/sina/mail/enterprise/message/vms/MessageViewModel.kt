package com.sina.mail.enterprise.message.vms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import attachments.AttachmentItem
import com.sina.mail.base.widget.SwipeLayout
import com.sina.mail.common.log.SMLog
import com.sina.mail.common.utils.DateTimeUtils
import com.sina.mail.core.AccountNotExistsInDbException
import com.sina.mail.core.FolderNotExistsException
import com.sina.mail.core.MailCore
import com.sina.mail.core.MailMessage
import com.sina.mail.core.MessageNotExistsException
import com.sina.mail.core.MessageOption
import com.sina.mail.core.MessageSelection
import com.sina.mail.core.SMAccount
import com.sina.mail.core.SMAttachment
import com.sina.mail.core.SMCalendarInvite
import com.sina.mail.core.SMContact
import com.sina.mail.core.SMFolder
import com.sina.mail.core.repo.SMAccountRepoImpl
import com.sina.mail.core.repo.SMAttachmentRepoImpl
import com.sina.mail.core.repo.SMContactRepoTotalImpl
import com.sina.mail.core.repo.SMFolderRepoImpl
import com.sina.mail.core.repo.SMICalendarRepoImpl
import com.sina.mail.core.repo.SMMessageRepoImpl
import com.sina.mail.core.repo.SMUidMessageRepo
import com.sina.mail.core.transfer.download.DownloadManager
import com.sina.mail.core.utils.FileUtil
import com.sina.mail.ixnovik.ENTMessage
import com.sina.mail.ixnovik.database.entity.toEntMessage
import com.sina.mail.ixnovik.repo.ENTMessageRepo
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.address.formatRecipientsSummary
import com.sina.mail.enterprise.address.resolveNameFromList
import com.sina.mail.enterprise.attachment.collection.AttCollectionRepo
import com.sina.mail.enterprise.common.findEnterpriseAccount
import com.sina.mail.enterprise.message.MessageListCondition
import com.sina.mail.enterprise.message.MessageLoadKey
import downloads.DownloadFilter
import html.HtmlParser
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
import logging.Logger
import app.message.MessageDetailModel
import app.message.MessageEnvelopeItem
import resultstate.EmptyState
import resultstate.FailedState
import resultstate.ResultState
import resultstate.RunningState
import resultstate.SuccessState
import strings.orIfEmpty

class MessageViewModel : ViewModel() {

    val pageSize = 20

    val accountRepo: SMAccountRepoImpl = MailCore.accountRepo()
    val messageRepo: SMMessageRepoImpl = MailCore.messageRepo()
    val folderRepo: SMFolderRepoImpl = MailCore.folderRepo
    val contactRepo: SMContactRepoTotalImpl = MailCore.contactRepo()
    val calendarRepo: SMICalendarRepoImpl = MailCore.calendarRepo()
    val attachmentRepo: SMAttachmentRepoImpl = MailCore.attachmentRepo()
    val attCollectionRepo: AttCollectionRepo = AttCollectionRepo

    private fun buildMessageModels(
        pageResult: List<MailMessage>,
        swipeBtns: List<SwipeLayout.SwipeBtn>,
        contactMap: Map<String, List<SMContact>>
    ): List<MessageEnvelopeItem> {

        if (pageResult.isEmpty()) return listOf()

        // Newest first; items are built after sorting, so output order is by date, not repository
        // order.
        return pageResult.sortedByDescending { it.date }.map { msg: MailMessage ->

            val attCache = attachmentRepo.hasAttFlagListCache

            // With an empty cache every message shows its own attachments. With a non-empty cache,
            // a message without flag 4 shows none. A flagged message uses its cached list when its
            // uuid is a key, an empty list if that entry is null, and its own attachments
            // otherwise.
            val atts = when {
                attCache.isEmpty() -> {
                    msg.attachments
                }
                msg.hasFlag(4) -> {
                    if (attCache.keys.contains(msg.uuid))
                        attCache[msg.uuid] ?: emptyList()
                    else
                        msg.attachments
                }
                else -> emptyList()
            }.mapNotNull { att ->
                //remove inline attachments for list displaying
                if (!att.isInline) {
                    // The collected state is read once per build; these flows do not combine
                    // collectedKeys, so a later change shows only when messages or contacts emit
                    // again.
                    AttachmentItem(att, attCollectionRepo.collectedKeys.value.contains(att.key), null)
                } else null
            }

            val displaySwipeBtns = swipeBtns.map {
                // Only the button keyed "star" is adjusted per message; every other button is
                // passed through unchanged.
                if (it.key == "star") {
                    it.copy(isSelected = msg.hasFlag(2))
                } else it
            }

            // Null when no contacts are known for this account; the address helpers receive that
            // null.
            val contacts = contactMap[msg.email]
            val sketch = msg.sketch
            val isRead = msg.hasFlag(1)
            var isStarred = msg.hasFlag(2)
            val hasAtts = msg.hasFlag(4)
            val hasMeeting = msg.hasFlag(128)
            val addrBundle = msg.addresses
            val folderStandard = msg.folderStandard

            // drafts and sent show the recipients, other folders show the sender
            val addrDisplay = if (folderStandard == "drafts" || folderStandard == "sent") {
                addrBundle.formatRecipientsSummary(contacts).orIfEmpty("\u5c1a\u672a\u586b\u5199\u6536\u4fe1\u4eba")
            } else {
                val fromName = addrBundle.from.firstOrNull()?.resolveNameFromList(contacts) ?: ""
                fromName.orIfEmpty("\u672a\u77e5\u53d1\u4fe1\u4eba")
            }

            val timeDisplay = DateTimeUtils.scopeFormat(msg.date)
            val subjectDisplay = msg.subject.orIfEmpty(ENTApp.INSTANCE.getString(R.string.empty_subject))
            val summaryDisplay = sketch.orIfEmpty(ENTApp.INSTANCE.getString(R.string.empty_sketch))
            // Drafts are always shown as read and never starred, whatever their flags say.
            val readDisplay = if (msg.folderStandard != "drafts") isRead else true
            if (msg.folderStandard == "drafts") {
                isStarred = false
            }

            MessageEnvelopeItem(
                msg.uuid,
                msg.messageId,
                msg.folderStandard,
                msg.email,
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

    private fun buildMessageBodyForWeb(file: File): String {
        if (file.exists()) {
            try {
                val doc = HtmlParser.parse(file)
                // Tables whose parent already carries data-wrap are left as they are, so they are
                // not wrapped twice.
                for (element in doc.body().W("table")) {
                    // wrap each table once so the web page can scroll it
                    if (element.parent()?.hasAttr("data-wrap") != true) {
                        element.wrap("<div data-wrap='wrap'></div>")
                    }
                }
                // Only the inner HTML of body is returned; the head is dropped.
                return doc.body().html()
            } catch (t1: Throwable) {
                SMLog.error(t1, "buildMessageBodyForWeb t1")
                try {
                    return file.readText()
                } catch (t2: Throwable) {
                    SMLog.error(t2, "buildMessageBodyForWeb t2")
                }
            }
        }
        return ""
    }

    private fun buildMessageDetail(
        message: MailMessage,
        account: SMAccount,
        body: String,
        attachments: List<SMAttachment>,
        invite: SMCalendarInvite?
    ): SuccessState<MessageDetailModel> {
        Logger.info("MsgDetailFlow", "emit detail empty body ${body.isEmpty()}")
        val attItems = attachments.map { att ->
            AttachmentItem(att, attCollectionRepo.collectedKeys.value.contains(att.key), null)
        }
        val addrBundle = message.addresses
        val uuid = message.uuid
        val messageId = message.messageId
        val folderStandard = message.folderStandard
        // The detail passes no contact list, so names come only from the addresses themselves.
        val fromName = addrBundle.from.firstOrNull()?.resolveNameFromList(null) ?: ""
        val recipients = addrBundle.formatRecipientsSummary(null)
        val timeDisplay = DateTimeUtils.scopeFormat(message.date)
        val subject = message.subject
        val sketch = message.sketch
        val flags = message.flags
        var html = ""
        // If the template asset cannot be read, html stays "" and the model is still returned.
        try {
            val stream = ENTApp.INSTANCE.assets.open("webbase/detail.html")
            html = FileUtil.readString(stream).replace("<!--CON-TEN-T-->", body)
        } catch (e: Exception) {
        }
        val model = MessageDetailModel(
            uuid, messageId, folderStandard, account, fromName, recipients, timeDisplay,
            subject, sketch, flags, addrBundle, html, attItems, invite
        )
        model.message = message
        return ResultState.success(model)
    }

    private fun loadMessageByKey(key: MessageLoadKey): MailMessage? {
        return when (key) {
            is MessageLoadKey.Uuid -> messageRepo.findMessage(key.email, key.uuid)
            is MessageLoadKey.SinaMid -> {
                // Throws ClassCastException if the account's repo is not an ENTMessageRepo. In
                // convertMessageLoadKey that ends up in the failed Result.
                val repo = MailCore.accountContext(key.email).messageRepo as ENTMessageRepo
                repo.dao.getMessageByMid(key.folderId, key.email, key.mid)?.toEntMessage()
            }
            is MessageLoadKey.ImapUid -> {
                val repo = MailCore.accountContext(key.email).messageRepo as SMUidMessageRepo
                repo.getMessageByUid(key.uid, key.email, key.folderPath)
            }
        }
    }

    private suspend fun suspendUntilInlineCached(inlineAtts: List<SMAttachment>) {
        // Duplicate keys collapse; insertion order is kept.
        val keys = inlineAtts.mapTo(LinkedHashSet()) { it.key }
        DownloadManager.taskFlow(DownloadFilter.Keys(keys))
            .onStart {
                Logger.info("MsgDetailFlow", "suspendUntilInlineCached wait ${inlineAtts.size}")
            }
            .drop(1)
            .firstOrNull { it.isEmpty() }
        Logger.info("MsgDetailFlow", "suspendUntilInlineCached finish")
    }

    private suspend fun loadFolderByMsgLoadKey(key: MessageLoadKey): SMFolder? {
        return withContext(Dispatchers.IO) {
            folderRepo.findFolder(key)
        }
    }

    /**
     * Cold flow: each collection runs one repository call on IO and emits its single result.
     */
    fun loadMore(filter: MessageListCondition): Flow<ResultState> = flow<ResultState> {
        emit(messageRepo.loadMore(filter.selection, pageSize))
    }.flowOn(Dispatchers.IO)

    fun refresh(filter: MessageListCondition): Flow<ResultState> = flow<ResultState> {
        emit(messageRepo.refresh(filter.selection, pageSize))
    }.flowOn(Dispatchers.IO)

    fun messageModelFlow(
        condition: MessageListCondition,
        baseSwipeBtn: List<SwipeLayout.SwipeBtn>
    ): Flow<List<MessageEnvelopeItem>> {
        // Rebuilt whenever messages or contacts emit; equal lists are not re-emitted.
        return messageRepo.messagesFlow(condition.selection)
            .combine(
                contactRepo.contactsByEmailFlow
            ) { list, map -> buildMessageModels(list, baseSwipeBtn, map) }
            .distinctUntilChanged().flowOn(Dispatchers.IO)
    }

    fun searchMessageModelFlow(selection: MessageSelection): Flow<List<MessageEnvelopeItem>> {

        // Checked when the flow is created, not when it is collected; throws
        // IllegalArgumentException.
        require(!selection.condition.keywords.isNullOrEmpty()) {
            "keywords null or empty"
        }

        return messageRepo.messagesFlow(selection)
            .combine(
                contactRepo.contactsByEmailFlow
            ) { list, map -> buildMessageModels(list, listOf(), map) }
            .distinctUntilChanged().flowOn(Dispatchers.IO)
    }

    fun opMessageFlagWithoutState(flag: Int, msgList: List<MailMessage>, value: Boolean) {

        viewModelScope.launch {
            messageRepo.markFlag(msgList, flag, value)
        }

    }

    /**
     * Lazily: the delete starts on first collection, not on this call, and starts with running. It
     * runs in viewModelScope, so it continues until the view model is cleared even if the
     * collector stops. Each call builds a new flow.
     */
    fun delete(messages: List<MailMessage>, force: Boolean): StateFlow<ResultState> = flow<ResultState> {
        emit(messageRepo.delete(messages, force))
    }.stateIn(
        viewModelScope + Dispatchers.IO, SharingStarted.Lazily, ResultState.running()
    )

    suspend fun addMessageOptionDelay(options: List<MessageOption>) {
        // Passed to the repository as the delay for these options.
        val delayMillis = 5000L
        withContext(Dispatchers.IO) {
            messageRepo.addOptions(options, delayMillis)
        }
    }

    suspend fun convertMessageLoadKey(srcMsgLoadKey: MessageLoadKey): Result<MessageLoadKey.Uuid> {
        // Uuid keys need no lookup. Because of this, the else branch below is never reached.
        if (srcMsgLoadKey is MessageLoadKey.Uuid) {
            return Result.success(srcMsgLoadKey)
        }
        return withContext(Dispatchers.IO) {
            runCatching {
                // If an enterprise account matches, its email replaces the key's email; otherwise
                // the key is used unchanged.
                val msgLoadKey: MessageLoadKey = accountRepo.findEnterpriseAccount(srcMsgLoadKey.email)
                    ?.let { account ->
                        when (srcMsgLoadKey) {
                            is MessageLoadKey.ImapUid -> srcMsgLoadKey.copy(email = account.email)
                            is MessageLoadKey.SinaMid -> srcMsgLoadKey.copy(email = account.email)
                            else -> throw UnsupportedOperationException("should not happen")
                        }
                    }
                    ?: srcMsgLoadKey

                // When the message is not stored locally, one page of its folder is loaded and the
                // lookup is retried. A missing folder or message becomes a failed Result.
                if (loadMessageByKey(msgLoadKey) == null) {
                    val folder = loadFolderByMsgLoadKey(msgLoadKey) ?: throw FolderNotExistsException()
                    folder.loadMessages(pageSize)
                }

                val message = loadMessageByKey(msgLoadKey) ?: throw MessageNotExistsException()
                // A message that is not an ENTMessage throws ClassCastException, which runCatching
                // turns into a failure.
                message as ENTMessage
                MessageLoadKey.Uuid(message.email, message.uuid, null)
            }
        }
    }

    suspend fun foldersCouldMoveTo(message: MailMessage): List<SMFolder> {
        // Uses viewModelScope's context, so the work is cancelled when the view model is cleared.
        return withContext(viewModelScope.coroutineContext + Dispatchers.IO) {
            MailCore.folderRepo.foldersCouldMoveTo(message)
        }
    }

    fun move(
        messages: List<MailMessage>,
        toFolder: SMFolder
    ): StateFlow<ResultState> = flow<ResultState> {
        emit(messageRepo.move(messages, toFolder))
    }.stateIn(
        viewModelScope + Dispatchers.IO, SharingStarted.Lazily, ResultState.running()
    )

    /**
     * Emits Empty for a null message and Failed for a missing account. Otherwise it emits
     * WaitingDetail or WaitingInlineAtt, then Running, then AllReady. The waiting states carry no
     * attachments and no invite; only AllReady has both. An exception, e.g. from loadDetail, is
     * logged and ends the flow without a Failed state.
     */
    fun messageDetailFlow(messageLoadKey: MessageLoadKey.Uuid): Flow<MessageState> {
        val messageFlow = messageRepo.messageFlow(messageLoadKey.email, messageLoadKey.uuid)
        val iCalFlow = calendarRepo.singleICalByMsgFlow(messageLoadKey.uuid)
        val tag = "messageDetailFlow"
        return messageFlow.combineTransform(iCalFlow) { message: MailMessage?, invite: SMCalendarInvite? ->
            if (message == null) {
                emit(MessageState.Empty(EmptyState()))
                return@combineTransform
            }
            val account = message.account
            if (account == null) {
                emit(MessageState.Failed(ResultState.failed(AccountNotExistsInDbException(message.email))))
                return@combineTransform
            }
            // A body already on disk skips loadDetail.
            if (message.bodyFile.exists()) {
                val atts = message.attachments
                if (atts.isNotEmpty()) {
                    // Only inline attachments that are not cached yet are waited for; AllReady
                    // still carries every attachment.
                    val inlineAtts = atts.filter { it.isInline && !it.isCached }
                    if (inlineAtts.isNotEmpty()) {
                        emit(
                            MessageState.WaitingInlineAtt(
                                buildMessageDetail(message, account, buildMessageBodyForWeb(message.bodyFile), emptyList(), null)
                            )
                        )
                        // Running is the last state before the wait, so it is what collectors see
                        // while inline images download.
                        emit(MessageState.Running(ResultState.running()))
                        suspendUntilInlineCached(inlineAtts)
                    }
                }
                emit(
                    MessageState.AllReady(
                        buildMessageDetail(message, account, buildMessageBodyForWeb(message.bodyFile), atts, invite)
                    )
                )
                return@combineTransform
            }
            // the detail is loaded the same way in both cases
            if (message.isDetailLoading) {
                emit(MessageState.WaitingDetail(buildMessageDetail(message, account, "", emptyList(), null)))
                emit(MessageState.Running(ResultState.running()))
                message.loadDetail()
                val atts = message.attachments
                if (atts.isNotEmpty()) {
                    val inlineAtts = atts.filter { it.isInline && !it.isCached }
                    if (inlineAtts.isNotEmpty()) {
                        emit(
                            MessageState.WaitingInlineAtt(
                                buildMessageDetail(message, account, buildMessageBodyForWeb(message.bodyFile), emptyList(), null)
                            )
                        )
                        suspendUntilInlineCached(inlineAtts)
                    }
                }
                emit(
                    MessageState.AllReady(
                        buildMessageDetail(message, account, buildMessageBodyForWeb(message.bodyFile), atts, invite)
                    )
                )
            } else {
                emit(MessageState.WaitingDetail(buildMessageDetail(message, account, "", emptyList(), null)))
                emit(MessageState.Running(ResultState.running()))
                // Any attachment state read before this point may be stale; attachments are read
                // again after loading.
                message.loadDetail()
                val atts = message.attachments
                if (atts.isNotEmpty()) {
                    val inlineAtts = atts.filter { it.isInline && !it.isCached }
                    if (inlineAtts.isNotEmpty()) {
                        emit(
                            MessageState.WaitingInlineAtt(
                                buildMessageDetail(message, account, buildMessageBodyForWeb(message.bodyFile), emptyList(), null)
                            )
                        )
                        suspendUntilInlineCached(inlineAtts)
                    }
                }
                emit(
                    MessageState.AllReady(
                        buildMessageDetail(message, account, buildMessageBodyForWeb(message.bodyFile), atts, invite)
                    )
                )
            }
        }.catch { e ->
            SMLog.error(e, tag)
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Errors from loadDetail come back as a failed Result instead of being thrown.
     */
    suspend fun reloadDetail(message: MailMessage): Result<Unit> {
        return withContext(Dispatchers.IO) {
            runCatching<Unit> {
                message.loadDetail()
            }
        }
    }

    /**
     * Idle is not emitted by messageDetailFlow.
     */
    sealed class MessageState() {
        object Idle : MessageState()
        data class Empty(val state: EmptyState<MessageDetailModel>) : MessageState()
        data class Failed(val state: FailedState<MessageDetailModel>) : MessageState()
        data class Running(val state: RunningState<MessageDetailModel>) : MessageState()
        data class AllReady(val state: SuccessState<MessageDetailModel>) : MessageState()
        data class WaitingInlineAtt(val state: SuccessState<MessageDetailModel>) : MessageState()
        data class WaitingDetail(val state: SuccessState<MessageDetailModel>) : MessageState()
    }

    suspend fun removeMessageOption(optionKeys: List<MessageOption.Key>) {
        withContext(Dispatchers.IO) {
            messageRepo.removeOptions(optionKeys)
        }
    }

}
