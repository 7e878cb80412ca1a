/*
 * Binds a two-line settings row with a value on the right, and taps go to ItemClickListener with
 * 1. Every view, including the visibility of the end icon and divider, is set on each bind, so
 * recycled rows carry nothing over.
 */
package com.sina.mail.enterprise.setting

import android.view.View.GONE
import android.view.View.VISIBLE
import com.sina.mail.enterprise.databinding.ItemSettingsNormal2Binding

class NormalTwoHolder(val binding: ItemSettingsNormal2Binding)
    : SettingsItemHolder(binding.root){
    init {
        itemView.setOnClickListener(ItemClickListener(this, 1))
    }
    override fun bind(item: SettingsItem) {
        (item as? SettingsItem.Normal2Item)?:return

        binding.titleText.text = item.title
        binding.subtitleText.text = item.subtitle
        binding.valueText.text = item.info
        binding.iconView.visibility = if(item.showIconEnd) VISIBLE else GONE
        binding.dividerView.visibility = if(item.showDividerLine) VISIBLE else GONE
    }
}
