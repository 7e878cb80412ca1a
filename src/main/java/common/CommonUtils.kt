package common

import kotlin.math.roundToInt

object CommonUtils {
    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()

    /**
     * A read-only set holding just [element].
     */
    @JvmStatic
    fun <T> singleSetOf(element: T): Set<T> = setOf(element)

    /** Push log lines, under the tag "SMPush". */
    @JvmStatic
    fun logPush(message: String) = xi("", message)

    /** An info line of the push parts, tagged "SMPush[tag]". */
    @JvmStatic
    fun xi(tag: String, message: String) {
        com.sina.mail.common.log.SMLog.defaultLog.infoWithTag(pushTag(tag), message)
    }

    @JvmStatic
    fun xw(tag: String, message: String, throwable: Throwable?) {
        com.sina.mail.common.log.SMLog.defaultLog.errorWithTagAndThrowable(pushTag(tag), message, throwable)
    }

    @JvmStatic
    fun xe(tag: String, message: String, throwable: Throwable?) {
        com.sina.mail.common.log.SMLog.defaultLog.errorWithTagAndThrowable(pushTag(tag), message, throwable)
    }

    private fun pushTag(tag: String) = if (tag.isEmpty()) "SMPush" else "SMPush[$tag]"
}
