/*
 * Works around WebView startup crashes. fixWebViewKnownCrash picks a path by SDK level. On API 27
 * it clears WebView preferences and webview-prefixed data directories on a background coroutine,
 * in the main process only. On API 28 and up it gives each non-main process its own WebView data
 * directory suffix, then runs fixWebViewLockFile on that process's directory. fixWebViewLockFile
 * probes webview_data.lock and replaces it with a fresh empty file when it cannot be locked.
 */
package com.sina.mail.base.util

import android.app.Application
import android.content.Context
import android.os.Build
import android.webkit.WebView
import androidx.annotation.RequiresApi
import com.sina.mail.base.BaseApp
import com.sina.mail.common.log.SMLog
import com.sina.mail.common.utils.ProcessNameUtil
import java.io.File
import java.io.RandomAccessFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object WebViewCrashHelper {

    /**
     * 修复 File Lock Conflict 的异常
     */
    @RequiresApi(Build.VERSION_CODES.P)
    fun fixWebViewLockFile(application: Application, suffix: String) {
        // Returns early when the directory is absent, for example when WebView has never stored
        // data under this suffix.
        val dataDirectory: File = File(application.dataDir, "app_webview/$suffix").takeIf {
            it.exists()
        } ?: return

        val fileLock: File = File(dataDirectory, "webview_data.lock")
                .takeIf { it.exists() } ?: return

        kotlin.runCatching {
            RandomAccessFile(fileLock, "rw").use { file ->
                val lock = file.channel.tryLock()
                if (lock != null) {
                    lock.close()
                } else if (fileLock.delete()) {
                    try {
                        if (!fileLock.exists()) {
                            fileLock.createNewFile()
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }.onFailure {
            // Any exception, including OverlappingFileLockException when this process already
            // holds the lock, is logged and the same delete-and-recreate step is tried.
            SMLog.wtf("FixWebViewCrash", it)
            if (fileLock.exists() && fileLock.delete()) {
                try {
                    if (!fileLock.exists()) {
                        fileLock.createNewFile()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Android 8.1 (API 27) 上 WebView 的已知崩溃
     */
    fun fixWebViewKnownCrash(application: Application) {
        when {
            Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 -> {
                // The deletions run on the IO dispatcher in GlobalScope, so the caller is not
                // blocked and the work is not tied to any lifecycle.
                GlobalScope.launch(Dispatchers.IO) {
                    // Limits the cleanup to the main process, whose name equals the package name.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 &&
                            application.packageName == ProcessNameUtil.getProcessName(application)
                    ) {
                        runCatching {
                            application.getSharedPreferences("WebViewChromiumPrefs", Context.MODE_PRIVATE)
                                    .edit().clear().apply()
                            // The parent of filesDir is the app's data directory, where WebView
                            // keeps its directories.
                            BaseApp.instance.filesDir?.parentFile
                                    ?.takeIf {
                                        it.exists() && it.isDirectory
                                    }?.let { filesDir ->
                                        val webViewDirPrefix = "webview"
                                        filesDir.listFiles()?.forEach { webViewDataDir: File ->
                                            webViewDataDir.takeIf {
                                                // The prefix match ignores case, so a directory
                                                // named WebViewCache is deleted while other
                                                // directories are left.
                                                it.isDirectory && it.name.startsWith(webViewDirPrefix, true)
                                            }?.deleteRecursively()
                                        }
                                    }
                        }.onFailure {
                            SMLog.wtf("FixWebViewCrash", it)
                        }
                    }
                }
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                // Application.getProcessName exists only from API 28, which this branch
                // guarantees.
                val processName = Application.getProcessName()
                val packageName = application.packageName

                if (packageName != processName) { //判断不等于默认进程名称
                    val suffix = processName.takeIf { !it.isNullOrEmpty() } ?: packageName
                    // This must run before any WebView is created in the process, otherwise
                    // WebView throws IllegalStateException. A separate suffix keeps processes from
                    // sharing one data directory and its lock.
                    WebView.setDataDirectorySuffix(suffix)
                    // For process com.example:push, the lock file is looked for under
                    // app_webview/_com.example:push.
                    fixWebViewLockFile(application, "_$suffix")
                } else {
                    // The main process uses the unsuffixed app_webview directory.
                    fixWebViewLockFile(application, "")
                }
            }
        }
    }
}
