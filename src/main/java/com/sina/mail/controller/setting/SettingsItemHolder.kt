/*
 * Base holder for settings rows: subclasses override bind, and they call setupClickListener so
 * that a row tap reaches SettingsAdapter.dispatchItemClick.
 */
package com.sina.mail.controller.setting

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class SettingsItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun bind(item: SettingItem) {}

    /**
     * Finds the adapter through the item view's parent RecyclerView and reads adapterPosition at
     * click time. If the view is detached, or the adapter is not a SettingsAdapter, nothing
     * happens.
     */
    protected fun setupClickListener() {
        itemView.setOnClickListener {
            (it.parent as? RecyclerView)?.run {
                (adapter as? SettingsAdapter)?.dispatchItemClick(adapterPosition)
            }
        }
    }
}
