/*
 * Compresses a normal draft attachment's file in place and then marks its row downloaded; other
 * attachment types are left untouched. Exceptions are kept in the Result without logging, and
 * success carries null.
 */
package com.sina.mail.enterprise.compose

import app.database.entity.toEntity
import com.sina.mail.core.Attachment
import com.sina.mail.core.NormalDraftAttachment
import com.sina.mail.enterprise.util.ImageCompressUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 将普通草稿附件转换为内嵌附件
 */
internal suspend fun MessageComposeViewModel.covertDraftAttToInner(
    draftAtt: Attachment
) = withContext(Dispatchers.IO) {
    runCatching {
        if (draftAtt is NormalDraftAttachment) {
            val file = draftAtt.file
            ImageCompressUtil.compressInPlace(
                file.absolutePath
            )
            // Runs only after compression succeeds, so the row is not updated before the file is
            // rewritten.
            val modified = draftAtt.copy(isDownloaded = true)
            repo.draftAttDao.update(
                modified.toEntity()
            )
        }
        null
    }
}
