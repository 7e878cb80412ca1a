/*
 * Models a draft's attachment and maps it to a cache file in the draft's cache directory, keeping
 * only the last path element of the attachment's name.
 */
package com.sina.mail.core

import com.sina.mail.core.transfer.TaskState
import com.sina.mail.core.utils.MessageCacheHelper
import java.io.File

interface Attachment {

    val attUuid : String
    val source : RefFileSource?
    val url : String
    val fileName : String
    val mimeType : String
    val size : Long
    val copyProgress : Long
    val lastModified : Long
    val draftUuid : String
    val taskState : TaskState
    val isDownloaded : Boolean

    //获取本地下载文件的File
    val file: File

}


/**
 * 获取Attachment缓存文件File
 * @param  isForwardedDraft 附件是否来自转发草稿
 */
fun resolveCacheFile(att: Attachment, isForwardedDraft : Boolean) =
        File(MessageCacheHelper.getDraftDir(att.draftUuid, isForwardedDraft), cacheEntryName(att.fileName))

/**
 * 只保留文件名本身，使缓存文件始终位于草稿目录之内
 */
private fun cacheEntryName(fileName: String): String {
    // Drops any directory part, so "x/../b.pdf" becomes "b.pdf".
    val name = File(fileName).name
    // An empty name, "." or ".." would point at the directory or its parent, so require throws
    // IllegalArgumentException.
    require(name.isNotEmpty() && name != "." && name != "..") { "Invalid attachment file name: $fileName" }
    return name
}
