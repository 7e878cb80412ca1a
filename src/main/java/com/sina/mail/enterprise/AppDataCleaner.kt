/*
 * Deletes the files directory and, if given, the cache directory on the IO dispatcher, at most
 * once per instance.
 */
package com.sina.mail.enterprise

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class AppDataCleaner(val filesDir: File, val cacheDir: File?) {

    val cleaned = AtomicBoolean(false)

    suspend fun clean(): Boolean = GlobalScope.async(Dispatchers.IO) {
        if (cleaned.compareAndSet(false, true)) {
            filesDir.deleteRecursively()
            cacheDir?.deleteRecursively()
        }
        // Reports true after the first call, whatever deleteRecursively returned.
        cleaned.get()
    }.await()

}
