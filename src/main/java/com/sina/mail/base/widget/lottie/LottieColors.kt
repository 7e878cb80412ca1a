/*
 * Reads three theme color attributes and registers them as stroke-color overrides on named layer
 * groups of a Lottie animation. applyColors builds one LottieValueCallback per color and sends
 * each through a LottieTarget, which forwards it to the wrapped view. Colors are read once per
 * call, so a later theme change needs another call.
 */
package com.sina.mail.base.widget.lottie

import android.content.Context
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.sina.mail.base.ext.resolveAttrResId

object LottieColors {

    /**
     * Tints the "Fore", "Back" and "Attention" stroke layers with theme colors.
     */
    fun applyColors(context: Context, target: LottieTarget) {
        val primary = ContextCompat.getColor(context, context.theme.resolveAttrResId(androidx.appcompat.R.attr.colorPrimary))
        // The on-surface color is taken from textColorSecondary rather than a surface attribute.
        val onSurface = ContextCompat.getColor(context, context.theme.resolveAttrResId(android.R.attr.textColorSecondary))
        val error = ContextCompat.getColor(context, context.theme.resolveAttrResId(androidx.appcompat.R.attr.colorError))

        val primaryColore = LottieValueCallback(primary)
        val onSurfaceColor = LottieValueCallback(onSurface)
        val errorColor = LottieValueCallback(error)

        // The "**" wildcard matches any depth of nested layers, so every "Stroke" content anywhere
        // under the top-level "Fore" layer gets the primary color. Layers with other names are
        // left untouched.
        target.addValueCallback(KeyPath("Fore", "**", "Stroke"), LottieProperty.STROKE_COLOR, primaryColore)
        target.addValueCallback(KeyPath("Back", "**", "Stroke"), LottieProperty.STROKE_COLOR, onSurfaceColor)
        target.addValueCallback(KeyPath("Attention", "**", "Stroke"), LottieProperty.STROKE_COLOR, errorColor)
    }


    /**
     * Forwards value callbacks to the view, or to the drawable when there is no view.
     */
    class LottieTarget {
        private val view: LottieAnimationView?
        private val model: LottieDrawable?

        constructor(view: LottieAnimationView?) {
            // A null view is rejected with IllegalArgumentException, so every constructed target
            // holds a view and model stays null.
            this.view = view
            this.model = null
            if (view == null) {
                throw IllegalArgumentException("only one be not null")
            }
        }

        /**
         * Arguments are passed through to Lottie unchanged. The view receives the callback when
         * present, otherwise the drawable does.
         */
        fun addValueCallback(keyPath: KeyPath?, property: Int?, callback: LottieValueCallback<Int>?) {
            view?.let {
                it.addValueCallback(keyPath, property, callback)
            } ?: kotlin.run {
                model?.addValueCallback(
                    keyPath,
                    property,
                    callback
                )
            }
        }
    }
}
