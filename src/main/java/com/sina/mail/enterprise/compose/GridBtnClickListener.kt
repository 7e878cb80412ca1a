/*
 * Handles a tap on a grid button by folding the bottom picker with a callback that carries the
 * tapped item.
 */
package com.sina.mail.enterprise.compose

import android.view.View
import com.sina.mail.enterprise.setting.SettingItem

class GridBtnClickListener(
    val adapter: BottomAttPicker.GridBtnAdapter,
    val holder: BottomAttPicker.GridBtnViewHolder,
    val picker: BottomAttPicker
    ) : View.OnClickListener
{
    override fun onClick(v: View?) {
        // The holder's position must be a valid index and the item must be a
        // SettingItem.NormalItem, or this lookup or cast throws.
        val data = adapter.items[holder.bindingAdapterPosition] as SettingItem.NormalItem
        picker.animateToFolded(
            GridBtnAdapterCallback(
                picker,data
            )
        )
    }
}
