/*
 * Any check change recomputes the preview's selection state from selectedMedias; the new checked
 * value itself is ignored.
 */
package com.sina.mail.enterprise.compose

import com.google.android.material.button.MaterialButton

class MediaPreviewCheckListener(
    val activity: MediaPreviewActivity
) : MaterialButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: MaterialButton?, isChecked: Boolean) {
        activity.updateSelectionState(activity.selectedMedias)
    }

}
