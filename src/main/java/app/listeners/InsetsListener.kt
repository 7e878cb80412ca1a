package app.listeners

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.sina.mail.base.widget.WindowInsetsHelper

/**
 * Reports the IME inset of [view] as START when insets are applied, and its state at the end of the
 * last seen IME animation's duration as END.
 */
class InsetsListener(
    private val view: View,
    private val helper: WindowInsetsHelper,
    private val callback: (bottom: Int, isVisible: Boolean, windowInsetsCompat: WindowInsetsCompat, imeState: WindowInsetsHelper.ImeState) -> Unit
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        callback(
            insets.getInsets(WindowInsetsCompat.Type.ime()).bottom,
            insets.isVisible(WindowInsetsCompat.Type.ime()),
            insets,
            WindowInsetsHelper.ImeState.START
        )
        helper.handler.postDelayed(
            WindowInsetsHelper.ImeInsetsRunnable(view, callback, WindowInsetsHelper.ImeState.END),
            helper.animationDuration
        )
        return insets
    }
}
