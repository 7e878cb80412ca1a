/*
 * Shows upload progress using three frame segments: an in-progress window 0..142 seeked by
 * progress, a loaded segment and a failure segment. The constructor tints five layer groups with
 * the theme's primary and surface colors. Setting progress returns to state 0 when needed and
 * seeks. Setting playing jumps to failure and setting muted to loaded, played when true or stopped
 * on the final frame when false.
 */
package com.sina.mail.base.widget.lottie

import androidx.core.content.ContextCompat
import app.player.MediaPlayerControl
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.sina.mail.base.R
import com.sina.mail.base.ext.resolveAttrResId
import com.sina.mail.base.ext.setAnimationProgress
import com.sina.mail.base.widget.lottie.BaseStateLottieHelper.StateItem
import com.sina.mail.base.widget.lottie.BaseStateLottieHelper.StateModel
import android.util.SparseArray

internal class SimpleUploadStateLottieHelper(lottieView: LottieAnimationView) :
    BaseStateLottieHelper(lottieView, STATE_MODEL), MediaPlayerControl{

    init {
        val context = lottieAnimationView.context
        val target = LottieColors.LottieTarget(lottieAnimationView)
        val primary = ContextCompat.getColor(
            context,
            context.theme.resolveAttrResId(androidx.appcompat.R.attr.colorPrimary)
        )
        val surface = ContextCompat.getColor(
            context,
            context.theme.resolveAttrResId(com.google.android.material.R.attr.colorSurface)
        )
        ContextCompat.getColor(
            context,
            context.theme.resolveAttrResId(androidx.appcompat.R.attr.colorError)
        )

        val primaryColor = LottieValueCallback(primary)
        val surfaceColor = LottieValueCallback(surface)

        // HighLightArrow is the only group tinted with the surface color. Every other group, fills
        // and the progress-bar stroke alike, uses primary.
        target.addValueCallback(KeyPath("HighLightArrow", "**"), LottieProperty.COLOR, surfaceColor)
        target.addValueCallback(KeyPath("ProgressBarBG", "**"), LottieProperty.COLOR, primaryColor)
        target.addValueCallback(KeyPath("Arrow", "**", "Fill"), LottieProperty.COLOR, primaryColor)
        target.addValueCallback(KeyPath("Background", "**", "Fill"), LottieProperty.COLOR, primaryColor)
        target.addValueCallback(KeyPath("ProgressBar", "**", "Stroke"), LottieProperty.STROKE_COLOR, primaryColor)
    }

    override var progress: Float
        set(value) {  //范围: 0 ~ 1
            // When already in state 0 the guard skips switchToState. With animate false, that call
            // would cancel any running animation on every progress update.
            if (currentState != 0) {
                switchToState(0, false)
            }

            // Because state 0 has directFrame -1, the switch above never moves the frame itself.
            // Only this seek sets the position.
            lottieAnimationView.setAnimationProgress(value)
        }
        get() = lottieAnimationView.progress

    override var playing: Boolean
        set(value) {
            // true plays failure frames 187..214; false stops on frame 214.
            switchToState(2, value)
        }
        get() = throw IllegalAccessError()

    override var muted: Boolean
        set(value) {
            // true plays loaded frames 165..184; false stops on frame 184.
            switchToState(1, value)
        }
        get() = throw IllegalAccessError()


    companion object {
        // Built once on first use and shared by all instances. The loaded and failure windows
        // start two frames after 163 and 185, and each rests on its last frame.
        private val STATE_MODEL by lazy {
            StateModel(
                R.raw.lottie_upload, 0, SparseArray<StateItem>().also { array ->

                    //IMPORTANT: Set frames with (- frameRate of round 1) when swap items

                    //Loading
                    array.put(0, StateItem(0, 142, -1))
                    //Loaded
                    array.put(1, StateItem(163+2, 184, 184))
                    //Failure
                    array.put(2, StateItem(185+2, 214, 214))
                }
            )
        }
    }
}
