/*
 * Adapter for mail list rows that keeps its own item list and a set of selected payload keys.
 * submitList replaces the items, drops selections whose payload is gone, and dispatches a DiffUtil
 * result. Selection changes are sent with a private payload, so only the checked state rebinds. A
 * long click enters select mode when selectEnabled is on, and two LiveData values expose that mode
 * and the selection count. Clicks and swipe buttons are reported through the two listeners, and
 * swipe menus are closed by scanning the RecyclerView's attached children.
 */
package com.sina.mail.enterprise.message

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sina.mail.base.lifecycle.NNMutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import attachmodel.AttachmentItem
import com.sina.mail.base.adapter.BaseViewBindingAdapter
import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.base.adapter.DiffItem
import com.sina.mail.base.adapter.ItemPayload
import com.sina.mail.base.widget.SwipeLayout
import com.sina.mail.enterprise.databinding.ItemMessageBinding
import app.message.MessageEnvelopeItem
import app.message.MessageItem
import com.sina.mail.enterprise.widget.OffsetXEmitItem
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Rows of a mail list (mails, local drafts and the outbox): selection, swipe buttons and the
 * attachment chips. Items are [MessageItem]s keyed by their payload.
 */
class MessageAdapter : RecyclerView.Adapter<BaseViewBindingVH<ItemMessageBinding>>() {

    private val items = ArrayList<DiffItem>()
    /**
     * Holds payloads, not positions, so a selection follows its row when submitList moves it.
     */
    private val selectedKeys = mutableSetOf<Any>()

    var itemClickListener: ((DiffItem, Int, View) -> Unit)? = null
    var swipeButtonListener: ((MessageItem, SwipeLayout.ButtonConfig) -> Unit)? = null
    var checkable = false
    var selectEnabled = false
    var swipeEnabled = false

    /** The searched keyword, shown on the rows; rows rebind with [payloadKey] when it changes. */
    var keyword = ""
    /**
     * A payload callers can pass to notify calls; onBindViewHolder treats it like any payload
     * other than the selection one and does a full bind.
     */
    val payloadKey = Any()
    /**
     * The payload sent by selection changes; a bind carrying only this payload updates just the
     * checked state.
     */
    private val selectionPayload = Any()

    /** True while in select mode. */
    val adapterObserver = NNMutableLiveData(false)

    /** The number of selected rows. */
    val itemSelectionObserver = NNMutableLiveData(0)
    /**
     * The same LiveData as itemSelectionObserver.
     */
    val selectedCount get() = itemSelectionObserver

    var selectable: Boolean
        get() = adapterObserver.value
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            // Setting the current value does nothing, so repeated calls cause no full rebind.
            if (selectable == value) return
            // Leaving select mode forgets the selection; entering it keeps any keys already held.
            if (!value) selectedKeys.clear()
            adapterObserver.value = value
            itemSelectionObserver.value = selectedKeys.size
            // Every row rebinds, because swipeable and the checked state both depend on
            // selectable.
            notifyDataSetChanged()
        }

    /**
     * Compares counts only: with 3 payload rows and 3 keys it is true, and it is false for an
     * empty list.
     */
    val isAllSelected get() = items.isNotEmpty() && selectedKeys.size == selectableCount()

    fun items(): List<DiffItem> = items

    /**
     * Rows without ItemPayload cannot be selected and are not counted.
     */
    fun selectableCount() = items.count { it is ItemPayload }

    fun getSelectedItems(): List<DiffItem> = items.filter { it is ItemPayload && selectedKeys.contains(it.payload) }

    fun selectedItems(): List<MessageEnvelopeItem> = getSelectedItems().filterIsInstance<MessageEnvelopeItem>()

    fun submitList(list: List<DiffItem>) {
        // A copy of the old rows for the diff, taken before items is refilled.
        val old = ArrayList(items)
        items.clear()
        items.addAll(list)
        // Selected rows that are gone no longer count.
        selectedKeys.retainAll(list.mapNotNull { (it as? ItemPayload)?.payload }.toSet())
        // The diff is computed inside this call, without move detection.
        DiffUtil.calculateDiff(BaseViewBindingAdapter.DiffCallback(old, items), false).dispatchUpdatesTo(this)
        // Set after retainAll, so observers see the count without the removed rows.
        itemSelectionObserver.value = selectedKeys.size
    }

    /** Selects every row, or clears the selection when every row is already selected. */
    fun selectAll() {
        // When every row is selected this clears the selection; otherwise it adds every payload.
        if (isAllSelected) selectedKeys.clear() else items.forEach { if (it is ItemPayload) selectedKeys.add(it.payload) }
        notifySelectionChanged()
    }

    fun clearSelection() {
        selectedKeys.clear()
        notifySelectionChanged()
    }

    fun notifySelectionChanged() {
        // Rebinds all rows with the selection payload only.
        notifyItemRangeChanged(0, itemCount, selectionPayload)
        itemSelectionObserver.value = selectedKeys.size
    }

    private var recyclerView: RecyclerView? = null

    /**
     * The RecyclerView is kept for closeSwipeMenus and cleared on detach.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /** Swipes every open row back. */
    fun closeSwipeMenus() {
        val rv = recyclerView ?: return
        // Only attached child views are visited, so rows that are off screen are not touched; in
        // select mode no row is moved.
        for (i in 0 until rv.childCount) {
            (rv.getChildAt(i) as? SwipeLayout)?.let { if (!selectable) it.trySwipeTo(1, true) }
        }
    }

    /** Refresh and load-more leave open rows as they are; stopping closes them. */
    fun setRefreshing(refreshing: Boolean) {
        if (!refreshing) closeSwipeMenus()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewBindingVH<ItemMessageBinding> {
        val vh = BaseViewBindingVH(ItemMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        // One listener serves the container and both attachment chips. In select mode a container
        // click toggles the row, while chip clicks still reach itemClickListener with the chip
        // view.
        val click = View.OnClickListener { v ->
            val position = vh.bindingAdapterPosition
            // bindingAdapterPosition is NO_POSITION (-1) while a row is being removed; getOrNull
            // then yields null and the click is dropped.
            val item = items.getOrNull(position) ?: return@OnClickListener
            if (selectable && v.id == vh.binding.clContainer.id) {
                toggle(item, position)
            } else {
                itemClickListener?.invoke(item, position, v)
            }
        }
        vh.binding.clContainer.setOnClickListener(click)
        vh.binding.att1.setOnClickListener(click)
        vh.binding.att2.setOnClickListener(click)
        vh.binding.clContainer.setOnLongClickListener {
            val position = vh.bindingAdapterPosition
            val item = items.getOrNull(position)
            // A long click enters select mode and selects the pressed row; when selection is
            // disabled or already on, nothing changes.
            if (selectEnabled && !selectable && item != null) {
                selectable = true
                toggle(item, position)
            }
            // Returning true consumes the long click, so no click follows it.
            true
        }
        vh.binding.root.callback = object : SwipeLayout.SwipeBtnListener {
            override fun onContentOffsetChanged(swipeLayout: SwipeLayout, contentView: View, offset: Int) = Unit
            override fun onCheckedChanged(swipeLayout: SwipeLayout, isChecked: Boolean) = Unit
            override fun onStateChanged(swipeLayout: SwipeLayout, state: Int, animating: Boolean) = Unit
            override fun onButtonClicked(swipeLayout: SwipeLayout, button: SwipeLayout.ButtonConfig) {
                // Only MessageItem rows react; the row swipes back before the listener is told.
                val item = items.getOrNull(vh.bindingAdapterPosition) as? MessageItem ?: return
                swipeLayout.trySwipeTo(1, true)
                swipeButtonListener?.invoke(item, button)
            }
        }
        return vh
    }

    private fun toggle(item: DiffItem, position: Int) {
        if (item !is ItemPayload) return
        // remove returns false when the key was absent, and then it is added, so each call flips
        // the row's state.
        if (!selectedKeys.remove(item.payload)) selectedKeys.add(item.payload)
        notifyItemChanged(position, selectionPayload)
        itemSelectionObserver.value = selectedKeys.size
    }

    override fun onBindViewHolder(holder: BaseViewBindingVH<ItemMessageBinding>, position: Int) {
        // Rows that are not MessageItem are left unbound.
        val item = items[position] as? MessageItem ?: return
        val b = holder.binding
        b.tvMessageItemSender.text = item.displayAddressName
        b.tvMessageItemDate.text = item.displayTime
        b.tvMessageItemSubject.text = item.subject
        b.tvMessageItemSketch.text = item.sketch
        // An unread mail gets a bold subject and a visible unread icon.
        b.tvMessageItemSubject.setTypeface(null, if (item.isRead) Typeface.NORMAL else Typeface.BOLD)
        b.iconMessageItemRead.visibility = if (item.isRead) View.INVISIBLE else View.VISIBLE
        b.iconMessageItemStar.visibility = if (item.isStarred) View.VISIBLE else View.GONE
        b.tvMessageItemState.visibility = if (item.secondaryText.isNullOrEmpty()) View.GONE else View.VISIBLE
        b.tvMessageItemState.text = item.secondaryText
        val atts = item.attItems.filterIsInstance<AttachmentItem>()
        // There are at most two chips: attachments beyond two are not shown, and a chip with no
        // attachment is hidden.
        listOf(b.att1, b.att2).forEachIndexed { i, chip ->
            chip.visibility = if (i < atts.size) View.VISIBLE else View.GONE
            chip.text = atts.getOrNull(i)?.attachment?.name
        }
        // Swiping is off in select mode.
        b.root.swipeable = swipeEnabled && !selectable
        b.root.setButtons(item.swipeButtons)
        b.root.setChecked(selectable && selectedKeys.contains((item as ItemPayload).payload))
    }

    override fun onBindViewHolder(holder: BaseViewBindingVH<ItemMessageBinding>, position: Int, payloads: MutableList<Any>) {
        val item = items[position]
        // The check-only path runs only when every payload is the selection one; a mix with
        // payloadKey or any other payload falls back to a full bind.
        if (payloads.isNotEmpty() && payloads.all { it === selectionPayload } && item is ItemPayload) {
            holder.binding.root.setChecked(selectable && selectedKeys.contains(item.payload))
        } else {
            onBindViewHolder(holder, position)
        }
    }

    /** Hands the rows' swipe offsets on to [FeedSwipeOffsetJob]. */
    class FeedSwipeCallback {
        /**
         * extraBufferCapacity 16 buffers up to 16 offsets for slow collectors, so emitters do not
         * suspend until the buffer is full.
         */
        val swipeOffsetFlow = MutableSharedFlow<OffsetXEmitItem>(extraBufferCapacity = 16)
    }
}
