/*
 * Drives one LottieAnimationView through a small set of integer-keyed states, each tied to a frame
 * window, repeat settings and a rest frame. The constructor loads the animation resource and
 * applies the initial state without playing. Subclasses then call switchToState. It narrows the
 * view's min/max frames to the new state's window, then either starts playback or stops it and
 * pins the rest frame. Subclasses read the applied state through currentState.
 */
package com.sina.mail.base.widget.lottie

import android.util.SparseArray
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

open class BaseStateLottieHelper(
    protected val lottieAnimationView: LottieAnimationView,
    private val stateModel: StateModel
) {

    /**
     * Null only until the first switchToState call made from init; after that it holds the key of
     * the last applied state.
     */
    protected var currentState: Int? = null

    /**
     * The animation resource is set before the first state is applied, so the initial frame window
     * is set on this resource's composition.
     */
    init {
        lottieAnimationView.setAnimation(stateModel.animRes)
        switchToState(stateModel.initState, false)
    }

    data class StateModel(
        @RawRes val animRes: Int,
        val initState: Int,
        val stateItems: SparseArray<StateItem>
    )

    /**
     * minFrame and maxFrame bound playback. directFrame is the frame shown when switching without
     * animation, and -1 keeps the current frame. Repeat settings go straight to the view and
     * default to no repeat.
     */
    data class StateItem(
        val minFrame: Int,
        val maxFrame: Int,
        val directFrame: Int,
        val repeatCount: Int = 0,
        val repeatMode: Int = LottieDrawable.RESTART
    )

    fun switchToState(newState: Int, animate: Boolean) {

        //init anim config
        if (currentState == null) {
            // Every state passed in must exist in stateItems. For a missing key SparseArray.get
            // returns null and the next line throws NullPointerException.
            val initStateConfig = stateModel.stateItems.get(newState)
            lottieAnimationView.setMinAndMaxFrame(initStateConfig.minFrame, initStateConfig.maxFrame)
            lottieAnimationView.repeatCount = initStateConfig.repeatCount
            lottieAnimationView.repeatMode = initStateConfig.repeatMode
            currentState = newState
        }

        /**
         * After the first-call block currentState already equals newState, so the else branch runs
         * only for later changes. Repeat calls with the same state only play or stop.
         */
        if (currentState == newState) {
            //ignore
        } else {
            val newStateItem = stateModel.stateItems.get(newState)
            lottieAnimationView.setMinAndMaxFrame(newStateItem.minFrame, newStateItem.maxFrame)
            lottieAnimationView.repeatCount = newStateItem.repeatCount
            lottieAnimationView.repeatMode = newStateItem.repeatMode
            currentState = newState
        }

        if (animate) {
            // An animation already running is not restarted; it continues inside the newly set
            // frame window.
            if (!lottieAnimationView.isAnimating) {
                lottieAnimationView.let { lottieView ->
                    lottieView.post {
                        lottieView.playAnimation()
                    }
                }
            }
        } else {
            if (lottieAnimationView.isAnimating) {
                lottieAnimationView.cancelAnimation()
            }

            // For example, a state with directFrame 120 jumps to frame 120. A state with -1 leaves
            // the view on whatever frame it had reached.
            stateModel.stateItems.get(newState).directFrame.let {
                if (it != -1) {
                    lottieAnimationView.frame = it
                }
            }
        }
    }
}
