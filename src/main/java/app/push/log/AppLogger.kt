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

    @JvmStatic
    fun e(message: String?) = error("PUSH", message.toString())

    /** The code of a push-server reply ({"code":…}); -1 when it has none. */
    class Reply(@JvmField val code: Int)

    @JvmStatic
    @Throws(com.sina.push.spns.error.PushMessageException::class)
    fun parse(json: String?): Reply = try {
        Reply(org.json.JSONObject(json ?: "").optInt("code", -1))
    } catch (e: org.json.JSONException) {
        throw com.sina.push.spns.error.PushMessageException(e.message)
    }
}
