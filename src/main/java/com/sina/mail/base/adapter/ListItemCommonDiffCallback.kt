/*
 * Supplies DiffUtil with item-identity and content comparisons by delegating both to the old
 * item's own DiffItem methods.
 */
package com.sina.mail.base.adapter

import androidx.recyclerview.widget.DiffUtil

class ListItemCommonDiffCallback : DiffUtil.ItemCallback<DiffItem>() {

    override fun areContentsTheSame(oldItem: DiffItem, newItem: DiffItem): Boolean
            = oldItem.isSameContent(newItem)

    override fun areItemsTheSame(oldItem: DiffItem, newItem: DiffItem): Boolean
            = oldItem.isSameItem(newItem)
}
