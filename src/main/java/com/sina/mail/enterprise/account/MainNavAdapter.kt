/*
 * Drives a selectable navigation list whose rows are account titles, actions, folders, labels and
 * spacers. getItemViewType maps each item class to a type number from 0 to 4,
 * createBindingViewHolder inflates the matching layout and wraps it in a view binding holder, and
 * bindItem fills that holder only when the item and holder classes agree. Selection state comes
 * from the base adapter through isSelected and setItemSelected, and getClickableViews tells the
 * base which views in each holder take clicks.
 */
package com.sina.mail.enterprise.account

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sina.mail.base.adapter.BaseViewBindingAdapter
import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.base.adapter.DiffItem
import com.sina.mail.base.ext.setHeight
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.databinding.ItemMainNavActionBinding
import com.sina.mail.enterprise.databinding.ItemMainNavFolderBinding
import com.sina.mail.enterprise.databinding.ItemMainNavLabelBinding
import com.sina.mail.enterprise.databinding.ItemMainNavTitleBinding
import com.sina.mail.enterprise.databinding.ItemSpaceBinding
import mainnav.AccountNavItem
import mainnav.MainNavActionItem
import mainnav.MainNavFolderModel
import mainnav.MainNavLabelItem
import mainnav.SpaceItem

class MainNavAdapter : BaseViewBindingAdapter<DiffItem, BaseViewBindingVH<*>>() {

    override fun isSelectable() = true

    /**
     * Passes this adapter to the base class's shared helper, so callers can change an item's
     * selection through the adapter itself.
     */
    fun setItemSelected(item: DiffItem, selected: Boolean) = BaseViewBindingAdapter.setItemSelected(this, item, selected)

    /**
     * Title rows take clicks on their layer view, and action and folder rows on the whole row;
     * label and space rows return null, so they get no click views.
     */
    override fun getClickableViews(holder: BaseViewBindingVH<*>): List<View>? {
        return when (holder) {
            is MainNavTitleViewHolder -> listOf(holder.binding.layer)
            is MainNavActionViewHolder -> listOf(holder.binding.root)
            is MainNavFolderViewHolder -> listOf(holder.binding.root)
            else -> null
        }
    }

    /**
     * These numbers must match the branches of createBindingViewHolder. Any other item class falls
     * back to 0 and so gets a title holder, but bindItem then binds nothing, because the item is
     * not an AccountNavItem.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).run {
            when {
                this is AccountNavItem -> 0
                this is MainNavActionItem -> 1
                this is MainNavFolderModel -> 2
                this is MainNavLabelItem -> 3
                this is SpaceItem -> 4
                else -> 0
            }
        }
    }

    override fun bindItem(
        holder: BaseViewBindingVH<*>,
        item: DiffItem,
        position: Int,
        payloads: List<Any>?
    ) {
        // Each branch checks both the item and the holder type, so a mismatched pair is skipped
        // rather than cast.
        when {
            item is AccountNavItem && holder is MainNavTitleViewHolder -> {
                holder.binding.apply {
                    countText.text = item.count
                    titleText.text = item.title
                }
            }

            item is MainNavActionItem && holder is MainNavActionViewHolder -> {
                holder.binding.apply {
                    // Selection is re-read on every bind, so a recycled row does not keep the look
                    // of the item it showed before.
                    root.isSelected = isSelected(item)
                    iconView.setImageResource(item.iconRes)
                    countText.text = item.count
                    titleText.text = item.title
                    // A backgroundType of 0 gives a transparent background and 2 gives the normal
                    // item background. Any other value, such as 1, gives the header background.
                    root.setBackgroundResource(when (item.backgroundType) {
                        0 -> R.drawable.bg_main_nav_item_trans
                        2 -> R.drawable.bg_main_nav_item
                        else -> R.drawable.bg_main_nav_item_header_attr
                    })
                }
            }

            item is MainNavFolderModel && holder is MainNavFolderViewHolder -> {
                holder.binding.apply {
                    root.isSelected = isSelected(item)
                    iconView.setImageResource(item.iconRes)
                    countText.text = item.count
                    titleText.text = item.title
                    // Folder rows use the same background rule as action rows: 0, 2, or anything
                    // else.
                    root.setBackgroundResource(when (item.backgroundType) {
                        0 -> R.drawable.bg_main_nav_item_trans
                        2 -> R.drawable.bg_main_nav_item
                        else -> R.drawable.bg_main_nav_item_header_attr
                    })
                }
            }

            item is MainNavLabelItem && holder is MainNavLabelViewHolder -> {
                holder.binding.apply {
                    // Label rows only have their text cleared; no field of the item is read here.
                    root.text = null
                }
            }

            item is SpaceItem && holder is SpaceViewHolder -> {
                // The spacer height comes from the item, so one layout serves spaces of any size.
                holder.binding.root.setHeight(item.height)
            }
        }
    }

    override fun createBindingViewHolder(parent: ViewGroup, viewType: Int): BaseViewBindingVH<*> {
        val layoutInflater = LayoutInflater.from(parent.context)
        val vh = when (viewType) {
            0 -> {
                // Each layout is inflated with attachToRoot false, so the row is not added to
                // parent here; the inflated view is then bound to its generated binding class.
                layoutInflater.inflate(R.layout.item_main_nav_title, parent, false).let {
                    MainNavTitleViewHolder(ItemMainNavTitleBinding.bind(it))
                }
            }
            1 -> {
                layoutInflater.inflate(R.layout.item_main_nav_action, parent, false).let {
                    MainNavActionViewHolder(ItemMainNavActionBinding.bind(it))
                }
            }
            2 -> {
                layoutInflater.inflate(R.layout.item_main_nav_folder, parent, false).let {
                    MainNavFolderViewHolder(ItemMainNavFolderBinding.bind(it))
                }
            }
            3 -> {
                layoutInflater.inflate(R.layout.item_main_nav_label, parent, false).let {
                    MainNavLabelViewHolder(ItemMainNavLabelBinding.bind(it))
                }
            }
            // Type numbers outside 0 to 4 throw IllegalArgumentException; getItemViewType only
            // returns 0 to 4.
            4 -> {
                layoutInflater.inflate(R.layout.item_space, parent, false).let {
                    SpaceViewHolder(ItemSpaceBinding.bind(it))
                }
            }
            else -> throw IllegalArgumentException()
        }
        return vh
    }


}
