/*
 * Rejects an empty or missing file with a toast, since its length is then zero. Otherwise it moves
 * the file into the draft as an attachment, refreshes the attachment cards and passes the result
 * to copyAttachmentRef.
 */
package com.sina.mail.enterprise.compose

import java.io.File

internal suspend fun doPickPath(
    absPath: String,
    activity: MessageComposeActivity,
) {
    File(absPath).let {
        if (it.length() <= 0) {
            activity.showToast("无法发送空文件，请重新选择")
            return
        }
    }
    val appended = activity.messageComposeViewModel.appendAttFromFile(
        activity.draftUuid,
        File(absPath),
        justMoveFile = true
    )
    activity.refreshAttCardLayout()

    MessageComposeViewModel.copyAttachmentRef(appended)
}
