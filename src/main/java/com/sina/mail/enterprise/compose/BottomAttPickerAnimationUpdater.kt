/*
 * Applies each Int frame value of a ValueAnimator as the picker height, passing false as the
 * second argument.
 */
package com.sina.mail.enterprise.compose

import android.animation.ValueAnimator

class BottomAttPickerAnimationUpdater(val picker: BottomAttPicker) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        picker.setHeightAndState(animation.animatedValue as Int, false)
    }
}
