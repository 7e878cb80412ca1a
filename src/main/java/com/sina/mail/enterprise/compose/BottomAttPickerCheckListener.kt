/*
 * Reacts to a check change on a MaterialButton by refreshing selection UI, either on a
 * BottomAttPicker when mode is 0 or on an SMGalleryPickerBottomBar otherwise.
 */
package com.sina.mail.enterprise.compose

import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import com.sina.mail.enterprise.widget.imagepicker.SMGalleryPickerBottomBar
import selection.SelectionPrefs

class BottomAttPickerCheckListener(val target: ViewGroup, val mode: Int) : MaterialButton.OnCheckedChangeListener{

    override fun onCheckedChanged(button: MaterialButton?, isChecked: Boolean) {
        when(mode) {
            0 -> {
                // target must match mode, or this cast throws ClassCastException.
                target as BottomAttPicker
                target.updateSelectionUi(target.selectedMediaSet)
            }
            else -> {
                target as SMGalleryPickerBottomBar
                // Stores the checked state globally before the bar refreshes from its selected
                // items.
                SelectionPrefs.isCompress = isChecked
                target.updateSelectionState(target.selectedItems)
            }
        }
    }
}
