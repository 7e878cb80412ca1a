/*
 * Starts a download for each given attachment in list order, passing true as the second argument
 * to DownloadManager.start.
 */
package com.sina.mail.enterprise.message.vms

import com.sina.mail.core.SMAttachment
import com.sina.mail.core.transfer.download.DownloadManager
import com.sina.mail.enterprise.attachment.toDownloadKey

internal suspend fun startDownloads(notCachedAtts: List<SMAttachment>) {
    for (att in notCachedAtts) {
        DownloadManager.start(att.toDownloadKey(), true)
    }
}
