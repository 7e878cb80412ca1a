package click

import android.view.View

/**
 * 点击事件代理：把 View 的点击转给 [target]（通常是 Activity 自身）。
 */
class ClickProxy(private val target: View.OnClickListener) : View.OnClickListener {
    override fun onClick(v: View) {
        target.onClick(v)
    }
}
