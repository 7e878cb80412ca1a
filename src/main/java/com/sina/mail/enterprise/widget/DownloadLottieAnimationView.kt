/*
 * Wraps a Lottie animation view whose visual download state is driven by a
 * SimpleDownloadStateLottieHelper created at construction. setFailed and setPause switch the
 * helper to a state immediately and mark a pending update. A later applyPendingState call consumes
 * that mark and returns to DEFAULT_STATE. Animation is only requested when the view is attached to
 * a window or flagged as attached to a RecyclerView through setAttachedToRecyclerView. Otherwise
 * the state changes without animating.
 */
package com.sina.mail.enterprise.widget

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.sina.mail.base.widget.RecyclerViewAttachable
import com.sina.mail.base.widget.lottie.LottieColors
import com.sina.mail.base.widget.lottie.SimpleDownloadStateLottieHelper

class DownloadLottieAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr), RecyclerViewAttachable {

    /**
     * True when either attachment source holds, so a view bound inside a RecyclerView but not yet
     * in the window can still animate.
     */
    private val couldPlayAnim: Boolean
        get() = isAttachedToWindow || attachedToRecycler

    val stateHelper: SimpleDownloadStateLottieHelper
    /**
     * Starts true, so the first applyPendingState call also resets a freshly created view to
     * DEFAULT_STATE.
     */
    var pendingUpdate = true
    var attachedToRecycler: Boolean = false

    fun setDownloadProgress(progress: Float) {
        // Zero or negative values are dropped, so the helper keeps its previous progress; for
        // example, 0f leaves a prior 0.4f in place.
        if (progress > 0) {
            stateHelper.progress = progress
        }
    }

    /**
     * Colors are applied to this view before the helper is built around it.
     */
    init {
        LottieColors.applyColors(context, LottieColors.LottieTarget(this))
        stateHelper = SimpleDownloadStateLottieHelper(this)
    }


    override fun setAttachedToRecyclerView(attachedToRecycler: Boolean) {
        this.attachedToRecycler = attachedToRecycler
    }

    /**
     * Runs the reset at most once per setFailed or setPause call, because the flag is cleared
     * before switching; repeated calls do nothing until one of those setters runs again.
     */
    fun applyPendingState() {
        if (pendingUpdate) {
            pendingUpdate = false
            stateHelper.switchToState(DEFAULT_STATE, animate = couldPlayAnim)
        }
    }

    fun setFailed(animate: Boolean) {
        // Animation is requested only if the caller asks for it and couldPlayAnim also holds.
        stateHelper.switchToState(2, animate = animate && couldPlayAnim)

        pendingUpdate = true
    }

    fun setPause(animate: Boolean) {
        stateHelper.switchToState(4, animate = animate && couldPlayAnim)
        pendingUpdate = true
    }

    companion object{
        const val DEFAULT_STATE = 0
    }
}
