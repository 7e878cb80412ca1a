/*
 * Holds the shared logger that the HTTP download classes write to.
 */
package com.sina.mail.core.transfer.download.impl

import com.sina.mail.common.log.SMLog

object HttpDownloadLogger {
    val log = SMLog("HttpDownloader")
}
