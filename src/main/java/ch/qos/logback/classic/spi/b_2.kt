package ch.qos.logback.classic.spi

import android.content.Intent
import android.content.pm.PackageManager
import android.webkit.MimeTypeMap
import com.sina.mail.lib.permission.PermissionActivity

/**
 * The app's file helpers (own code under a shrunk name in a library package).
 */
object b_2 {

    /**
     * The MIME type of a file name or path, from its extension; "application/octet-stream" when
     * the extension is missing or unknown.
     */
    @JvmStatic
    fun C(path: String): String {
        val ext = path.substringAfterLast('/').substringAfterLast('.', "").lowercase()
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "application/octet-stream"
    }

    /**
     * PermissionActivity's result: each requested permission with whether it was granted.
     */
    @JvmStatic
    fun p(intent: Intent?): Map<String, Boolean> {
        val permissions = intent?.getStringArrayExtra(PermissionActivity.EXTRA_PERMISSIONS) ?: return emptyMap()
        val results = intent.getIntArrayExtra(PermissionActivity.EXTRA_PERMISSION_GRANT_RESULTS) ?: return emptyMap()
        return permissions.indices.associate { permissions[it] to (results.getOrNull(it) == PackageManager.PERMISSION_GRANTED) }
    }
}
