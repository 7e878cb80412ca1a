package ch.qos.logback.classic.spi

import java.io.File

/**
 * The app's mime checks (own code in a library package, beside b_2).
 */
fun isImageMimeType(mimeType: String?): Boolean = mimeType?.startsWith("image/") == true

fun isVideoMimeType(mimeType: String?): Boolean = mimeType?.startsWith("video/") == true

/** Whether the in-app preview shows this MIME type (images). */
val String.isPreviewable: Boolean get() = isImageMimeType(this)

/** The MIME type from the file's extension. */
val File.mimeType: String get() = b_2.C(name)
