/*
 * Merges the message repos of every provider into one repo. Reads gather results from each
 * provider repo and sort them. Writes group messages or action keys by account email and hand each
 * group to the repo that findProvider returns for that email. Observation uses combine over the
 * provider flows, and the instance holds shared StateFlows for inbox and flag-2 selections.
 * Delayed actions are stored first, then a DelayedOptions runnable is posted on a main-looper
 * handler; pendingOptions tracks at most one batch under the instance monitor. Background detail
 * sync runs under a mutex, so passes do not overlap.
 */
package com.sina.mail.core.repo

import android.os.Handler
import android.os.Looper
import app.database.entity.UnreadCountInFolder
import com.sina.mail.common.log.SMLog
import com.sina.mail.core.AttachmentHandle
import com.sina.mail.core.MailCore
import com.sina.mail.core.MailMessage
import com.sina.mail.core.MessageAction
import com.sina.mail.core.MessageRegion
import com.sina.mail.core.MessageSelection
import com.sina.mail.core.utils.FlowInitEmptyList
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Combines the message repos of all providers, delegating message operations to the repo
 * of the account each message belongs to.
 */
class SMMessageRepoImpl(private val mailCore: MailCore.ProviderRegistry) : MessageRepo {

    /**
     * Built once, when the instance is created, from the providers list as it is at that moment.
     */
    private val repos = mailCore.providers.map { it.messageRepo }

    override suspend fun handleAllMessageOption() {
        repos.forEach { it.handleAllMessageOption() }
    }

    /**
     * Provider lists are appended in repos order and then sorted into one list.
     */
    override fun loadMessages(): List<MailMessage> = ArrayList<MailMessage>().apply {
        repos.forEach { addAll(it.loadMessages()) }

        // A list of zero or one message is already in order, so sorting is skipped.
        if (size > 1) {
            sortWith(MessageDateDescComparator<Any>())
        }
    }

    override fun observeMessages(): Flow<List<UnreadCountInFolder>> {
        return allMessagesFlow
    }

    /**
     * combine emits only after every provider flow has emitted once; fold then appends the lists
     * in repos order. Eager start keeps this flow collected from construction on.
     */
    private val allMessagesFlow: StateFlow<List<UnreadCountInFolder>> = combine(repos.map { it.observeMessages() }) {
        it.fold(mutableListOf<UnreadCountInFolder>()) { acc, list -> acc.apply { addAll(list) } }
    }.stateIn(
        scope = CoroutineScope(Dispatchers.IO),
        started = SharingStarted.Eagerly,
        initialValue = FlowInitEmptyList
    )


    /**
     * observe inbox folder's messages
     */
    private val allInboxFlow: Lazy<StateFlow<List<MailMessage>>> = lazy {
        // lazy defers building the shared inbox flow until the first inbox request; Lazily then
        // starts the upstream at the first subscriber and keeps it running.
        combineSubFlow(MessageSelection.INBOX).stateIn(
            scope = CoroutineScope(Dispatchers.IO),
            started = SharingStarted.Lazily,
            initialValue = FlowInitEmptyList
        )
    }

    /**
     * observe messages by [MessageSelection]
     */
    override fun messagesFlow(selection: MessageSelection): Flow<List<MailMessage>> = with(selection.region) {
        // Null unless the region is Flags, so the flags == 2 branch can only match Flags regions.
        val flags = (selection.region as? MessageRegion.Flags)?.flags
        when {
            this is MessageRegion.FolderType && type == "inbox" -> {
                // All inbox selections share one combined flow, and each caller applies its own
                // filterMessages on top.
                allInboxFlow.value.map {
                    selection.filterMessages(it)
                }
            }
            this is MessageRegion.Flags && flags == 2 -> {
                flaggedMessagesFlow.map {
                    selection.filterMessages(it)
                }
            }
            // A FolderUuid belongs to a single account, so only that provider's repo is asked.
            this is MessageRegion.FolderUuid -> {
                val provider = mailCore.findProvider(email)
                val repo = provider.messageRepo
                repo.messagesFlow(selection)
            }
            else -> {
                // Any other region builds a new combined flow on each call, with no sharing.
                combineSubFlow(selection)
            }
        }
    }

    /**
     * Started eagerly, so it collects the FLAGGED flows of every repo from construction on.
     */
    private val flaggedMessagesFlow = combineSubFlow(MessageSelection.FLAGGED).stateIn(
        scope = CoroutineScope(Dispatchers.IO),
        started = SharingStarted.Eagerly,
        initialValue = FlowInitEmptyList
    )

    /**
     * forceDeleteHistory deletes for good; otherwise messages go to the trash, and those already in
     * the trash are deleted for good.
     */
    override suspend fun deleteMessages(messages: List<MailMessage>, forceDeleteHistory: Boolean) {
        if (messages.isEmpty()) return

        // For example, three messages from one account and one from another lead to two repo
        // calls.
        messages.groupBy {
            it.accountEmail
        }.forEach { (accountEmail, messages) ->
            val repo = mailCore.findProvider(accountEmail).messageRepo
            repo.deleteMessages(messages, forceDeleteHistory)
        }
    }

    suspend fun handleMessageOption(keys: List<MessageAction.ActionKey>) {
        keys.groupBy { it.accountEmail }.forEach { (accountEmail, keys) ->
            val repo = mailCore.findProvider(accountEmail).messageRepo
            repo.handleMessageOption(keys)
        }
    }

    fun insertMessageOptions(options: List<MessageAction>) {
        options.groupBy { it.key.accountEmail }.forEach { (accountEmail, actions) ->
            val repo = mailCore.findProvider(accountEmail).messageRepo
            repo.insertMessageOptions(actions)
        }
    }

    fun getMessage(email: String, uuid: String): MailMessage? {
        val repo = mailCore.findProvider(email).messageRepo
        return repo.getMessage(email, uuid)
    }

    fun messageFlow(email: String, uuid: String): Flow<MailMessage?> {
        val repo = mailCore.findProvider(email).messageRepo
        return repo.messageFlow(email, uuid)
    }

    suspend fun moveMessages(messages: List<MailMessage>, targetUuid: AttachmentHandle): Boolean {
        // An empty list returns false without calling any repo.
        val domain = messages.firstOrNull()?.accountEmail ?: return false

        // Every message must share the first message's account, otherwise an
        // IllegalArgumentException is thrown.
        if (messages.any { it.accountEmail != domain }) {
            throw IllegalArgumentException("mot support move messages for multi emails")
        }
        val repo = mailCore.findProvider(domain).messageRepo
        return repo.moveMessages(messages, targetUuid)
    }

    suspend fun opMessagesFlag(msgs: List<MailMessage>, flag: Int, isAdd: Boolean) {
        val totalTag = "opFlag"
        if (msgs.isEmpty()) {
            return
        }
        SMLog.defaultLog.debugWithTag(
            totalTag, "TotalRepo opMessagesFlag start flag:$flag msgSize:${msgs.size} ${Thread.currentThread()}"
        )
        msgs.groupBy {
            it.accountEmail
        }.forEach { (accountEmail, messages) ->
            val repo = mailCore.findProvider(accountEmail).messageRepo
            repo.opMessagesFlag(messages, flag, isAdd)
        }
        SMLog.defaultLog.debugWithTag(
            totalTag, "TotalRepo opMessagesFlag end flag:$flag msgSize:${msgs.size} ${Thread.currentThread()}"
        )
    }

    /**
     * The only batch awaiting its delayed run. It is read and written under this instance's
     * monitor by the synchronized methods and by DelayedOptions.run.
     */
    private var pendingOptions: DelayedOptions? = null

    /**
     * Posted on the handler, or run directly by scheduleOptions. It hands its keys to
     * handleMessageOption in the global sync scope and logs any failure.
     */
    inner class DelayedOptions(
        val optionKeys: List<MessageAction.ActionKey>
    ) : Runnable {
        override fun run() = synchronized(this@SMMessageRepoImpl) {
            pendingOptions?.let {
                // Keys are compared by list equality, so a queued runnable with equal keys is also
                // removed from the handler and cannot run twice.
                if (it.optionKeys == optionKeys) {
                    handler.removeCallbacks(it)
                }
            }

            // launch returns at once; run does not wait for the actions to finish.
            MailCore.globalSyncScope.launch {
                runCatching {
                    handleMessageOption(optionKeys)
                }.onFailure(SMLog.defaultLog::errorFromThrowable)
            }

            // Clears the slot only when it still holds this runnable, so a batch scheduled later
            // is kept.
            if (this == pendingOptions) {
                pendingOptions = null
            }
            // Makes the synchronized block evaluate to Unit, matching run's return type.
            Unit
        }
    }

    @Synchronized
    fun flushOptions(optionKeys: List<MessageAction.ActionKey>) {
        // A queued batch is cancelled only when its keys equal the ones given. The keys are then
        // run synchronously through runOptionKeysTransaction, one call per account.
        pendingOptions?.let {
            if (it.optionKeys == optionKeys) {
                handler.removeCallbacks(it)
                pendingOptions = null
            }
        }

        optionKeys
            .groupBy { it.accountEmail }
            .forEach { (accountEmail, keys) ->
                val repo = mailCore.findProvider(accountEmail).messageRepo
                repo.runOptionKeysTransaction(keys)
            }
    }

    /**
     * Uses the main looper, so posted DelayedOptions runs on the main thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    @Synchronized
    fun scheduleOptions(options: List<MessageAction>, inMillis: Long) {
        pendingOptions?.let {
            // If the previous batch is still queued, it runs now, before the new one is scheduled.
            // The nested synchronized call is reentrant on the same monitor.
            if (handler.hasCallbacks(it)) {
                // if run-command is pending, remove callbacks directly and run that command immediately
                handler.removeCallbacks(it)
                it.run()

                pendingOptions = null
            }
        }

        // The actions are stored before posting, and the runnable carries only their keys.
        insertMessageOptions(options)

        val delayedOptions = DelayedOptions(options.map { it.key })
        pendingOptions = delayedOptions
        handler.postDelayed(delayedOptions, inMillis)
    }

    @Synchronized
    fun handleAllMessageOptionAsync() {
        // The queued batch is cancelled; handleAllMessageOption then runs on every repo.
        pendingOptions?.let {
            handler.removeCallbacks(it)
        }

        MailCore.globalSyncScope.launch {
            runCatching {
                handleAllMessageOption()
            }.onFailure(SMLog.defaultLog::errorFromThrowable)
        }
    }

    /**
     * The result is sorted with MessageDateComparator, while loadMessages uses
     * MessageDateDescComparator.
     */
    private fun combineSubFlow(selection: MessageSelection): Flow<List<MailMessage>> {
        return combine(repos.map { it.messagesFlow(selection) }) {
            ArrayList<MailMessage>().apply {
                it.forEach { addAll(it) }

                if (size > 1) {
                    sortWith(MessageDateComparator<Any>())
                }
            }
        }
    }

    /** start to sync details in background */
    fun startSyncDetailInBg() {
        // Returns at once; the work runs on the bgSyncDetail IO scope.
        bgSyncDetailScope.launch {
            // A second call waits for the lock, so sync passes run one after another.
            bgSyncDetailLock.withLock {
                val messages = loadMessages()
                if (messages.isEmpty()) {
                    return@withLock
                }
                for (message in messages) {
                    try {
                        // Non-network errors are logged and the loop moves on to the next message.
                        message.fetchDetails()
                    } catch (e: Throwable) {
                        SMLog.defaultLog.errorWithTag("${message.uuid} failed", "bgSyncDetail")
                        // a network error stops the whole sync
                        if (e is SocketException || e is SocketTimeoutException || e is UnknownHostException) {
                            // Leaving the loop ends the pass and releases the lock.
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * SupervisorJob keeps one failed sync coroutine from cancelling this scope for later calls.
     */
    private val bgSyncDetailScope by lazy { CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineName("bgSyncDetail")) }
    private val bgSyncDetailLock by lazy { Mutex() }
}
