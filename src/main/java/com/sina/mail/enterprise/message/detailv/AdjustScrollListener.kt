package com.sina.mail.enterprise.message.detailv

import com.sina.mail.enterprise.widget.NestedWebView

/**
 * The vertical scroll the body's WebView undoes is applied to the page's scroll view instead.
 */
class AdjustScrollListener(private val activity: OnlyReadMailActivity) : NestedWebView.AdjustScrollListener {
    override fun onAdjustScroll(dy: Int) {
        activity.binding.scrollView.scrollBy(0, dy)
    }
}
