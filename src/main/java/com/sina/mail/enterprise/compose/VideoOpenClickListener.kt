/*
 * Opens the tapped preview item in an external video viewer through an ACTION_VIEW intent; items
 * that are not videos are ignored.
 */
package com.sina.mail.enterprise.compose

import android.content.Intent
import android.view.View
import com.sina.mail.common.entity.MediaFile

class VideoOpenClickListener(
    val medias: ArrayList<MediaFile>,
    val holder: MediaPreviewActivity.PreviewViewHolder,
    val activity: MediaPreviewActivity
    ) : View.OnClickListener {

    override fun onClick(v: View?) {
        val file = medias[holder.bindingAdapterPosition]
        if (file is MediaFile.Video) {
            val uri = file.uri
            val mType = file.mimeType.run {
                when {
                    startsWith("video/") -> this
                    else -> "video/*"
                }
            }
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Grants the receiving app read access to the file URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, mType)
            activity.startActivitySafely(intent, null)
        }
    }

}
