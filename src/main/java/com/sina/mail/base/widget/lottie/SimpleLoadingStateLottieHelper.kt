/*
 * Drives the loading animation through an open phase, a loading segment and a success segment. The
 * constructor tints fill and stroke colors of the Foreground, Background and Foreground_Error
 * layer groups from the theme, then starts playback. Because of that, initial state 0 loops frames
 * 0..30 from the start. Setting playing moves to state 2 and setting muted to state 1, each played
 * when true or stopped on its last frame when false. progress ignores writes.
 */
package com.sina.mail.base.widget.lottie

import androidx.core.content.ContextCompat
import app.player.MediaPlayerControl
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.sina.mail.base.R
import com.sina.mail.base.ext.resolveAttrResId
import com.sina.mail.base.widget.lottie.BaseStateLottieHelper.StateItem
import com.sina.mail.base.widget.lottie.BaseStateLottieHelper.StateModel
import android.util.SparseArray

internal class SimpleLoadingStateLottieHelper(lottieView: LottieAnimationView) :
    BaseStateLottieHelper(lottieView, STATE_MODEL), MediaPlayerControl {

    init {
        val context = lottieAnimationView.context
        val target = LottieColors.LottieTarget(lottieAnimationView)
        val primary = ContextCompat.getColor(
            context,
            context.theme.resolveAttrResId(androidx.appcompat.R.attr.colorPrimary)
        )
        // colorSurface comes from the Material theme attributes; primary and error come from
        // AppCompat attributes.
        val surface = ContextCompat.getColor(
            context,
            context.theme.resolveAttrResId(com.google.android.material.R.attr.colorSurface)
        )
        val error = ContextCompat.getColor(
            context,
            context.theme.resolveAttrResId(androidx.appcompat.R.attr.colorError)
        )

        val primaryColor = LottieValueCallback(primary)
        val surfaceColor = LottieValueCallback(surface)
        val errorColor = LottieValueCallback(error)

        // Foreground and Foreground_Error get both fill (COLOR) and stroke overrides, so shapes
        // drawn either way follow the theme. Background gets fill only.
        target.addValueCallback(KeyPath("Foreground", "**"), LottieProperty.COLOR, primaryColor)
        target.addValueCallback(KeyPath("Foreground", "**"), LottieProperty.STROKE_COLOR, primaryColor)
        target.addValueCallback(KeyPath("Background", "**"), LottieProperty.COLOR, surfaceColor)
        target.addValueCallback(KeyPath("Foreground_Error", "**"), LottieProperty.COLOR, errorColor)
        target.addValueCallback(KeyPath("Foreground_Error", "**"), LottieProperty.STROKE_COLOR, errorColor)

        // The base init applied state 0 without animating, so this call is what starts the open
        // phase. With INFINITE repeat it keeps looping until another state is applied or the
        // animation is cancelled.
        lottieAnimationView.playAnimation()
    }

    /**
     * Writes are discarded and reads always return 0.
     */
    override var progress: Float
        set(_) {
        }
        get() = 0f
    override var playing: Boolean
        set(value) {
            // true plays success frames 83..120; false stops on frame 120.
            switchToState(2, value)
        }
        get() = throw NotImplementedError()
    override var muted: Boolean
        set(value) {
            // Triggers loading state 1: true plays frames 32..60, false stops on frame 60.
            switchToState(1, value)
        }
        get() = throw NotImplementedError()


    companion object {
        // Built once on first use and shared by all instances. State 0 repeats forever and has
        // directFrame -1, so stopping in it keeps the frame reached.
        private val STATE_MODEL by lazy {
                StateModel(
                    R.raw.lottie_loading, 0, SparseArray<StateItem>().also { array ->
                        //IMPORTANT: Set frames with (- frameRate of round 1) when swap items

                        //Opened
                        array.put(0, StateItem(0, 30, -1, LottieDrawable.INFINITE))
                        //Loading
                        array.put(1, StateItem(32, 60, 60))
                        //Success
                        array.put(2, StateItem(83, 120, 120))
                    }
                )
            }
    }
}
