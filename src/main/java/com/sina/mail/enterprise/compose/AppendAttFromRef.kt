/*
 * Copies existing attachments, looked up by uuid, into the draft. Lookup and conversion finish
 * before repo.addAttachments runs, so a failure during conversion adds nothing. On success the
 * converted list is returned; any exception is logged and returned as a failed Result.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.common.log.SMLog
import com.sina.mail.core.MailCore
import com.sina.mail.core.NormalDraftAttachment
import com.sina.mail.core.SMEntityUuid
import com.sina.mail.ixnovik.ENTNormalAttachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 将已有的附件添加为草稿的附件
 *
 */
internal suspend fun MessageComposeViewModel.appendAttFromRef(
    attUuids: List<SMEntityUuid>,
    draftUuid: String
) = withContext(Dispatchers.IO) {
    runCatching {
        val atts = MailCore.attachmentRepo.getAttachments(attUuids).map {
            // 内嵌的企业附件作为普通附件加入草稿
            if (it is ENTNormalAttachment && it.isInline)
                (it.toDraftAttachment(draftUuid) as NormalDraftAttachment).copy(isDownloaded = false)
            else
                it.toDraftAttachment(draftUuid)
        }
        repo.addAttachments(draftUuid, atts)
        atts
    }.onFailure {
        SMLog.errorFromThrowable(it)
    }
}
