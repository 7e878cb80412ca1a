/*
 * Passes a bottom sheet row click to the sheet's itemClickListener with the item at the holder's
 * adapter position; a stale position finds no item and is ignored.
 */
package com.sina.mail.base.dialog

import android.view.View
import com.sina.mail.base.adapter.BaseViewBindingVH

class BottomSheetItemClickListener(
    private val sheet: BaseBottomSheetDialog,
    private val holder: BaseViewBindingVH<*>
): View.OnClickListener {

    override fun onClick(v: View?) {
        sheet.run {
            items.getOrNull(holder.adapterPosition)?.let { item ->
                itemClickListener?.invoke(item)
            }
        }
    }
}
