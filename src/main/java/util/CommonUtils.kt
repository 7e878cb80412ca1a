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
}
