/*
 * Shows a popup whose content is the caller's layout inside an inflated wrapper holding an arrow
 * image. On showAsDropDown, a one-shot layout listener on the wrapper reads screen positions and
 * shifts the arrow to the anchor's horizontal center.
 */
package com.sina.mail.enterprise.compose

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.sina.mail.enterprise.databinding.LayoutArrowPopBinding

/**
 * 带箭头的弹窗，箭头水平对准锚点View的中心
 */
class ArrowPopWindow(
    context: MessageComposeActivity,
    layout: LinearLayout,
) : PopupWindow(context) {
    val context: Context = context

    private val binding =
        LayoutArrowPopBinding.inflate(LayoutInflater.from(context), null, false)

    /**
     * Scratch buffer shared by both getLocationOnScreen calls; only its x slot is read.
     */
    private val location = intArrayOf(0, 0)

    init {
        binding.composeMainLayout.addView(layout)
        contentView = binding.root
        // A transparent background plus isOutsideTouchable lets taps outside dismiss the popup.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        width = LinearLayout.LayoutParams.WRAP_CONTENT
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isTouchable = true
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        // 主布局添加全局布局监听
        binding.composeMainLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (anchor != null) {
                    // 添加偏移
                    val targetX =
                        anchor.run {
                            binding.composeMainLayout.getLocationOnScreen(location)
                            val layoutX = location[0]
                            getLocationOnScreen(location)
                            // Example: wrapper at screen x 100, anchor at x 300 and 80 wide, arrow
                            // 20 wide gives 300 - 100 + 40 - 10 = 230. Inside run, width is the
                            // anchor's width.
                            location[0] - layoutX + width / 2F - binding.arrowImage.width / 2f
                        }
                    binding.arrowImage.translationX = targetX
                }
                // 移除监听
                binding.composeMainLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        // The listener is registered before showing, so the layout pass that follows runs it once.
        super.showAsDropDown(anchor, xoff, yoff, gravity)
    }
}
