/*
 * A download record holding its identifying key, remote length, state, timestamps and optional
 * error text.
 */
package com.sina.mail.core.transfer.download

import com.sina.mail.core.transfer.TaskState

data class DownloadTask(
    val key: Key,
    val remoteFileLength: Long,
    val state: TaskState,
    val createTime: Long,
    val completeTime: Long,
    val errorMsg: String?
) {
    /**
     * Identifies a download and is passed to the downloader factory and the progress flow.
     */
    data class Key(
        val refId: String,
        val refType: Int,
        val account: String,
        val targetFilePath: String,
        val extInfo: String
    )
}
