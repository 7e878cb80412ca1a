/*
 * Turns the image picker's completion list into MediaFile values and passes them, with an
 * original-quality flag, to the owning FilePicker's onMediaPicked callback. Each ImageItem becomes
 * an Image, a Video or a Doc according to its own isImage and isVideo checks. A missing type, name
 * or uri is replaced by a default. An empty list is reported as error 3, and nothing happens while
 * the activity is finishing.
 */
package com.sina.mail.lib.filepicker

import android.app.Activity
import android.net.Uri
import ch.qos.logback.classic.spi.b_2
import com.sina.mail.common.entity.MediaFile
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import java.io.Serializable

internal class MediaPickListener(
    private val activity: Activity,
    private val picker: FilePicker
) : OnImagePickCompleteListener, Serializable {

    override fun onImagePickComplete(items: ArrayList<ImageItem>) {
        if (activity.isFinishing) return
        if (items.isEmpty()) {
            // 3: no result data
            picker.onError?.invoke(3)
            return
        }

        var isOriginal = false
        val mediaFiles = items.map {
            // The flag becomes true if any single item was marked original, for example one photo
            // out of three.
            isOriginal = isOriginal or it.isOriginalImage
            val mimeType = it.mimeType ?: "application/octet-stream"
            var name = it.displayName
            if (name.isNullOrEmpty()) {
                // 缺失文件名时根据文件类型生成.
                var extension = b_2.E(mimeType)
                if (extension.isNotEmpty()) extension = ".$extension"
                // When b_2.E yields no extension, the name is just "unknown" with no dot.
                name = "unknown$extension"
            }
            // A missing uri becomes Uri.EMPTY, so callers still receive the item.
            val uri = it.uri ?: Uri.EMPTY

            when {
                it.isImage() -> MediaFile.Image(uri,
                    name, size = it.fileBytes, dateAdd = it.time, mimeType = mimeType)

                it.isVideo() -> MediaFile.Video(uri,
                    name, size = it.fileBytes, dateAdd = it.time, mimeType = mimeType,
                    duration = it.duration.toInt())

                else -> MediaFile.Doc(uri,
                    name, size = it.fileBytes, dateAdd = it.time, mimeType = mimeType)
            }
        }
        picker.onMediaPicked?.invoke(mediaFiles, isOriginal)
    }
}
