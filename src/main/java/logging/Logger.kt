/*
 * Gives Java callers a static call that logs a tagged error, with an optional throwable, to the
 * default log.
 */
package logging

import com.sina.mail.common.log.SMLog

object Logger {
    @JvmStatic
    fun error(tag: String, message: String, throwable: Throwable?) {
        SMLog.defaultLog.errorWithTagAndThrowable(tag, message, throwable)
    }
}
