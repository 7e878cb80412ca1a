/*
 * Builds, loads, saves, sends and deletes local mail drafts for the composer and the draft lists,
 * with almost all of the work done by MailCore.localDraftRepo on Dispatchers.IO. Most methods run
 * the repo call inside runCatching, log any failure and hand it back as a Result rather than
 * throwing. When a save or send fails, the error is unwrapped by GlobalErrorHandler and a tip text
 * is stored on the draft through updateDraftStateText. The reply, send-files, attachment-removal
 * and inline-conversion bodies are top-level functions imported under aliases. The companion
 * builds escaped signature markup and starts attachment file copies on the global sync scope.
 */
package com.sina.mail.enterprise.compose

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.sina.mail.base.widget.SwipeLayout
import androidx.lifecycle.viewModelScope
import app.listing.state.WorkState
import com.sina.mail.common.log.SMLog
import com.sina.mail.core.Attachment
import com.sina.mail.core.LocalDraft
import com.sina.mail.core.MailContent
import com.sina.mail.core.MailCore
import com.sina.mail.core.MailMessage
import com.sina.mail.core.NetworkException
import com.sina.mail.core.NormalDraftAttachment
import com.sina.mail.core.RefFileSource
import com.sina.mail.core.SMAttachment
import com.sina.mail.core.SMRecipient
import com.sina.mail.ixnovik.ENTApiException
import com.sina.mail.ixnovik.ENTSharedAttachment
import com.sina.mail.enterprise.GlobalErrorHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.sina.mail.core.repo.DraftRepo.DraftRepoDefaults.saveDraftDefaults
import com.sina.mail.enterprise.compose.covertDraftAttToInner as covertDraftAttToInnerBody
import com.sina.mail.enterprise.compose.createReplayDraft as createReplayDraftNoRecipientBody
import com.sina.mail.enterprise.compose.createSendFilesDraft as createSendFilesDraftBody
import com.sina.mail.enterprise.compose.removeAtt as removeAttBody
import java.util.concurrent.ConcurrentHashMap

class MessageComposeViewModel : ViewModel() {

    enum class DraftSaveAction {
        /**
         * remote save
         */
        REMOTE_SAVE,

        /**
         * just only save at local db
         */
        JUST_LOCAL_SAVE,

        /**
         * delete local record
         */
        JUST_LOCAL_DELETE
    }

    /**
     * Every draft operation below goes through this one repo instance.
     */
    val repo = MailCore.localDraftRepo

    /**
     * A ConcurrentHashMap lets several coroutines and threads use the map without extra locking;
     * it rejects null keys and values.
     */
    val pendingDrafts = ConcurrentHashMap<String, ConvertProgressHolder>()

    init {
        // The value is read and discarded, so whatever work the getter does happens when the view
        // model is built.
        MailCore.attachmentRepo
    }

    /**
     * Plain markup, not escaped the way buildSignatureHtml escapes its result.
     */
    val signatureAddHtml = "<div id=\"signature-add\" class=\"disabled\" data-hidden=\"false\"><img/></div>"

    /**
     * Failures are logged and returned as a failed Result, so callers never see an exception from
     * the repo here.
     */
    suspend fun createBlankDraft(accountEmail: String, recipient: SMRecipient): Result<LocalDraft> = withContext(Dispatchers.IO){
        kotlin.runCatching {
            repo.createBlankDraft(recipient, accountEmail)
        }.onFailure {
            SMLog.errorFromThrowable(it)
        }
    }

    /**
     * A blank draft of accountEmail, or of the current account when it is null.
     */
    suspend fun createEmptyDraft(accountEmail: String?, recipient: SMRecipient): Result<LocalDraft> = withContext(Dispatchers.IO) {
        // With a null accountEmail and no current account, an empty string is passed on, and the
        // repo decides what happens.
        createBlankDraft(accountEmail ?: MailCore.accountRepo.resolveCurrentAccount()?.email.orEmpty(), recipient)
    }

    /**
     * The composer's intent on a new blank draft of the current account; null when it can't be made.
     */
    suspend fun createComposeIntent(activity: FragmentActivity): Intent? =
        createEmptyDraft(null, SMRecipient.EMPTY).getOrNull()?.let {
            // Only the new draft's uuid goes into the intent; a failed draft gives a null intent
            // instead of an error.
            MessageComposeActivity.ComposeIntentFactory.createNewMailIntent(activity, it.meta.uuid)
        }

    /**
     * List rows of the local drafts (forWhat 0) or of the outbox (forWhat 1).
     */
    suspend fun draftEnvelopFlow(forWhat: Int, swipeButtons: List<SwipeLayout.SwipeBtn>): Flow<List<DraftEnvelopModel>> {
        val metas = draftWithAttFlow(forWhat)
        // The returned flow is cold: draftWithAttFlow is collected only when a caller collects,
        // and the outer collector is handed to DraftEnvelopFlowCollector so that it can emit the
        // built rows.
        return flow { metas.collect(DraftEnvelopFlowCollector(this, swipeButtons)) }
    }

    suspend fun createDraft(accountEmail: String, recipient: SMRecipient, subject: String, body: String): Result<LocalDraft> = withContext(Dispatchers.IO){
        kotlin.runCatching {
            repo.createNewDraft(accountEmail, recipient, subject, body)
        }.onFailure {
            SMLog.errorFromThrowable(it)
        }
    }

    suspend fun createForwardDraft(
        message: MailMessage,
        includeAttachments: Boolean,
        quickReplyText:String?
    ): Result<LocalDraft> = withContext(Dispatchers.IO){
        kotlin.runCatching {
            // Forward passes 2 here where the reply below passes 1, with no recipient, and the
            // filter decides which original attachments are kept.
            repo.saveDraftDefaults(message, SMRecipient.EMPTY, 2, quickReplyText, buildReplayAttFilter(includeAttachments))
        }.onFailure { SMLog.errorFromThrowable(it) }
    }

    suspend fun createReplayDraftToRecipient(
        message: MailMessage,
        recipient: SMRecipient,
        includeAttachments: Boolean,
        quickReplyText:String?,
    ): Result<LocalDraft> = withContext(Dispatchers.IO){
        kotlin.runCatching {
            repo.saveDraftDefaults(message, recipient, 1, quickReplyText, buildReplayAttFilter(includeAttachments))
        }.onFailure {
            SMLog.errorFromThrowable(it)
        }
    }

    suspend fun createReplayDraftNoRecipient(
        message: MailMessage,
        replayAll: Boolean,
        keepOriginalAtt: Boolean,
        extBody:String?,
    ): Result<LocalDraft> = withContext(Dispatchers.IO){
        // The extBody and keepOriginalAtt arguments swap places in the delegated call.
        createReplayDraftNoRecipientBody(message, replayAll, extBody, keepOriginalAtt)
    }

    // Decides which attachments of the original message are carried into the new draft.
    private fun buildReplayAttFilter(includeAttachments: Boolean): (SMAttachment) -> Boolean = { att ->
        includeAttachments || att.isInline
    }

    suspend fun createAttForwardDraft(accountEmail: String, attachments: List<SMAttachment>): Result<LocalDraft> = withContext(Dispatchers.IO) {
        kotlin.runCatching {
            val draft = repo.createBlankDraft(SMRecipient.EMPTY, accountEmail)
            val l = arrayListOf<Attachment>()
            if (attachments.isNotEmpty()) {
                attachments.forEach { att ->
                    if (att is ENTSharedAttachment && att.isNeedPickCode) {
                        l += NormalDraftAttachment.create(
                            filename = att.filename,
                            mimeType = att.mimeType,
                            fileLength = att.fileLength,
                            inline = att.isInline,
                            contentId = att.contentId,
                            refFileSource = RefFileSource.PathSource(
                                att.getFile(false)?.absolutePath.orEmpty(),
                                justMove = false
                            ),
                            localDraftUuid = draft.meta.uuid
                        )
                    } else {
                        val a = att.toDraftAttachment(draft.meta.uuid)
                        // A downloaded copy is marked not downloaded, so the new draft does not
                        // count the original's file as its own.
                        if (a is NormalDraftAttachment && a.isDownloaded) {
                            l += a.copy(isDownloaded = false)
                        } else {
                            l += a
                        }

                    }
                }
                // With an empty list, nothing is added and the blank draft is returned as is.
                repo.addAttachments(draft.meta.uuid, l)
            }
            // If the draft can't be read back, the !! throws inside runCatching and the caller
            // gets a failed Result.
            repo.getDraft(draft.meta.uuid)!!
        }.onFailure { SMLog.errorFromThrowable(it) }
    }

    suspend fun appendAttFromRef(draftUuid: String, atts: ArrayList<SMAttachment>) = withContext(Dispatchers.IO) {
        kotlin.runCatching {
            // Each reference attachment is converted for the target draft, and the Result wraps
            // whatever addAttachments returns.
            val l = atts.map { att -> att.toDraftAttachment(draftUuid) }
            repo.addAttachments(draftUuid, l)
        }.onFailure { SMLog.errorFromThrowable(it) }
    }

    suspend fun createSendFilesDraft(accountEmail: String, paths: List<String>): Result<LocalDraft> = withContext(Dispatchers.IO){
        createSendFilesDraftBody(accountEmail, paths)
    }

    /**
     * Runs on Dispatchers.IO like the other repo calls: the list calls it from the main thread.
     */
    suspend fun deleteDraft(draftUuid: String): Result<Any> {
        return kotlin.runCatching {
            withContext(Dispatchers.IO) { repo.deleteDraft(draftUuid) }
        }.onFailure {
            SMLog.errorFromThrowable(it)
        }
    }

    suspend fun getDraftFromRemote(message: MailMessage): Result<LocalDraft> = withContext(Dispatchers.IO) {
        kotlin.runCatching {
            repo.loadOrCreateDraft(message)
        }.onFailure {SMLog.errorFromThrowable(it)}
    }

    /**
     * Unlike the create methods, this does not catch errors, so repo exceptions reach the caller.
     */
    suspend fun loadDraft(uuid: String) = withContext(Dispatchers.IO) {
        return@withContext repo.getDraft(uuid)
    }

    suspend fun loadDraftWithAttachments() = withContext(Dispatchers.IO){
        // Always the local-drafts list (forWhat 0), never the outbox.
        draftWithAttFlow(0)
    }

    /**
     * The state text is stored before the error is logged and rethrown, so the caller gets an
     * exception here, not a Result.
     */
    suspend fun remoteSave(draft: LocalDraft) {
        kotlin.runCatching {
            withContext(Dispatchers.IO) { repo.remoteSave(draft) }
        }.onFailure {err->
            val error = GlobalErrorHandler.unwrapError(err)
            updateDraftStateText(draft.meta.uuid, error, "邮件保存失败")
            SMLog.errorFromThrowable(error)
            throw error
        }
    }

    suspend fun remoteSaveByUuid(uuid: String): Result<Unit> {
        // No logging and no state text on failure; the caller only gets the failed Result.
        return kotlin.runCatching {
            withContext(Dispatchers.IO) { repo.remoteSaveByUuid(uuid) }
        }
    }

    fun remoteSaveNoResult(uuid: String) {
        // Runs in viewModelScope, so it is cancelled when the view model is cleared, and its
        // Result is dropped.
        viewModelScope.launch {
            remoteSaveByUuid(uuid)
        }
    }

    suspend fun send(draft: LocalDraft): Result<Unit> {
        // Unlike remoteSave, failures come back as a failed Result after the tip text is stored.
        try {
            withContext(Dispatchers.IO) { repo.sendDraft(draft) }
            return Result.success(Unit)
        } catch (err: Throwable) {
            val error = GlobalErrorHandler.unwrapError(err)
            SMLog.errorFromThrowable(error)
            updateDraftStateText(draft.meta.uuid, error, "邮件发送失败")
            return Result.failure(error)
        }
    }

    suspend fun sendByUuid(uuid: String): Result<Unit> {
        try {
            withContext(Dispatchers.IO) { repo.sendByUuid(uuid) }
            return Result.success(Unit)
        } catch (err: Throwable) {
            val error = GlobalErrorHandler.unwrapError(err)
            SMLog.errorFromThrowable(error)
            updateDraftStateText(uuid, error, "邮件发送失败", )
            return Result.failure(error)
        }
    }

    /**
     * The error is mapped to a tip and written to the draft. For example, an ENTApiException with
     * a null message gives the default, and a NetworkException always gives the fixed network
     * text. A failure of the write itself is returned, not thrown.
     */
    suspend fun updateDraftStateText(
        uuid: String,
        error: Throwable,
        default: String
    ): Result<Unit> {
        return kotlin.runCatching{
            val tip = when (error) {
                is ENTApiException -> {
                    error.message ?: default
                }

                is NetworkException -> {
                    "网络连接失败，请稍后再试"
                }

                else -> {
                    default
                }
            }
            withContext(Dispatchers.IO) { repo.updateStateText(uuid, tip) }
        }
    }

    fun sendNoResult(uuid: String) {
        // Like remoteSaveNoResult, this is tied to viewModelScope and drops the Result.
        viewModelScope.launch { sendByUuid(uuid) }
    }

    /**
     * A cold flow that emits running and then success or failed. There is no withContext here, so
     * deleteDrafts runs on the collector's context.
     */
    fun delete(draftUuids: List<String>): Flow<WorkState<Nothing>> = flow {
        emit(WorkState.running())
        kotlin.runCatching {
            repo.deleteDrafts(draftUuids)
            emit(WorkState.success(null))
        }.onFailure {
            emit(WorkState.failed(it))
            SMLog.errorFromThrowable(it)
        }
    }

    suspend fun removeAtt(att: Attachment): Result<Unit> = withContext(Dispatchers.IO) {
        // The false flag is passed to the shared body, and map { } turns its value into Unit.
        return@withContext removeAttBody(att, false).map { }
    }

    suspend fun covertDraftAttToInner(draftAtt: Attachment): Result<Unit> = withContext(Dispatchers.IO) {
        // The body's result value is dropped so that only success or failure reaches the caller.
        return@withContext covertDraftAttToInnerBody(draftAtt).map { }
    }

    companion object {
        /**
         * Backslashes are doubled first, so the backslashes later added before quotes and newlines
         * are not doubled again. For example, it's becomes it\'s and a line break becomes \n.
         */
        @JvmStatic
        fun buildSignatureHtml(sig: MailContent): String {
            // Backslashes are doubled, single quotes become \' and newlines become the two characters
            // \n, so the markup fits on one line inside a single-quoted string. The signature
            // content is inserted with no other escaping.
            return """<div id="signature-area" data-hidden="false">
    <div class="divide"></div>
    <div class="text" contenteditable="true">
        ${sig.content}
    </div>
    <div class="button disabled">更换签名<img/></div>
</div>""".replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
        }


        /**
         * 拷贝附件
         *
         * @param draftAtt 与草稿关联的附件实例
         */
        @JvmStatic
        fun copyAttachmentRef(draftAtt: Attachment) {
            // Started on MailCore.globalSyncScope, so the copy is not tied to this view model's
            // lifecycle, and the call returns before the copy finishes.
            MailCore.globalSyncScope.launch { SMLocalDraftAttFileHandler.copyRefFile(draftAtt.attUuid) }
        }
    }
}
