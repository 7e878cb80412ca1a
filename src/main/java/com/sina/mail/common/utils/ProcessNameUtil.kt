/*
 * Returns the current process name. On API 28 and up it reads Application.getProcessName. Below
 * that it searches the ActivityManager's running app processes for this pid. It returns null when
 * there is no match or when the service or the list is unavailable.
 */
package com.sina.mail.common.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

object ProcessNameUtil {

    fun getProcessName(application: Application): String? {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName()
        } else {
            val pid = Process.myPid()
            val am = application.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            if (am != null) {
                val runningAppProcessInfo = am.runningAppProcesses
                if (runningAppProcessInfo != null) {
                    for (processInfo in runningAppProcessInfo) {
                        if (processInfo.pid == pid) {
                            return processInfo.processName
                        }
                    }
                }
            }
        }
        return null
    }
}
