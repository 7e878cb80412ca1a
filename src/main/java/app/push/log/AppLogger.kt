package app.push.log

import android.util.Log
import com.sina.mail.common.log.SMLog

object AppLogger {

    /**
     * Logcat output is on only when this is set (ENTApp sets it from BuildConfig.DEBUGABLE).
     */
    @JvmStatic
    var debuggable = false

    /**
     * Lowest android.util.Log priority printed to logcat; ENTApp sets Log.WARN (5).
     */
    @JvmStatic
    var logLevel = Log.VERBOSE

    /**
     * True when a message of this android.util.Log priority is kept out of logcat. The log file
     * gets every message either way.
     */
    @JvmStatic
    fun isSuppressed(level: Int): Boolean = !debuggable || level < logLevel

    @JvmStatic
    fun log(tag: String, message: String) = info(tag, message)

    @JvmStatic
    fun info(tag: String, message: String) {
        SMLog.defaultLog.infoWithTag(tag, message)
        if (!isSuppressed(Log.INFO)) Log.i(tag, message)
    }

    @JvmStatic
    fun debug(tag: String, message: String) {
        SMLog.defaultLog.debugWithTag(tag, message)
        if (!isSuppressed(Log.DEBUG)) Log.d(tag, message)
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, message: String, throwable: Throwable? = null) {
        SMLog.defaultLog.errorWithTagAndThrowable(tag, message, throwable)
        if (!isSuppressed(Log.ERROR)) Log.e(tag, message, throwable)
    }

    @JvmStatic
    fun logThrowable(tag: String, message: String, throwable: Throwable?) {
        SMLog.defaultLog.errorWithTagAndThrowable(tag, message, throwable)
    }
}
