package ch.qos.logback.classic.spi

/**
 * The app's mime checks (own code in a library package, beside b_2).
 */
fun isImageMimeType(mimeType: String?): Boolean = mimeType?.startsWith("image/") == true

fun isVideoMimeType(mimeType: String?): Boolean = mimeType?.startsWith("video/") == true
