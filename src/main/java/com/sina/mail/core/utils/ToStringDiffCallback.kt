package com.sina.mail.core.utils

import app.push.log.AppLogger
import java.io.Closeable
import java.io.IOException

/**
 * Items match when their toString values are equal. Subclasses still decide isContentChanged.
 */
abstract class ToStringDiffCallback : DiffCallback<Any, Any>  {

    override fun leftKey(left: Any): String {
        return left.toString()
    }

    override fun rightKey(right: Any): String {
        return right.toString()
    }

    companion object {
        /**
         * Closes quietly, ignoring any [IOException]. No-op if null.
         */
        fun Closeable?.closeQuietly() {
            try {
                this?.close()
            } catch (e: IOException) {
                // Only IOException is swallowed; any other exception from close propagates.
                AppLogger.logThrowable("IOUtil", "closeSecure IOException", e)
            }
        }
    }

}
