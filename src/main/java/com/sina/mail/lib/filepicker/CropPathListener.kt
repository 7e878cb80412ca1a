/*
 * Receives the image picker's completion list and passes each item's crop path to the owning
 * FilePicker's onPathsPicked callback. An empty list is reported as error 3 through onError, and
 * nothing is reported while the activity is finishing.
 */
package com.sina.mail.lib.filepicker

import android.app.Activity
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import java.io.Serializable

internal class CropPathListener(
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

        val paths = ArrayList<String>()
        for (image in items) {
            paths.add(image.cropUrl)
        }
        if (paths.isEmpty()) {
            picker.onError?.invoke(3)
        } else {
            picker.onPathsPicked?.invoke(paths)
        }
    }
}
