/*
 * Wraps a logback logger obtained from SLF4J so that log calls return at once: every method
 * launches a coroutine on one shared IO scope, and that coroutine does the write. Tagged variants
 * go through formatMessage, which joins tag and message as "tag: message". Each call is its own
 * launch on a multi-threaded dispatcher, so writes from separate calls carry no ordering
 * guarantee. The companion is itself an instance named by LOG_TAG.
 */
package com.sina.mail.common.log

import ch.qos.logback.classic.Logger
import org.slf4j.LoggerFactory
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

const val LOG_TAG = "SML"

open class SMLog(name: String) {

    /**
     * The cast throws ClassCastException if SLF4J is bound to any backend other than logback
     * classic.
     */
    val logger = LoggerFactory.getLogger(name) as Logger
    /**
     * The string template calls toString, so a null message becomes "null"; for example, tag "Net"
     * with message 42 gives "Net: 42".
     */
    private fun formatMessage(tag: String, message: Any?): String {
        return "$tag: $message"
    }

    fun debug(message: String) {
        scope.launch {
            logger.debug(message)
        }
    }

    fun d(tag: String, message: String) = debugWithTag(tag, message)

    fun debug(tag: String, message: String) = debugWithTag(tag, message)

    fun debugWithTag(tag: String, message: String) {
        scope.launch {
            logger.debug(formatMessage(tag, message))
        }
    }

    fun error(message: String) {
        scope.launch {
            logger.error(message)
        }
    }

    fun errorWithThrowable(message: String, throwable: Throwable?) {
        scope.launch {
            logger.error(message, throwable)
        }
    }

    fun errorFromThrowable(throwable: Throwable?) {
        scope.launch {
            // Uses the throwable's toString as the message, or null when no throwable is given.
            logger.error(throwable?.toString(), throwable)
        }
    }

    fun errorWithTag(message: Serializable, tag: String) {
        scope.launch {
            logger.error(formatMessage(tag, message))
        }
    }

    fun errorWithTagAndThrowable(tag: String, message: String, throwable: Throwable?) {
        scope.launch {
            logger.error(formatMessage(tag, message), throwable)
        }
    }

    fun info(message: String) {
        scope.launch {
            logger.info(message)
        }
    }

    fun infoWithTag(tag: String, message: String) {
        scope.launch {
            logger.info(formatMessage(tag, message))
        }
    }

    fun wtf(message: String, throwable: Throwable) {
        scope.launch {
            logger.error(message, throwable)
        }
    }

    fun wtfWithTag(message: Any?, throwable: kotlin.Throwable) {
        scope.launch {
            // The tag is fixed here rather than passed in by the caller.
            logger.error(formatMessage("CrashReportUtil", message), throwable)
        }
    }

    /**
     * With SupervisorJob, one failed write does not cancel later log calls. The companion is the
     * default logger too, so the log calls also work on the class itself.
     */
    companion object : SMLog(LOG_TAG) {
        // All log calls are written asynchronously on the IO dispatcher.
        private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        /**
         * Gives Java callers a static getter.
         */
        @JvmStatic
        val defaultLog = SMLog(LOG_TAG)
    }
}
