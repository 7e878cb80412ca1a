package app.listeners

import android.os.SystemClock
import android.view.View

/**
 * Passes a click on to [listener] unless the previous one passed less than [intervalMs] ago.
 */
class DialogClickDelegate(private val listener: View.OnClickListener?, private val intervalMs: Long) : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < intervalMs) return
        lastClickTime = now
        listener?.onClick(v)
    }
}
