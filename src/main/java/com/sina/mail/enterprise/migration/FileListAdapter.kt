/*
 * Binds FileItem rows into swipeable attachment rows and ties each row's swipe and check state to
 * the base adapter's selection. A full bind loads the thumbnail, shows or hides the video markers,
 * fills the texts and applies the swipe and selection state. A payload bind only refreshes
 * selection. Each view holder gets its own ItemSwipeCallback, which looks up the row position when
 * an event arrives and writes changes back through setItemSelected and setSelectable.
 */
package com.sina.mail.enterprise.migration

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sina.mail.base.adapter.BaseViewBindingAdapter
import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.base.adapter.DiffItem
import com.sina.mail.base.util.loadImage
import com.sina.mail.base.util.setVisibleOrGone
import com.sina.mail.base.widget.SwipeLayout
import com.sina.mail.enterprise.databinding.ItemAttachmentBinding

class FileListAdapter : BaseViewBindingAdapter<FileItem, BaseViewBindingVH<ItemAttachmentBinding>>() {

    val swipeEnabled = true

    val swipeTag = "FileListAdapter"

    override fun getClickableViews(holder: BaseViewBindingVH<ItemAttachmentBinding>): List<View> = listOf(
            holder.binding.ctAttItem,
            holder.binding.btnAttItemMore
    )

    override fun bindItem(holder: BaseViewBindingVH<ItemAttachmentBinding>, item: FileItem, position: Int, payloads: List<Any>?) {
        item as FileItem
        holder.binding.apply {
            // Non-empty payloads mean a partial refresh: only the swipe layout's selectable and
            // checked state are updated, and the image and texts stay as they are.
            if (!payloads.isNullOrEmpty()) {
                payloads.forEach {
                    when (it) {
                        selectablePayload -> {
                            swipeLayout.onCheckedComputed(selectable)
                            swipeLayout.setChecked(selectedKeys.contains(item.key))
                        }
                        selectionPayload -> {
                            swipeLayout.setChecked(selectedKeys.contains(item.key))
                        }
                    }
                }
            } else {
                ivAttItemThumb.loadImage(item.thumbnail, item.thumbOptions)
                // The video icon and the download mask both follow isVideo, so both are shown
                // together or both are gone.
                item.isVideo.apply {
                    ivAttItemVideoIcon.setVisibleOrGone(this)
                    ivAttItemDownloadMask.setVisibleOrGone(this)
                }

                sizeText.text = item.name
                subtitleText.text = item.displaySize

                swipeLayout.swipeable = swipeEnabled
                swipeLayout.setChecked(isSelected(item))
                swipeLayout.onCheckedComputed(selectable)
            }
        }
    }

    override fun createBindingViewHolder(parent: ViewGroup, viewType: Int): BaseViewBindingVH<ItemAttachmentBinding> {
        val binding = ItemAttachmentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val vh = BaseViewBindingVH(binding)

        binding.swipeLayout.singleLeftTag = swipeTag
        // The callback keeps the holder, not a position, because the holder can be rebound to
        // other items; the position is looked up on each event.
        binding.swipeLayout.callback = ItemSwipeCallback(vh)

        return vh
    }

    inner class ItemSwipeCallback(val holder: BaseViewBindingVH<ItemAttachmentBinding>) : SwipeLayout.SwipeBtnListener {

        override fun onContentOffsetChanged(swipeLayout: SwipeLayout, contentView: View, offset: Int) = Unit

        override fun onStateChanged(view: SwipeLayout, state: Int, openLeft: Boolean) {
            // Only state 4 counts as edit mode. Opening it from the left also checks this row, and
            // every state change turns the whole adapter's selectable mode on or off.
            val isEditMode = state == 4

            if (isEditMode && openLeft) {
                setItemChecked(true)
            }

            this@FileListAdapter.setSelectable(isEditMode)
        }

        override fun onCheckedChanged(swipeLayout: SwipeLayout, isChecked: Boolean) {
            setItemChecked(isChecked)
        }

        fun setItemChecked(checked: Boolean) {
            // Returns without change when the holder has no adapter position, when the item is
            // null, or when its selection already equals checked, so repeated events with the same
            // state do nothing.
            val pos = holder.bindingAdapterPosition.also { if (it == RecyclerView.NO_POSITION) return }
            val item = (getItem(pos) as FileItem?)?.also { if (isSelected(it) == checked) return } ?: return

            setItemSelected(this@FileListAdapter, item, checked)
        }

        override fun onButtonClicked(swipeLayout: SwipeLayout, config: SwipeLayout.ButtonConfig) = Unit

    }
}
