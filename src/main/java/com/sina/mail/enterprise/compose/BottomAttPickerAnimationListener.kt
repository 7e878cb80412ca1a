package com.sina.mail.enterprise.compose

import android.animation.ValueAnimator

/**
 * Updates the picker height on each animation frame; the animator must produce Int values, and
 * false marks the change as not made by the user.
 */
class BottomAttPickerAnimationListener(val picker: BottomAttPicker) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        picker.setHeightAndState(animation.animatedValue as Int, false)
    }
}
