package com.sina.mail.enterprise.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/**
 * Image files as the composer's inline images read them.
 */
object BitmapUtils {

    /** The decoded image, or null when the file is not one. */
    @JvmStatic
    fun decodeBitmap(absolutePath: String): Bitmap? = BitmapFactory.decodeFile(absolutePath)

    /** The image file served as it is (no orientation to apply). */
    @JvmStatic
    fun getImageFile(absolutePath: String): File = File(absolutePath)
}
