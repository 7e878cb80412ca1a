/*
 * View holder for a compact account row: it shows the account setting's display text, toggles its
 * divider and sends whole-row clicks through ItemClickListener kind 1.
 */
package com.sina.mail.enterprise.setting

import android.view.View
import com.sina.mail.enterprise.databinding.ItemSettingsAccountSimpleBinding

class SimpleAccountHolder(private val binding: ItemSettingsAccountSimpleBinding) : SettingsItemHolder(binding.root) {

    init {
        itemView.setOnClickListener(ItemClickListener(this, 1))
    }

    override fun bind(item: SettingsItem) {
        // Any other item type returns early and leaves the row showing whatever was last bound.
        if (item !is SettingsItem.AccountSimpleItem) return
        binding.accountText.text = item.setting.displayText()
        binding.divider.visibility = if (item.showDividerLine) View.VISIBLE else View.GONE
    }

}
