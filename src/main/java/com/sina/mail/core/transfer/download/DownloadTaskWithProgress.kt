package com.sina.mail.core.transfer.download

/**
 * Pairs a download task with its current progress value.
 */
data class DownloadTaskWithProgress(val task: DownloadTask, val progress: Long)
