/*
 * Base holder for settings rows; bind does nothing unless a subclass overrides it.
 */
package com.sina.mail.enterprise.setting

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class SettingsItemHolder(view: View) : RecyclerView.ViewHolder(view) {

    open fun bind(item: SettingsItem) {}

    companion object {

        const val DEFAULT_VIEW_TYPE = 0
    }

}
