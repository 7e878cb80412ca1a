/*
 * Shows a label row whose value text is the item's title; other item types are ignored.
 */
package com.sina.mail.enterprise.setting

import com.sina.mail.enterprise.databinding.ItemSettingsLabelBinding

class LabelHolder(val binding: ItemSettingsLabelBinding) : SettingsItemHolder(binding.root){
    override fun bind(item: SettingsItem) {
        (item as? SettingsItem.LabelItem)?:return
        binding.valueText.text = item.title
    }
}
