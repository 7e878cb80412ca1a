package com.sina.mail.enterprise.setting

import android.view.View.GONE
import android.view.View.VISIBLE
import com.sina.mail.enterprise.databinding.ItemSettingsNormalBinding

class NormalHolder(val binding: ItemSettingsNormalBinding)
    : SettingsItemHolder(binding.root){
    init {
        itemView.setOnClickListener(ItemClickListener(this, 1))
    }
    override fun bind(item: SettingsItem) {
        (item as? SettingsItem.NormalItem)?:return

        binding.titleText.text = item.title
        binding.subtitleText.text = item.subtitle
        if(item.showIconEnd)
            binding.arrowIcon.visibility = VISIBLE
        else
            binding.arrowIcon.visibility = GONE
        // The left icon is shown in iconView. It is hidden when null, so a reused holder does not
        // keep an earlier icon.
        if(item.iconLeftRes != null){
            binding.iconView.setImageResource(item.iconLeftRes!!)
            binding.iconView.visibility = VISIBLE
        }else{
            binding.iconView.visibility = GONE
        }
        binding.dividerView.visibility = if(item.showDividerLine) VISIBLE else GONE
    }
}
