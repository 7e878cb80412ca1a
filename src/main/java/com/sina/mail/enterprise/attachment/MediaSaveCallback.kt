/*
 * Copies a local file into the device's shared media store after a permission callback and then
 * shows a success or failure toast. onPermissionResult picks the images, video or audio collection
 * from the attachment's MIME type and builds the new row's name, type and title from the file
 * name. copyToMedia inserts that row, opens its output stream and streams the file's bytes into it
 * through file channels.
 */
package com.sina.mail.enterprise.attachment

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import ch.qos.logback.classic.spi.b_2
import com.sina.mail.core.SMAttachment
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.privacy.PermissionHelper
import logging.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.Locale

internal class MediaSaveCallback(
    private val attachment: SMAttachment?,
    private val fragment: AttPreviewFragment,
    private val imageFile: File
) {

    /**
     * When hasDangerous is true the save is attempted; otherwise only the storage-permission
     * denied dialog is shown. allList and deniedList are not read.
     */
    fun onPermissionResult(
        allList: ArrayList<String>,
        deniedList: ArrayList<String>,
        hasDangerous: Boolean
    ) {

        if (hasDangerous) {
            //怎样跳到相册界面并显示该文件？
            var mimeType = attachment?.mimeType
            if (mimeType == null) {
                mimeType = "image/*"
            }
            val contentResolver = fragment.requireContext().contentResolver
            // The first matching branch wins: b_2.x sends the file to Images, b_2.y to Video, and
            // an "audio/" prefix in any case to Audio. Any other type saves nothing and gives
            // false, so the failure toast appears.
            val saved = when {
                b_2.x(mimeType) -> copyToMedia(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().also {
                    it.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageFile.name)
                    // The stored type is lowercased with the default locale, so "Audio/MPEG" is
                    // written as "audio/mpeg".
                    it.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType.lowercase(Locale.getDefault()))
                    it.put(MediaStore.Images.ImageColumns.TITLE, imageFile.name)
                }, mimeType)
                b_2.y(mimeType) -> copyToMedia(contentResolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().also {
                    it.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageFile.name)
                    it.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType.lowercase(Locale.getDefault()))
                    it.put(MediaStore.Images.ImageColumns.TITLE, imageFile.name)
                }, mimeType)
                mimeType.startsWith("audio/", ignoreCase = true) -> copyToMedia(contentResolver, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().also {
                    it.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageFile.name)
                    it.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType.lowercase(Locale.getDefault()))
                    it.put(MediaStore.Images.ImageColumns.TITLE, imageFile.name)
                }, mimeType)
                else -> false
            }
            // The image-save strings are used for every media kind.
            Toast.makeText(fragment.activity, fragment.getString(if (saved) R.string.msg_image_save_succ else R.string.msg_image_save_fail), Toast.LENGTH_SHORT).show()
        } else {
            PermissionHelper.showPermissionDeniedDialog(fragment.requireActivity() as ENTBaseActivity, R.string.request_storage_permission)
        }
    }

    /**
     * Returns true only after the whole file has been transferred. Any exception is logged with
     * the file path and MIME type and returns false.
     */
    private fun copyToMedia(contentResolver: ContentResolver, outputUri: Uri, contentUri: ContentValues, mimeType: String): Boolean {
        var inputFileChannel: FileInputStream
        var inChannel: FileChannel? = null
        var outChannel: FileChannel? = null
        return try {
            val insertedUri = contentResolver.insert(outputUri, contentUri)
            if (insertedUri != null) {
                val outputStream = contentResolver.openOutputStream(insertedUri)
                // The channel copy needs a FileOutputStream. Any other stream, or null, is closed,
                // its newly inserted row is deleted so no empty entry is left, and false is
                // returned.
                if (outputStream !is FileOutputStream) {
                    outputStream?.close()
                    contentResolver.delete(insertedUri, null, null)
                    return false
                }
                outChannel = outputStream.channel
            }
            inputFileChannel = FileInputStream(imageFile)
            inChannel = inputFileChannel.channel
            // Copies from position 0 through the file's current size into the media row's channel.
            inChannel.transferTo(0, inChannel.size(), outChannel)
            true
        } catch (e: Exception) {
            Logger.error("MediaSaveCallback", "file:${imageFile.absolutePath}, mime:$mimeType", e)
            false
        } finally {
            // Both channels are closed whether or not the copy succeeded, and a close IOException
            // is ignored so it does not change the result.
            try {
                inChannel?.close()
                outChannel?.close()
            } catch (e: IOException) {
            }
        }
    }

}
