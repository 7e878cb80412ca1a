/*
 * On the IO dispatcher, creates a recipient-less blank draft for the account, attaches one entry
 * per path, and reads the draft back. Any thrown error is logged and returned as a failed Result.
 */
package com.sina.mail.enterprise.compose

import ch.qos.logback.classic.spi.b_2
import com.sina.mail.common.log.SMLog
import com.sina.mail.core.LocalDraft
import com.sina.mail.core.NormalDraftAttachment
import com.sina.mail.core.RefFileSource
import com.sina.mail.core.SMRecipient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

@Suppress("unused")
internal suspend fun MessageComposeViewModel.createSendFilesDraft(
    accountEmail: String,
    paths: List<String>
): Result<LocalDraft> = withContext(Dispatchers.IO) {
    try {
        val blankDraft = repo.createBlankDraft(SMRecipient.EMPTY, accountEmail)
        val attList = mutableListOf<NormalDraftAttachment>()
        // With no paths, nothing is added and the blank draft is returned as is.
        if (paths.isNotEmpty()) {
            for (p in paths) {
                val file = File(p)
                val name = file.name
                val contentType = b_2.C(file.name)
                // File.length gives 0 for a missing file, so such a path still yields an
                // attachment.
                val size = file.length()
                attList.add(
                    NormalDraftAttachment.create(
                        name, contentType, size, false, "",
                        RefFileSource.PathSource(p, justMove = false), blankDraft.meta.uuid
                    )
                )
            }
            repo.addAttachments(blankDraft.meta.uuid, attList)
        }
        // A null lookup makes !! throw, which the catch turns into a failure.
        Result.success(repo.getDraft(blankDraft.meta.uuid)!!)
    } catch (e: Throwable) {
        SMLog.errorFromThrowable(e)
        Result.failure(e)
    }
}
