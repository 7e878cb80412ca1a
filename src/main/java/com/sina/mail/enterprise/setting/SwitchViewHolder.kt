/*
 * Binds a SwitchItem to a settings row, setting the texts, left icon, divider and checked state on
 * every bind.
 */
package com.sina.mail.enterprise.setting

import android.view.View
import com.sina.mail.enterprise.databinding.ItemSettingSwitchBinding

class SwitchViewHolder(
    private val binding: ItemSettingSwitchBinding
) : SettingsItemHolder(binding.root) {

    init {
        // Tapping the bottom divider performs a click on the switch, so both taps reach the same
        // listener.
        binding.bottomDivider.setOnClickListener { binding.switchView.performClick() }
        binding.switchView.setOnClickListener(ItemClickListener(this, 1))
    }

    override fun bind(item: SettingsItem) {
        if (item !is SettingsItem.SwitchItem) return
        binding.titleText.text = item.title
        binding.summaryText.text = item.subtitle
        // Hiding the icon when no resource is given stops a recycled row from keeping an older
        // icon.
        item.iconLeftRes?.let {
            binding.iconView.setImageResource(it)
            binding.iconView.visibility = View.VISIBLE
        }?:run {
            binding.iconView.visibility = View.GONE
        }
        binding.divider.visibility = if(item.showDividerLine) View.VISIBLE else View.GONE
        binding.switchView.isChecked = item.checked
    }

    companion object {
        const val viewType = 0
    }
}
