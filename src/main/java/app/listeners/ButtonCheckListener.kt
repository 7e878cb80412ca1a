package app.listeners

import com.google.android.material.button.MaterialButton
import com.sina.mail.base.widget.SwipeLayout

/**
 * Tells the [SwipeLayout]'s callback that its check button was toggled.
 */
class ButtonCheckListener(private val swipeLayout: SwipeLayout, private val kind: Int) : MaterialButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: MaterialButton, isChecked: Boolean) {
        swipeLayout.callback?.onCheckedChanged(swipeLayout, isChecked)
    }
}
