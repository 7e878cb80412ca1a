/*
 * Reads status and navigation bar heights from the root window insets and makes an activity draw
 * edge to edge behind transparent bars. The chosen views are padded by those bar heights.
 */
package com.sina.mail.base.ext

import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.sina.mail.base.BaseActivity

/**
 * Returns 0 when the view has no root insets, for example before it is attached.
 */
fun View.getNavigationBarHeight(): Int {
    return ViewCompat.getRootWindowInsets(this)?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
}

fun getStatusBarHeight(view: View): Int {
    return ViewCompat.getRootWindowInsets(view)?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
}

/**
 * 强制沉浸式
 */
fun setupEdgeToEdge(
    activity: BaseActivity,
    windowInsetsController: WindowInsetsControllerCompat,
    needDeductTopPaddingViewList: Array<View>?,
    needDeductBottomPaddingViewList: Array<View>?
) {
    WindowCompat.setDecorFitsSystemWindows(activity.window, false)

    // 状态栏透明
    activity.window.statusBarColor = Color.TRANSPARENT
    windowInsetsController.isAppearanceLightStatusBars = true

    // 底部导航栏透明 + icon 外观明暗动态改变
    activity.window.navigationBarColor = Color.TRANSPARENT
    // Dark navigation icons are used unless the configuration is in night mode.
    windowInsetsController.isAppearanceLightNavigationBars =
        activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES

    // The first view of either list is used only to read insets; if both lists are null or empty,
    // no padding is applied.
    val pvChild = needDeductTopPaddingViewList?.getOrNull(0) ?: needDeductBottomPaddingViewList?.getOrNull(0) ?: return

    // 延时获取
    pvChild.post {
        val statusBarHeight = getStatusBarHeight(pvChild)
        val navigationBarHeight = pvChild.getNavigationBarHeight()
        needDeductTopPaddingViewList?.forEach {
            // Bar height is added to the existing padding, so calling this twice on the same views
            // pads them twice.
            it.setPadding(it.paddingLeft, it.paddingTop + statusBarHeight, it.paddingRight, it.paddingBottom)
        }
        needDeductBottomPaddingViewList?.forEach {
            it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, it.paddingBottom + navigationBarHeight)
        }
    }
}
