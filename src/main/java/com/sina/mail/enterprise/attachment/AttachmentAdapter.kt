/*
 * Binds attachment rows in a swipeable, selectable list, showing a thumbnail or icon, size,
 * subtitle, optional date and collect mark, and a download indicator. A full bind redraws every
 * view from the item and the adapter flags. A payload-only bind touches just the swipe layout's
 * checked and selectable state. Each holder gets its own SwipeCallback, which turns swipe and
 * check events into adapter selection changes.
 */
package com.sina.mail.enterprise.attachment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import attachmodel.AttachmentItem
import com.bumptech.glide.request.RequestOptions
import com.sina.mail.base.adapter.BaseViewBindingAdapter
import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.base.adapter.DiffItem
import com.sina.mail.base.adapter.ItemPayload
import com.sina.mail.base.util.loadImage
import com.sina.mail.base.util.setVisibleOrGone
import com.sina.mail.base.widget.SwipeLayout
import com.sina.mail.common.utils.DateTimeUtils
import com.sina.mail.core.transfer.TaskState
import com.sina.mail.enterprise.databinding.ItemAttachmentBinding

class AttachmentAdapter : BaseViewBindingAdapter<AttachmentItem, AttachmentAdapter.AttVH>() {

    /**
     * These four flags are read only during a full bind, so changing them shows up on rows only
     * after a rebind without payloads.
     */
    var showTime: Boolean = false
    var showCollectMark: Boolean = false
    var swipeEnabled: Boolean = false
    var fullSwipeStates: Boolean = false

    override fun getClickableViews(holder: AttVH): List<View> {
        return holder.binding.let { listOf<View>(it.ctAttItem, it.btnAttItemMore) }
    }

    override fun bindItem(holder: AttVH, item: AttachmentItem, position: Int, payloads: List<Any>?) {
        // Non-empty payloads mean a partial update: only selection state is refreshed, and any
        // other payload value is ignored.
        val bind = payloads?.isNotEmpty() == true
        val selectedKeys = selectedKeys

        holder.binding.swipeLayout.apply {
            if (bind) {
                payloads?.forEach {
                    when {
                        it == selectablePayload -> {
                            onCheckedComputed(selectable)
                            val selected = selectedKeys.contains(item.key)
                            setChecked(selected)
                        }

                        it == selectionPayload -> {
                            setChecked(selectedKeys.contains(item.key))
                        }
                    }
                }
            } else {
                val binding = holder.binding

                val previewImageView = binding.ivAttItemThumb
                val attachImageModel = item.attachment
                val placeholder = item.iconRes
                // If the thumbnail load fails, the type icon is shown instead.
                val placeholderRe = RequestOptions().error(placeholder)
                val downloadTask = item.downloadTask?.let {
                    it.task
                }

                // Rows not yet downloaded never try a thumbnail; they show the type icon.
                if (!item.downloaded) {
                    previewImageView.loadImage(placeholder)
                } else {
                    // 已下载
                    val thumbnailPath = item.thumbnailPath
                    when {
                        item.canPreview -> {
                            previewImageView.loadImage(thumbnailPath, placeholderRe)
                        }

                        // Video files get a thumbnail even when canPreview is false.
                        attachImageModel.mimeType.startsWith("video/") -> {
                            previewImageView.loadImage(thumbnailPath, placeholderRe)
                        }

                        else -> {
                            previewImageView.loadImage(placeholder)
                        }
                    }
                }
                binding.sizeText.text = item.sizeLabel
                binding.subtitleText.text = item.subtitleLabel



                binding.ivAttItemCollectMark.setVisibleOrGone(showCollectMark && item.showCollectMark)
                binding.line2.setVisibleOrGone(showTime)
                binding.tvAttItemTime.setVisibleOrGone(showTime)
                binding.tvAttItemTime.text =
                    DateTimeUtils.formatTime(attachImageModel.messageDate, "yyyy/MM/dd")
                // Swipe settings are reapplied on every full bind because holders are recycled
                // across rows.
                this.swipeable = swipeEnabled
                // allowed swipe states as a bit mask
                this.allowStatesFlag = if (fullSwipeStates) 7 else 3
                // Checked state is set before onCheckedComputed runs, the same order the
                // selectablePayload branch uses.
                setChecked(selectedKeys.contains(item.key))
                onCheckedComputed(selectable)




                binding.ivAttItemDownloadMask.setVisibleOrGone(!item.downloaded)
                binding.lottieAttItemDownload.apply {
                    setVisibleOrGone(!item.downloaded)
                    val helper = stateHelper
                    // With no download task, the indicator goes to the same idle state as the
                    // unhandled task states in the else branch below.
                    if (downloadTask == null) {
                        helper.switchToState(3, false)
                        pendingUpdate = true
                    } else {
                        val fileSize: Long = attachImageModel.fileLength
                        // A zero fileLength gives a ratio of 0 rather than NaN or infinity, so the
                        // row shows the pending state.
                        val ratio =
                            if (fileSize != 0L) item.downloadedBytes.toFloat() / fileSize else 0f
                        when (downloadTask.state) {
                            TaskState.WAITING -> {
                                if (ratio == 0f) {
                                    applyPendingState()
                                } else {
                                    setDownloadProgress(ratio)
                                }

                            }

                            TaskState.RUNNING -> {
                                // Running tasks under 10% still show pending. For example, 300 of
                                // 4096 bytes is about 0.073 and shows pending, while 1024 of 4096
                                // is 0.25 and shows progress.
                                if (ratio < 0.1f) {
                                    applyPendingState()
                                } else {
                                    setDownloadProgress(ratio)
                                }
                            }

                            TaskState.PAUSED -> {
                                setPause(true)
                            }

                            TaskState.FAILED -> {
                                setFailed(true)
                            }

                            else -> {
                                helper.switchToState(3, false)
                                pendingUpdate = true
                            }
                        }
                    }
                }

            }
        }
    }

    override fun createBindingViewHolder(parent: ViewGroup, viewType: Int): AttVH {
        val binding = ItemAttachmentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = AttVH(binding)
        binding.swipeLayout.apply {
            singleLeftTag = "AttachmentAdapter"
            // The callback keeps the holder itself, so each event resolves the row's current
            // position rather than the position at bind time.
            callback = SwipeCallback(holder)
        }
        return holder
    }

    class AttVH(override val binding: ItemAttachmentBinding) : BaseViewBindingVH<ItemAttachmentBinding>(binding)



    /**
     * Returns true when no ItemPayload item is missing from selectedKeys, so an empty list counts
     * as all selected. Items that are not ItemPayload are ignored.
     */
    fun isAllSelected(): Boolean {
        return getItems().none {
            val item = it
            item is ItemPayload && !selectedKeys.contains(item.key)
        }
    }

    inner class SwipeCallback(val holder: AttVH) : SwipeLayout.SwipeBtnListener {
        override fun onContentOffsetChanged(swipeLayout: SwipeLayout, view: View, offset: Int) {
        }

        /**
         * Selectable mode follows whether the new state is 4 on every change. The row is checked
         * only once it has settled in that state.
         */
        override fun onStateChanged(view: SwipeLayout, state: Int, settled: Boolean) {
            val isSelected = state == 4
            if (isSelected && settled) {
                setItemChecked(true)
            }
            setSelectable(isSelected)
        }

        override fun onCheckedChanged(layout: SwipeLayout, checked: Boolean) {
            setItemChecked(checked)
        }

        override fun onButtonClicked(layout: SwipeLayout, config: SwipeLayout.ButtonConfig) {

        }

        /**
         * A holder with no adapter position is skipped. Selection is written only when it differs,
         * so repeated events for the same value do nothing.
         */
        fun setItemChecked(v: Boolean) {
            val position = holder.adapterPosition
            val target = if (position == RecyclerView.NO_POSITION) return else getItem(position)
            val item = target as? AttachmentItem ?: return
            val curr = isSelected(item)
            if (curr != v) {
                setItemSelected(this@AttachmentAdapter, item, v)
            }
        }
    }
}
