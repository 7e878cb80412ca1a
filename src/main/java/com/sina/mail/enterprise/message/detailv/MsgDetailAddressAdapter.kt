/*
 * Shows the address rows of a message's detail view, one row per AddressItem, in one of two
 * layouts. The item's type picks both the row's label and its layout. getItemViewType reduces the
 * item type to a view type, createBindingViewHolder inflates a layout for that view type, and
 * bindItem then branches on the binding class it finds. These three methods must therefore agree
 * on the mapping.
 */
package com.sina.mail.enterprise.message.detailv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.sina.mail.base.adapter.BaseViewBindingAdapter
import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.base.adapter.DiffItem
import com.sina.mail.core.SMAddress
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.databinding.ItemMsgDetailAddressBinding
import com.sina.mail.enterprise.databinding.ItemMsgDetailAddressSendByBinding

internal class MsgDetailAddressAdapter : BaseViewBindingAdapter<DiffItem, BaseViewBindingVH<ViewBinding>>() {

    /**
     * type picks label and layout: 4 from, 1 to, 2 cc, 3 bcc, and 5 is to with the send-by layout.
     * When displayEmail is non-null it is shown in place of address.email.
     */
    data class AddressItem(

        val type: Int,

        val showLabel: Boolean,

        val displayName: String,

        val address: SMAddress,

        val displayEmail: String? = null,

    ) : DiffItem {

        /**
         * Identity and content both compare all five fields, so a change in any field is diffed as
         * a removal plus an insertion rather than an in-place update.
         */
        override fun isSameItem(other: Any?) = this == other

        override fun isSameContent(other: Any?) = this == other

    }


    override fun getClickableViews(vh: BaseViewBindingVH<ViewBinding>): List<View> {
        val holder = vh
        return listOf(holder.binding.root)
    }

    override fun getItemViewType(position: Int): Int {
        // The nullable cast lets a missing item fall through to view type 0.
        val item = getItem(position) as AddressItem?
        // Type 5 uses the "send by" layout, every other type the normal one.
        return when (item?.type) {
            5 -> 5
            else -> 0
        }
    }

    override fun bindItem(
        vh: BaseViewBindingVH<ViewBinding>,
        item: DiffItem,
        position: Int,
        payloads: List<Any>?,
    ) {
        item as AddressItem

        val ct = vh.binding.root.context
        // Types 1 and 5 share the same "to" string; any unknown type gets an empty label.
        val label = when (item.type) {
            4 -> ct.getString(R.string.detail_addr_from)
            1 -> ct.getString(R.string.detail_addr_to)
            2 -> ct.getString(R.string.detail_addr_cc)
            3 -> ct.getString(R.string.detail_addr_bcc)
            5 -> ct.getString(R.string.detail_addr_to)
            else -> ""
        }

        val address = item.address
        val displayEmail = item.displayEmail

        when (val binding = vh.binding) {
            is ItemMsgDetailAddressBinding -> {
                // INVISIBLE rather than GONE keeps the label's space, so rows without a label stay
                // aligned with rows that have one.
                binding.tvAddressItemLabel.visibility = if (item.showLabel) View.VISIBLE else View.INVISIBLE
                binding.tvAddressItemLabel.text = label
                binding.detailText.text = item.displayName
                // detailText receives the display name and nameText the email, for example
                // address.email whenever displayEmail is null.
                binding.nameText.text = displayEmail ?: address.email
            }
            is ItemMsgDetailAddressSendByBinding -> {
                binding.tvAddressItemLabel.visibility = if (item.showLabel) View.VISIBLE else View.INVISIBLE
                binding.tvAddressItemLabel.text = label
                // The send-by layout shows only the email, with no display name.
                binding.labelText.text = displayEmail ?: address.email
            }
        }
    }

    override fun createBindingViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewBindingVH<ViewBinding> {
        // Every non-zero view type, which getItemViewType only produces as 5, gets the send-by
        // layout.
        return if (viewType == 0) {
            BaseViewBindingVH<ViewBinding>(
                ItemMsgDetailAddressBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else {
            BaseViewBindingVH<ViewBinding>(
                ItemMsgDetailAddressSendByBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

}
