/*
 * Binds a spacer row: a SpaceItem's height becomes the root view's minimum height, and other item
 * types are ignored.
 */
package com.sina.mail.enterprise.setting

import com.sina.mail.enterprise.databinding.LayoutSpaceBinding

class SpaceViewHolder(
    private val binding: LayoutSpaceBinding
) : SettingsItemHolder(binding.root) {

    override fun bind(item: SettingsItem) {
        if (item !is SettingsItem.SpaceItem) return
        binding.root.minimumHeight = item.height
    }
}
