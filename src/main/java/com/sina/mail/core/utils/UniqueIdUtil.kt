package com.sina.mail.core.utils

import android.app.Application
import android.provider.Settings
import com.sina.mail.common.log.SMLog
import java.io.File
import java.util.Locale
import java.util.UUID

object UniqueIdUtil {

    /**
     * Tries an id derived from ANDROID_ID, then the ".guid" file, then a random UUID saved to that
     * file. Returns "" only if all of these fail.
     */
    fun getUniqueId(application: Application): String {
        var deviceId: String? = null
        if (application.contentResolver != null) {
            val androidId = Settings.System.getString(
                    application.contentResolver,
                    Settings.Secure.ANDROID_ID
            )
            // A UUID is produced here only when androidId is present and not the known bad value.
            // The same androidId always yields the same id.
            if (!androidId.isNullOrEmpty() && "9774d56d682e549c" != androidId.lowercase(Locale.getDefault())) {
                deviceId = UUID(androidId.hashCode().toLong(), androidId.hashCode().toLong() shl 32).toString()
            }
        }

        // Fall back to a GUID kept in a file when the id is missing or has the known bad value
        if (deviceId.isNullOrEmpty() || "9774d56d682e549c" == deviceId.lowercase(Locale.getDefault())) {
            try {
                val guidFile = File(application.filesDir, ".guid")
                if (guidFile.exists()) {
                    deviceId = guidFile.readText()
                }
                if (deviceId.isNullOrEmpty()) {
                    deviceId = UUID.randomUUID().toString()
                    guidFile.writeText(deviceId)
                }
            } catch (e: Exception) {
                SMLog.defaultLog.errorWithTagAndThrowable("UniqueId", "", e)
            }
        }

        if (deviceId == null) {
            SMLog.defaultLog.errorWithTag("null", "UniqueId")
            deviceId = ""
        }

        return deviceId
    }
}
