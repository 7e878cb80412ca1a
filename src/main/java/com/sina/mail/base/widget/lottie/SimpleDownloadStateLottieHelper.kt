/*
 * Maps media-player style controls onto the five frame ranges of the download animation. Setting
 * progress switches to state 1 without playing and seeks within it. Setting playing moves to state
 * 2 and plays or rests on its last frame. The view starts in state 3, a single frame, and its
 * strokes are tinted through LottieColors.
 */
package com.sina.mail.base.widget.lottie

import android.util.SparseArray
import app.player.MediaPlayerControl
import com.airbnb.lottie.LottieAnimationView
import com.sina.mail.base.R
import com.sina.mail.base.ext.setAnimationProgress
import com.sina.mail.base.widget.lottie.BaseStateLottieHelper.StateItem
import com.sina.mail.base.widget.lottie.BaseStateLottieHelper.StateModel

class SimpleDownloadStateLottieHelper(v: LottieAnimationView) :
    BaseStateLottieHelper(v, STATE_MODEL), MediaPlayerControl {

    init {
        // Runs after the base init, so the animation and its first state are already applied when
        // the colors are registered.
        LottieColors.applyColors(lottieAnimationView.context, LottieColors.LottieTarget(lottieAnimationView))
    }

    override var progress: Float
        set(value) {
            // This narrows the window to frames 40..112 first, so the seek that follows lands
            // inside the loading segment.
            switchToState(1, false)
            lottieAnimationView.setAnimationProgress(value)
        }
        get() = currentState?.takeIf { it == 1 }?.let {
            lottieAnimationView.frame.let { (it - lottieAnimationView.minFrame) / (lottieAnimationView.maxFrame - lottieAnimationView.minFrame) }
        } ?: -1f
    override var playing: Boolean
        set(value) {
            // true plays frames 130..200; false stops and shows frame 200.
            switchToState(2, value)
        }
        get() = throw NotImplementedError()
    override var muted: Boolean
        set(value) {
        }
        get() = throw NotImplementedError()


    companion object {
        // Built once, on first use, and shared by every instance. Frames are written as 1 +
        // offset. Download spans 20..39 and rests on 39, and initial state 3 holds only frame 1.
        private val STATE_MODEL by lazy {
            StateModel(
                R.raw.lottie_download, 3, SparseArray<StateItem>().also { array ->
                    //Index
                    //0 -> 1
                    //1 -> 2
                    //2 -> 3
                    //3 -> 4
                    //4 -> 5

                    //IMPORTANT: Set frames with (- frameRate of round 1) when swap items

                    //开场帧
                    array.put(3, StateItem(1, 1, 1))
                    //Download
                    array.put(0, StateItem(1 + 19, 1 + 38, 1 + 38))
                    //Loading
                    array.put(1, StateItem(1 + 39, 1 + 111, (1+ 39)))
                    //Playing
                    array.put(2, StateItem(1 + 129, 1 + 199, 1 + 199))
                    //Success
                    array.put(4, StateItem(1 + 227, 1 + 298, 1 + 298))
                }
            )
        }
    }
}
