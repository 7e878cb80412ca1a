/*
 * Exposes SmartRefreshLayout's protected refresh-enabled flag as a read-only property.
 */
package com.sina.mail.enterprise.widget

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class PullToFreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SmartRefreshLayout(context,attrs) {

    val isEnableRefresh: Boolean
        get() = mEnableRefresh
}
