/*
 * View holder for a settings row holding a single button: it shows a ButtonItem's title and
 * reports button taps through ItemClickListener kind 0.
 */
package com.sina.mail.enterprise.setting

import com.sina.mail.enterprise.databinding.ItemSettingsButtonBinding

class ButtonItemHolder(private val binding: ItemSettingsButtonBinding) : SettingsItemHolder(binding.root) {

    init {
        binding.secondaryButton.setOnClickListener(ItemClickListener(this, 0))
    }

    override fun bind(item: SettingsItem) {
        if (item !is SettingsItem.ButtonItem) return
        binding.secondaryButton.text = item.title
    }

}
