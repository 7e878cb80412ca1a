/*
 * Reports whether every download has settled, counting both SUCCEED and FAILED as finished; an
 * empty list counts as finished, because all returns true.
 */
package com.sina.mail.enterprise.message.vms

import app.push.log.AppLogger
import com.sina.mail.core.transfer.TaskState
import com.sina.mail.core.transfer.download.DownloadTaskWithProgress

internal suspend fun areDownloadsFinished(list: List<DownloadTaskWithProgress>): Boolean {
    AppLogger.debug("MsgDetailFlow", "downloading")
    return list.all {
        it.task.state == TaskState.SUCCEED || it.task.state == TaskState.FAILED
    }
}
