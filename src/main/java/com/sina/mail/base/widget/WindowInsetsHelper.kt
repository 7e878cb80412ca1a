/*
 * Reports the on-screen keyboard's bottom inset and visibility to a callback while the keyboard
 * animates and once the animation finishes. obImeHeight installs an InsetsListener, given this
 * helper, for plain inset changes. It also installs an animation callback that forwards each
 * animation frame as PROGRESS and the final root insets as END. The main-thread handler and
 * animationDuration are shared state that the animation callback clears and updates.
 * ImeInsetsRunnable reads the root insets when run and reports them with a fixed state.
 */
package com.sina.mail.base.widget

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsAnimationCompat.BoundsCompat
import androidx.core.view.WindowInsetsCompat
import app.listeners.InsetsListener

class WindowInsetsHelper {

    enum class ImeState { START, PROGRESS, END }

    /**
     * Bound to the main looper, so anything posted on it runs on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Duration of the most recent keyboard animation in milliseconds, set in onStart; it is 0
     * until an animation starts.
     */
    var animationDuration = 0L

    /**
     * Reports the IME bottom inset, its visibility and the animation state to [callback].
     */
    fun obImeHeight(
        view: View,
        callback: (bottom: Int, isVisible: Boolean, windowInsetsCompat: WindowInsetsCompat, imeState: ImeState) -> Unit
    ) {
        ViewCompat.setOnApplyWindowInsetsListener(view, InsetsListener(view, this, callback))
        ViewCompat.setWindowInsetsAnimationCallback(
            view,
            object : WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_CONTINUE_ON_SUBTREE) {
                override fun onStart(
                    animation: WindowInsetsAnimationCompat,
                    bounds: BoundsCompat
                ): BoundsCompat {
                    // Here this is the anonymous callback, so only handler messages posted with it
                    // as their token are dropped.
                    handler.removeCallbacksAndMessages(this)
                    animationDuration = animation.durationMillis

                    return super.onStart(animation, bounds)
                }

                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: MutableList<WindowInsetsAnimationCompat>
                ): WindowInsetsCompat {
                    handler.removeCallbacksAndMessages(this)

                    insets.also { windowInsetsCompat ->
                        windowInsetsCompat.getInsets(WindowInsetsCompat.Type.ime()).also { imeInsets ->
                            callback(
                                imeInsets.bottom,
                                windowInsetsCompat.isVisible(WindowInsetsCompat.Type.ime()),
                                windowInsetsCompat,
                                ImeState.PROGRESS
                            )
                        }
                    }

                    // The insets are returned unconsumed, so the subtree gets them unchanged.
                    return insets
                }

                override fun onEnd(animation: WindowInsetsAnimationCompat) {
                    // onEnd carries no insets, so the root insets are read instead; when the view
                    // has none, nothing is reported.
                    ViewCompat.getRootWindowInsets(view)?.also {
                        handler.removeCallbacksAndMessages(this)

                        callback(
                            it.getInsets(WindowInsetsCompat.Type.ime()).bottom,
                            it.isVisible(WindowInsetsCompat.Type.ime()),
                            it,
                            ImeState.END
                        )
                    }
                }
            })
    }

    class ImeInsetsRunnable(
        private val view: View,
        private val callback: (bottom: Int, isVisible: Boolean, windowInsetsCompat: WindowInsetsCompat, imeState: ImeState) -> Unit,
        private val state: ImeState
    ) : Runnable {

        override fun run() {
            ViewCompat.getRootWindowInsets(view)?.also {
                it.getInsets(WindowInsetsCompat.Type.ime()).also { imeInsets ->
                    callback(
                        imeInsets.bottom,
                        it.isVisible(WindowInsetsCompat.Type.ime()),
                        it,
                        state
                    )
                }
            }
        }
    }

}
