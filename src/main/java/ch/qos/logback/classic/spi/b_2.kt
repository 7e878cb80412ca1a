package ch.qos.logback.classic.spi

import android.webkit.MimeTypeMap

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
}
