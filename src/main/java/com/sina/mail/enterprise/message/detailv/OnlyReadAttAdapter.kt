/*
 * Lists a mail's attachments in a read-only screen. The caller fills the public attachments list.
 * Each row shows a thumbnail or file-type icon, the file name and its formatted size.
 * NetHubAttachment rows also show a divider, an action icon and a source label.
 */
package com.sina.mail.enterprise.message.detailv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ch.qos.logback.classic.spi.isImageMimeType
import ch.qos.logback.classic.spi.isVideoMimeType
import com.bumptech.glide.request.RequestOptions
import com.sina.mail.base.util.loadImage
import com.sina.mail.core.Attachment
import com.sina.mail.core.LocalDraftVDiskAttachment
import com.sina.mail.core.NetHubAttachment
import com.sina.mail.core.utils.FileUtil
import com.sina.mail.enterprise.databinding.ItemOnlyReadAttBinding
import com.sina.mail.enterprise.util.FileIconUtil

internal class OnlyReadAttAdapter(activity: OnlyReadMailActivity) : RecyclerView.Adapter<OnlyReadAttAdapter.AttItemVH>() {

    val context: Context = activity
    /**
     * A plain list owned by the caller; after changing it the caller must notify the adapter
     * itself, or RecyclerView will show stale rows.
     */
    val attachments = ArrayList<Attachment>()


    override fun getItemCount(): Int {
        return attachments.size
    }

    override fun onBindViewHolder(vh: AttItemVH, position: Int) {
        val att = attachments[position]
        // The error drawable is the file-type icon, so a failed image or video thumbnail falls
        // back to the same icon non-media files get.
        val opt = RequestOptions().error(FileIconUtil.getIconRes(att.mimeType))

        // Images and videos both load from the attachment's local file path.
        if (isImageMimeType(att.mimeType)) {
            vh.binding.ivAttItemThumb.loadImage(att.file.absolutePath, opt)
        } else if (isVideoMimeType(att.mimeType)) {
            vh.binding.ivAttItemThumb.loadImage(att.file.absolutePath, opt)
        } else {
            val resId = FileIconUtil.getIconRes(att.mimeType)
            vh.binding.ivAttItemThumb.loadImage(resId)
        }

        // Despite the view names, sizeText holds the file name and subtitleText the formatted
        // size.
        vh.binding.sizeText.text = att.fileName
        vh.binding.icon.visibility = View.GONE
        vh.binding.subtitleText.text = FileUtil.formatSize(att.size.toDouble())

        // LocalDraftVDiskAttachment rows get one label and every other NetHubAttachment gets the
        // other.
        if (att is NetHubAttachment) {
            vh.binding.run {
                divider.visibility = View.VISIBLE
                actionIcon.visibility = View.VISIBLE
                titleText.visibility = View.VISIBLE
                titleText.text = if (att is LocalDraftVDiskAttachment) "网盘附件" else "中转站附件"
            }
        } else {
            // Views are hidden explicitly because holders are recycled; otherwise a row reused
            // from a NetHubAttachment would keep its extras visible.
            vh.binding.run {
                divider.visibility = View.GONE
                actionIcon.visibility = View.GONE
                titleText.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttItemVH {
        val inflater = LayoutInflater.from(parent.context)
        return AttItemVH(ItemOnlyReadAttBinding.inflate(inflater, parent, false))
    }

    class AttItemVH(val binding: ItemOnlyReadAttBinding) : RecyclerView.ViewHolder(binding.root)
}
