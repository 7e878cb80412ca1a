/*
 * Renders address suggestions as name and email rows, highlights the current query in the theme's
 * primary color, and reports taps through onItemClick. Its addresses and query are filled from
 * outside, as AddressInputWatcher does, and that code also notifies the adapter.
 */
package com.sina.mail.enterprise.icalendar

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.R
import util.CommonUtils
import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.base.ext.getAttrColor
import com.sina.mail.core.SMAddress
import com.sina.mail.enterprise.databinding.ItemMeetingAddressSuggestionLayoutBinding

class MeetingAddressSuggestionAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val addresses = arrayListOf<SMAddress>()
    var query: String = ""

    /**
     * Must be assigned before any row is tapped, because a click on an unset handler throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onItemClick: (SMAddress) -> Unit

    override fun getItemCount(): Int = addresses.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BaseViewBindingVH(ItemMeetingAddressSuggestionLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)).apply {
            binding.rootLayout.setOnClickListener {
                // The position is read at click time. A row whose position no longer maps to an
                // address, such as -1 during a refresh, is ignored.
                onItemClick.invoke(addresses.getOrNull(absoluteAdapterPosition) ?: return@setOnClickListener)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val addr = addresses.getOrNull((holder as BaseViewBindingVH<ItemMeetingAddressSuggestionLayoutBinding>).absoluteAdapterPosition) ?: return
        val context = holder.binding.rootLayout.context
        val color = context.getAttrColor(R.attr.colorPrimary)

        holder.binding.addressText.text = CommonUtils.highlight(color, addr.email, query)
        holder.binding.nameText.text = CommonUtils.highlight(color, addr.name, query)
    }

}
