/*
 * Builds a reply draft for a message on the IO dispatcher. Recipients are built from the message's
 * account and content, with replayAll passed to the factory. Then repo.saveDraftDefaults creates
 * the draft, passing the quick-reply text and a ReplayAttFilter. Any failure is logged and
 * returned as a failed Result.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.common.log.SMLog
import com.sina.mail.core.AccountNotExistsInDbException
import com.sina.mail.core.LocalDraft
import com.sina.mail.core.MailMessage
import com.sina.mail.core.SMRecipient
import com.sina.mail.enterprise.address.replaceContactName
import com.sina.mail.core.repo.DraftRepo.DraftRepoDefaults.saveDraftDefaults
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 创建回复草稿
 */
internal suspend fun MessageComposeViewModel.createReplayDraft(
    message: MailMessage,
    replayAll: Boolean,
    quickReplyText: String?,
    includeAttachments: Boolean
): Result<LocalDraft> = withContext(Dispatchers.IO) {
    runCatching {
        // A message with no account stops here. The exception carries the subject and ends up in
        // the failed Result.
        val account = message.account
            ?: throw AccountNotExistsInDbException(message.subject)

        val recipient = SMRecipient.RecipientFactory.build(
            account,
            message.content,
            replayAll
        ).replaceContactName(account.email)

        repo.saveDraftDefaults(
            message,
            recipient,
            1,
            forwardSkipText = quickReplyText,
            attFilter = ReplayAttFilter(includeAttachments)
        )
    }.onFailure {
        SMLog.errorFromThrowable(it)
    }
}
