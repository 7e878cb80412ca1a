/*
 * Deletes a draft attachment's database row on the IO dispatcher, then deletes its cached file if
 * asked.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.common.log.SMLog
import com.sina.mail.core.Attachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 从数据库中删除草稿附件
 * @param draftAtt 需要删除的草稿附件
 * @param deleteCache 是否同步删除草稿附件的缓存文件
 */
@Suppress("unused")
internal suspend fun MessageComposeViewModel.removeAtt(draftAtt: Attachment, deleteCache: Boolean): Result<Nothing?> = withContext(Dispatchers.IO) {
    try {
        repo.draftAttDao.deleteByUuids(arrayOf(draftAtt.attUuid))
        if (deleteCache) {
            // File.delete signals failure by returning false, which is ignored here, so the result
            // stays success.
            draftAtt.file.delete()
        }
        Result.success(null)
    } catch (e: Throwable) {
        SMLog.errorFromThrowable(e)
        Result.failure(e)
    }
}
