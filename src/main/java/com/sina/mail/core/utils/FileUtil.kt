/*
 * Formats byte counts as text, reads a whole stream as UTF-8, and writes files by filling a
 * sibling ".tmp" file and then renaming it onto the destination. The suffix fields are mutable
 * shared state that every formatSize call reads.
 */
package com.sina.mail.core.utils

import java.io.File
import java.io.InputStream
import java.nio.charset.Charset
import java.text.DecimalFormat
import okio.buffer
import okio.source

object FileUtil {

    // Suffixes appended by formatSize
    var kiloSuffix = "K"
    var megaSuffix = "M"
    var gigaSuffix = "G"

    /**
     * Copies through a sibling ".tmp" file, then renames it onto dest. An existing dest is deleted
     * only when overwrite is true; otherwise FileAlreadyExistsException is thrown. A failed rename
     * throws FileSystemException.
     */
    fun copyFile(
            source: File,
            dest: File,
            overwrite: Boolean
    ) {
        // Dest is cleared before copying so the rename below does not meet an existing file. A
        // failed delete is reported as FileAlreadyExistsException.
        if (dest.exists()) {
            if (overwrite) {
                if (!dest.delete()) {
                    throw FileAlreadyExistsException(source, dest, "Tried to overwrite the destination, but failed to delete it.")
                }
            } else {
                throw FileAlreadyExistsException(source, dest, "The destination file already exists.")
            }
        }

        // The temp file sits in dest's directory, and a stale one from an earlier run is removed
        // first.
        val fileTmp = File(dest.parent, dest.name + ".tmp")
        if (fileTmp.exists()) {
            fileTmp.delete()
        }

        try {
            source.copyTo(fileTmp)
            if (!fileTmp.renameTo(dest)) {
                throw FileSystemException(fileTmp, dest, "Failed to rename the temp file onto the destination.")
            }
        } finally {
            if (fileTmp.exists()) {
                fileTmp.delete()
            }
        }


    }

    /**
     * Input is in bytes and the bounds are strict. Exactly 1048576.0 stays in kilobytes as
     * "1,024.00K", 1536.0 gives "1.50K" and 3145728.0 gives "3.00M".
     */
    fun formatSize(size: Double): String {
        return if (size > 1024 * 1024 * 1024) {
            "${formatSizeWithPrecision(size / 1024.0 / 1024.0 / 1024.0)}$gigaSuffix"
        } else if (size > 1024 * 1024) {
            "${formatSizeWithPrecision(size / 1024.0 / 1024.0)}$megaSuffix"
        } else {
            "${formatSizeWithPrecision(size / 1024.0)}$kiloSuffix"
        }
    }

    private fun formatSizeWithPrecision(size: Double): String {
        // Always prints two decimals with grouping, using the default locale's symbols. If
        // formatting throws, the raw Double text is returned.
        val format = DecimalFormat("###,##0.00")
        return try {
            format.format(size)
        } catch (e: Exception) {
            size.toString()
        }
    }

    fun readString(inputStream: InputStream): String {
        return inputStream.source().buffer().use { it.readString(Charsets.UTF_8) }
    }

    fun writeString(
            string: String,
            dest: File,
            charset: Charset = Charsets.UTF_8) {
        val parentFile = dest.parentFile
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs()
        }
        val fileTmp = File(parentFile, dest.name + ".tmp")
        if (fileTmp.exists()) {
            fileTmp.delete()
        }
        try {
            fileTmp.writeBytes(string.toByteArray(charset))

            // Dest is deleted only after the new bytes are fully written, so a failed write leaves
            // the old file intact.
            if (dest.exists()) {
                dest.delete()
            }
            if (!fileTmp.renameTo(dest)) {
                throw FileSystemException(fileTmp, dest, "Failed to rename the temp file onto the destination.")
            }
        } finally {
            fileTmp.delete()
        }
    }
}
