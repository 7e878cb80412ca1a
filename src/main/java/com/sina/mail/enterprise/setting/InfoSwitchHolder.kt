/*
 * Shows a titled switch row. bind sets only the title and resets the summary, icon, divider and
 * checked state to blank, hidden and off, so a recycled view keeps nothing from its previous item.
 */
package com.sina.mail.enterprise.setting

import android.view.View.GONE
import com.sina.mail.enterprise.databinding.ItemSettingInfoSwitchBinding

class InfoSwitchHolder(val binding: ItemSettingInfoSwitchBinding) : SettingsItemHolder(binding.root){
    companion object{
        const val VIEW_TYPE: Int = 0
    }

    init {
        binding.switchView.setOnClickListener { }
    }

    override fun bind(item: SettingsItem) {
        (item as? SettingsItem.InfoSwitchItem)?:return

        binding.titleText.text = item.title
        binding.summaryText.text = null
        binding.iconView.visibility = GONE
        binding.divider.visibility = GONE
        binding.switchView.isChecked = false
    }
}
