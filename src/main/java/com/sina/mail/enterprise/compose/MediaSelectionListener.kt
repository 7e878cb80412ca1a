/*
 * Keeps the preview activity's selected set in step with the check button for the file on the
 * current pager page.
 */
package com.sina.mail.enterprise.compose

import com.google.android.material.button.MaterialButton
import com.sina.mail.common.entity.MediaFile

class MediaSelectionListener(
    val medias: ArrayList<MediaFile>,
    val activity: MediaPreviewActivity
) : MaterialButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: MaterialButton?, isChecked: Boolean) {
        val currentPosition = activity.vpMediaPreviewImage.currentItem
        // medias must follow the pager's page order, since the current page index picks the file.
        val mediaFile = medias[currentPosition]
        val selected = activity.selectedMedias
        // Acts only when membership differs, so checking an already selected file adds no
        // duplicate and triggers no UI update.
        if (selected.contains(mediaFile) != isChecked) {
            if (isChecked) {
                selected.add(mediaFile)
            } else {
                selected.remove(mediaFile)
            }
            activity.updateSelectionState(selected)
        }
    }

}
