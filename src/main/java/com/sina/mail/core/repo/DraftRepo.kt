package com.sina.mail.core.repo

import com.sina.mail.core.LocalDraft
import com.sina.mail.core.SMAccount
import com.sina.mail.core.SMAddressBundleImpl
import com.sina.mail.core.SMAttachment
import com.sina.mail.core.SMRecipient
import com.sina.mail.core.TransferTask

interface DraftRepo {

    /**
     * autoRemove defaults to false here but to true in newDraft.
     */
    suspend fun saveDraft(
        draft: LocalDraft,
        autoRemove: Boolean = false,
        page: Int? = null,
        pageSize: Int? = null,
    ): LocalDraft


    /**
     * Create a [LocalDraft]
     */
    fun newDraft(
        account: SMAccount,
        addresses: SMAddressBundleImpl,
        subject: String,
        body: String,
        autoRemove: Boolean? = true,
        attachCreateTime: Long? = 0L,
    ): LocalDraft

    companion object DraftRepoDefaults {
        /**
         * Passes autoRemove = true explicitly and leaves attachCreateTime at its 0L default.
         */
        fun DraftRepo.newDraftDefault(
            account: SMAccount,
            addresses: SMAddressBundleImpl,
            subject: String,
            body: String,
        ): LocalDraft {
            return this.newDraft(account, addresses, subject, body, true)
        }

        /**
         * Extends SMLocalDraftRepoImpl rather than DraftRepo, and always passes null (the default
         * subject) as the fourth argument of createDraftForReply. attFilter picks the attachments
         * of the message that the draft keeps.
         */
        suspend fun SMLocalDraftRepoImpl.saveDraftDefaults(
            transfer: TransferTask,
            recipient: SMRecipient,
            mode: Int,
            forwardSkipText: String? = null,
            attFilter: ((SMAttachment) -> Boolean)? = null,
        ): LocalDraft {
            return createDraftForReply(transfer, recipient, mode, null, forwardSkipText, attFilter)
        }
    }
}
