/*
 * Seeks a Lottie animation to a fractional position between the composition's first and last
 * frames.
 */
package com.sina.mail.base.ext

import androidx.annotation.FloatRange
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

/**
 * 设置当前播放的动画的进度
 */
fun LottieAnimationView.setAnimationProgress(@FloatRange(0.0, 1.0) progress: Float) {
    (drawable as? LottieDrawable)?.let { lottieDrawable ->
        val composition = lottieDrawable.composition ?: return@let
        val start = composition.startFrame
        val end = composition.endFrame

        // For example, startFrame 10, endFrame 70 and progress 0.5 give 40; the frame is truncated
        // toward zero.
        val f = (end - start) * progress + start
        lottieDrawable.frame = f.toInt()
    }
}
