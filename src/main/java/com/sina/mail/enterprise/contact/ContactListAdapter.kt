/*
 * Backs a contact list whose rows are grouped under sticky index headers and can be swiped or
 * checked. Each ContactItem's indexCode is its header id, and the header label is that item's
 * index text. Each row's SwipeLayout reports to a SwipeCallback, which holds the row's view holder
 * and looks up the current item from adapterPosition only when an event fires. The swipe and
 * selection properties are read during binding, so a change reaches only rows bound after it.
 */
package com.sina.mail.enterprise.contact

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.RecyclerView
import com.sina.mail.base.adapter.BaseViewBindingAdapter
import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.base.widget.SwipeLayout
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.databinding.ItemContactListBinding
import t4.HeaderAware
import t4.HeaderItem
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import kotlin.math.max

class ContactListAdapter : BaseViewBindingAdapter<ContactItem, BaseViewBindingVH<ItemContactListBinding>>(),
    StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, HeaderAware {

    override fun getHeaderId(position: Int): Long {
        return if (position in 0 until itemCount) {
            val data = getItem(position) as ContactItem
            data.indexCode
        }else{
            // out-of-range positions fall back to the '#' header
            '#'.code.toLong()
        }
    }


    override fun getHeaderItem(position: Int): HeaderItem? {
        return if (position in 0 until itemCount) {
            // Yields null unless the item at that position implements HeaderItem; out-of-range
            // positions also give null.
            getItem(position) as? HeaderItem
        } else null
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_contact_list_index, parent, false)

        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to carry
        // the inflated header view.
        return object : RecyclerView.ViewHolder(itemView) {}
    }

    override fun onBindHeaderViewHolder(viewholder: RecyclerView.ViewHolder?, position: Int) {
        if (position in 0 until itemCount && viewholder != null) {
            val data = getItem(position) as ContactItem
            (viewholder.itemView as? TextView)?.apply {
                text = data.index
            }
        }
    }

    override fun getClickableViews(holder: BaseViewBindingVH<ItemContactListBinding>): List<View> {
        // Swipe buttons are not in this list; their taps arrive through
        // SwipeCallback.onButtonClicked instead.
        return listOf(holder.binding.contentLayout)
    }


    var allowAllStates = false // allowed-states flag of the swipe layout: 7 when true, 3 otherwise

    /**
     * Shared by every row; bindItem hands the same list to each SwipeLayout.
     */
    var swipeButtons: List<SwipeLayout.SwipeBtn> = emptyList()

    var swipeable = false

    /**
     * Receives the row's item and the pressed button's config; while null, button presses have no
     * effect.
     */
    var onButtonClick: ((ContactItem, SwipeLayout.ButtonConfig) -> Unit)? = null

    override fun createBindingViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewBindingVH<ItemContactListBinding> {
        val binding = ItemContactListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val swipeLayout = binding.root

        return BaseViewBindingVH(binding).apply {
            swipeLayout.singleLeftTag = "ContactListAdapter"
            // The callback keeps the holder rather than an item because the holder is reused for
            // other positions, so the item must be looked up when the event fires.
            swipeLayout.callback = SwipeCallback(this)
        }
    }

    override fun bindItem(
        holder: BaseViewBindingVH<ItemContactListBinding>,
        item: ContactItem,
        position: Int,
        payloads: List<Any>?
    ) {
        holder.binding.nameText.text = item.name
        holder.binding.emailText.text = item.displayName
        // Every swipe and selection setting is reapplied on each bind, since a recycled holder
        // still carries the previous row's state.
        holder.binding.swipeLayout.swipeable = swipeable
        holder.binding.swipeLayout.allowStatesFlag = if (allowAllStates) 7 else 3
        holder.binding.swipeLayout.onCheckedComputed(selectable)
        holder.binding.swipeLayout.setChecked(selectedKeys.contains(item.key))
        holder.binding.swipeLayout.setButtons(swipeButtons)
        // The divider is hidden when getItem(position + 1) returns null; isInvisible keeps its
        // space so row heights stay the same.
        holder.binding.dividerContactItem.isInvisible = getItem(position + 1).let {
            it == null
        }
    }

    inner class SwipeCallback(private val holder: BaseViewBindingVH<ItemContactListBinding>): SwipeLayout.SwipeBtnListener {

        override fun onContentOffsetChanged(swipeLayout: SwipeLayout, view: View, offset: Int) {
            // Negative offsets clamp to 0: an offset of -30 gives no padding, and an offset of 40
            // gives 40 pixels of right padding.
            view.setPadding(0, 0, max(0, offset), 0)
        }

        override fun onCheckedChanged(layout: SwipeLayout, checked: Boolean) {
            updateSwipeState(checked)
        }

        override fun onStateChanged(view: SwipeLayout, state: Int, checked: Boolean) {
            // items are selectable only while the swipe layout is in state 4
            val selectable = state == 4
            // A layout that enters the selectable state while already checked pushes that check
            // into the adapter's selection before selectability is applied.
            if (selectable && checked) {
                updateSwipeState(true)
            }
            setSelectable(selectable)
        }

        override fun onButtonClicked(layout: SwipeLayout, config: SwipeLayout.ButtonConfig) {
            // NO_POSITION means the holder has no current adapter position, and the click is then
            // dropped.
            val adapterPosition = holder.adapterPosition
            val data = if (adapterPosition == RecyclerView.NO_POSITION) {
                null
            } else getItem(adapterPosition)
            val item = data as? ContactItem?: return

            onButtonClick?.invoke(item, config)
        }

        private fun updateSwipeState(checked: Boolean) {
            val adapterPosition = holder.adapterPosition
            val data = if (adapterPosition == RecyclerView.NO_POSITION) {
                null
            } else getItem(adapterPosition)
            val item = data as? ContactItem?: return

            // Writes only when the stored selection differs, so repeated callbacks with the same
            // checked value cause no further update.
            if (isSelected(item) != checked) {
                setItemSelected(this@ContactListAdapter, item, checked)
            }
        }
    }
}
