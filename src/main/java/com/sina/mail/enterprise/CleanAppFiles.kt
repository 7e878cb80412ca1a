/*
 * Wipes the app's private data at most once per cleaner instance. A compare-and-set on the
 * cleaner's shared `cleaned` flag lets only the first call through. That call deletes everything
 * under the parent of `filesDir` except the listed keep rules, then everything under the parent of
 * `cacheDir`. It returns false on every later call.
 */
package com.sina.mail.enterprise

import kotlinx.coroutines.CoroutineScope

internal class CleanAppFiles(private val cleaner: AppDataCleaner) {

    suspend fun clean(scope: CoroutineScope): Boolean {
        // The flag is never reset here, so a second call deletes nothing and returns false.
        if (cleaner.cleaned.compareAndSet(false, true)) {
            val parent = cleaner.filesDir.parentFile
            if (parent != null) {
                // Keeps the common preferences, the login history and everything under the log directory
                parent.walk(FileWalkDirection.BOTTOM_UP).forEach {
                    // Directories that still hold a kept file are not empty, so their `delete()`
                    // fails and they remain.
                    if (
                        it.name != "app_pref_common.preferences_pb" &&
                        it.name != "login_history.preferences_pb" &&
                        !it.absolutePath.startsWith(
                            ENTApp.getInstance().logDir.absolutePath
                        )
                    ) {
                        if (it.exists()) {
                            it.delete()
                        }
                    }
                }
            }

            val cacheRoot = cleaner.cacheDir?.parentFile
            if (cacheRoot != null) {
                // `listFiles()` gives null when the path is not a readable directory, and then
                // nothing is removed.
                cacheRoot.listFiles()?.forEach {
                    it.deleteRecursively()
                }
            }
            return true
        } else {
            return false
        }
    }
}
