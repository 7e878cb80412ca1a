/*
 * Adds a media item chosen by URI as a draft attachment, on the IO dispatcher. It follows the same
 * flow as appending from a File: the name and size come from the MediaFile's metadata, and taken
 * names are gathered from the draft's attachment rows and cache directory. A LocalDraftAtt is then
 * inserted that references the URI and waits in the WAITING copy state.
 */
package com.sina.mail.enterprise.compose

import app.database.entity.LocalDraftAtt
import app.database.entity.toTransferItem
import ch.qos.logback.classic.spi.b_2
import com.sina.mail.common.entity.MediaFile
import com.sina.mail.core.MailCore
import com.sina.mail.core.NormalDraftAttachment
import com.sina.mail.core.RefFileSource
import com.sina.mail.core.transfer.TaskState
import com.sina.mail.core.utils.FilenameWrapper
import com.sina.mail.core.utils.MessageCacheHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 将来自文件URI的文件添加为草稿附件，重名时生成不重复的文件名
 *
 */
internal suspend fun MessageComposeViewModel.appendAttFromMediaFile(
    draftUuid: String,
    media: MediaFile,
    isCompress: Boolean
): NormalDraftAttachment = withContext(Dispatchers.IO) {
    val srcUri = media.uri
    val fileName = media.name
    // The size is taken from the MediaFile as given, not measured from the content behind the URI.
    val fileSize = media.size

    /**
     * 使用搜索到的重复文件名排除
     */
    val existsNamesAtDb = repo.draftAttDao.getAttNames(draftUuid).toMutableSet()
    MessageCacheHelper.getDraftDir(draftUuid, false).let {
        if (it.exists())
            it.listFiles()?.forEach { att ->
                if (att.isFile)
                    existsNamesAtDb.add(att.name)
            }
    }
    val finalName = FilenameWrapper(existsNamesAtDb).generateUniqueName(fileName)

    // Unlike the File variant, b_2.C is fed finalName here. isCompress is stored in the UrlSource
    // alongside the URI string.
    val entity = LocalDraftAtt(
        uuid = MailCore.generateToken(),
        type = 0,
        filename = finalName,
        mimeType = b_2.C(finalName),
        fileLength = fileSize,
        inline = false,
        contentId = "",
        refFileSource = RefFileSource.UrlSource(srcUri.toString(), isCompress),
        copyState = TaskState.WAITING.value,
        copyProgress = 0L,
        localDraftUuid = draftUuid,
        cloudAttExt = LocalDraftAtt.EMPTY
    )
    repo.draftAttDao.insert(listOf(entity))

    // If toTransferItem yields another subtype, the cast throws to the caller.
    entity.toTransferItem() as NormalDraftAttachment
}
