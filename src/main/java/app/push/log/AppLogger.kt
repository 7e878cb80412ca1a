package app.push.log

import com.sina.mail.common.log.SMLog

object AppLogger {
    @JvmStatic
    fun logThrowable(tag: String, message: String, throwable: Throwable?) {
        SMLog.defaultLog.errorWithTagAndThrowable(tag, message, throwable)
    }
}
