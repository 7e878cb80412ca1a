package util

import android.util.Log

object CommonUtils {

    /**
     * Writes message to the Android log under tag, at error level.
     */
    @JvmStatic
    fun log(tag: String, message: String) {
        Log.e(tag, message)
    }

    /**
     * The words of [text], split at white space, without empty ones.
     */
    @JvmStatic
    fun splitKeywords(text: String): List<String> = text.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
}
