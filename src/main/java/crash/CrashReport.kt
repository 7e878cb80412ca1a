package crash

import com.sina.mail.common.log.SMLog
import com.umeng.umcrash.UMCrash

/**
 * Reports an exception the caller has caught: it goes to the log and to the crash service as a
 * custom log under [message].
 */
fun reportCaughtException(message: String, e: Throwable) {
    SMLog.defaultLog.errorWithThrowable(message, e)
    UMCrash.generateCustomLog(e, message)
}
