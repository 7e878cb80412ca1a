package com.sina.mail.enterprise.message.detailv

import androidx.core.widget.NestedScrollView

/**
 * Once the page is scrolled the title bar shows the subject; back at the top it is cleared.
 */
class ScrollChangeListener(private val activity: OnlyReadMailActivity) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        activity.binding.incTitleBar.subtitleText.text = if (scrollY != 0) activity.binding.subjectText.text else ""
    }
}
