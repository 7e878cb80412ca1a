/*
 * Builds the swipeable row view for one attachment item. Each call inflates a fresh binding
 * detached from the parent. It fills the thumbnail, size and subtitle from the model, and hides
 * the more button.
 */
package com.sina.mail.enterprise.attachment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sina.mail.base.BaseActivity
import ch.qos.logback.classic.spi.b_2
import com.sina.mail.base.util.loadImage
import com.sina.mail.base.util.setVisibleOrGone
import com.sina.mail.base.widget.SwipeLayout
import com.sina.mail.enterprise.databinding.ItemAttachmentBinding
import attachmodel.AttachmentItem

/**
 * Being a function of the parent ViewGroup, an instance can be passed wherever a view-building
 * lambda is expected.
 */
class AttItemViewFactory(
    private val activity: BaseActivity,
    private val attModel: AttachmentItem
) : (ViewGroup) -> SwipeLayout {

    override fun invoke(parent: ViewGroup): SwipeLayout {
        val binding = ItemAttachmentBinding.inflate(LayoutInflater.from(activity), parent, false)

        binding.ctAttItem.background = null

        binding.ivAttItemThumb.loadImage(attModel.thumbnailPath)
        // The video icon is shown or gone according to the result of b_2.y for the item's MIME
        // type.
        binding.ivAttItemVideoIcon.setVisibleOrGone(b_2.y(attModel.mimeType))
        binding.sizeText.text = attModel.sizeLabel
        binding.subtitleText.text = attModel.subtitleLabel
        binding.btnAttItemMore.visibility = View.GONE
        binding.root.background = null

        return binding.root
    }
}
