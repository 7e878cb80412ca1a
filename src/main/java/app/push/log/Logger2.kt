package app.push.log

/**
 * Log of the push parts; errors go to the app log through AppLogger.
 */
object Logger2 {

    @JvmStatic
    fun error(message: String, throwable: Throwable?) = AppLogger.error("PUSH", message, throwable)
}
