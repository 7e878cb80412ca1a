/*
 * Registers a local file as a new attachment of the given draft, on the IO dispatcher. It collects
 * the names already taken in the draft's attachment rows and in its cache directory, picks a
 * non-clashing filename, and inserts a LocalDraftAtt. That row only references the file by path,
 * with the justMove flag, and sits in copy state WAITING with zero progress, so the copy itself
 * happens elsewhere.
 */
package com.sina.mail.enterprise.compose

import app.database.entity.LocalDraftAtt
import app.database.entity.toTransferItem
import ch.qos.logback.classic.spi.b_2
import com.sina.mail.core.MailCore
import com.sina.mail.core.NormalDraftAttachment
import com.sina.mail.core.RefFileSource
import com.sina.mail.core.transfer.TaskState
import com.sina.mail.core.utils.FilenameWrapper
import com.sina.mail.core.utils.MessageCacheHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MessageComposeViewModel.appendAttFromFile(
    draftUuid: String,
    file: File,
    justMoveFile: Boolean
): NormalDraftAttachment = withContext(Dispatchers.IO) {
    // The unrenamed name is what b_2.C receives below; only the filename field uses the
    // deduplicated name.
    val name = file.name

    /**
     * 使用搜索到的重复文件名排除
     */
    val existsNamesAtDb = repo.draftAttDao.getAttNames(draftUuid).toMutableSet()
    MessageCacheHelper.getDraftDir(draftUuid, false).let {
        if (it.exists()) {
            // listFiles() returns null when the directory cannot be listed, and the ?. call then
            // skips the merge. Subdirectories are ignored, so only regular file names count as
            // taken.
            it.listFiles()?.forEach { att ->
                if (att.isFile)
                    existsNamesAtDb.add(att.name)
            }
        }
    }
    val finalName = FilenameWrapper(existsNamesAtDb).generateUniqueName(name)

    val entity = LocalDraftAtt(
        uuid = MailCore.generateToken(),
        type = 0,
        filename = finalName,
        mimeType = b_2.C(name),
        fileLength = file.length(),
        inline = false,
        contentId = "",
        refFileSource = RefFileSource.PathSource(file.absolutePath, justMove = justMoveFile),
        copyState = TaskState.WAITING.value,
        copyProgress = 0L,
        localDraftUuid = draftUuid,
        cloudAttExt = LocalDraftAtt.EMPTY
    )
    repo.draftAttDao.insert(listOf(entity))

    // The cast throws ClassCastException if toTransferItem yields another subtype, and that
    // exception leaves withContext to the caller.
    entity.toTransferItem() as NormalDraftAttachment
}
