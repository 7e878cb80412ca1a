package app.push.log

import android.content.Context
import android.util.Log
import app.push2.Rc4Cipher
import com.sina.push.spns.response.PushDataPacket

/**
 * Log of the push parts; every line goes to the app log through AppLogger, under tag.
 */
object Logger2 {

    const val TAG = "SinaPush"

    /** The push service's tag, "SinaPush<appId>" once it runs. */
    @JvmField
    var tag = TAG

    /** The link's RC4 streams once the handshake chose encryption. */
    @JvmField
    var rc4Cipher: Rc4Cipher? = null

    @JvmStatic
    fun info(message: String) = AppLogger.info(tag, message)

    @JvmStatic
    fun i(message: String) = AppLogger.info(tag, message)

    @JvmStatic
    fun debug(message: String) = AppLogger.debug(tag, message)

    @JvmStatic
    fun verbose(message: String) = AppLogger.debug(tag, message)

    @JvmStatic
    fun v(message: String) = AppLogger.debug(tag, message)

    @JvmStatic
    fun e(message: CharSequence?) = AppLogger.error(tag, message.toString())

    @JvmStatic
    fun logError(message: String?) = AppLogger.error(tag, message.toString())

    @JvmStatic
    @JvmOverloads
    fun error(message: String?, throwable: Throwable? = null) = AppLogger.error("PUSH", message.toString(), throwable)

    /** True when a line of this android.util.Log priority reaches logcat. */
    @JvmStatic
    fun isLoggable(level: Int): Boolean = !AppLogger.isSuppressed(level)

    /** A line at this android.util.Log priority, for the log file. */
    @JvmStatic
    fun write(level: Int, message: String) {
        if (level >= Log.ERROR) AppLogger.logThrowable(tag, message, null) else AppLogger.log(tag, message)
    }

    /**
     * The packet when the service can show it itself (it has what it shows), else null.
     */
    @JvmStatic
    fun parsePacket(context: Context, packet: PushDataPacket): PushDataPacket? =
        if (packet.messageInfo != null) packet else null

    /**
     * Reports OPPO push statistics; without the OPPO push service on the device they are only
     * logged.
     */
    @JvmStatic
    fun statisticMessage(context: Context, stats: List<com.heytap.msp.push.mode.MessageStat>) {
        stats.forEach { info("statistic ${context.packageName}: $it") }
    }
}
