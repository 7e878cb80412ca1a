package app.listeners

import android.widget.CompoundButton
import com.sina.mail.base.widget.SwipeLayout

/**
 * Tells the [SwipeLayout]'s callback that its check box was toggled.
 */
class SwipeCheckListener(private val swipeLayout: SwipeLayout) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        swipeLayout.callback?.onCheckedChanged(swipeLayout, isChecked)
    }
}
