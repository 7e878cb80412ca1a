/*
 * Folds the bottom attachment picker on click, handing animateToFolded a callback chosen by mode.
 */
package com.sina.mail.enterprise.compose

import android.view.View

class BottomAttPickerClickListener(val picker: BottomAttPicker, val mode: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                // The selected media set and check button state are read at click time, before the
                // fold animation starts, and the callback receives that snapshot.
                picker.animateToFolded(
                    BottomAttPickerInitViewCallback(
                        picker,
                        picker.getSelectedMediaSet(),
                        picker.binding.checkButton.isChecked
                    )
                )
            }
            else -> {
                picker.animateToFolded(
                    MediaAdapterCallback(picker)
                )
            }
        }
    }
}
