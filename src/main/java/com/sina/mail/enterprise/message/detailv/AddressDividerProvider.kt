/*
 * Sets the gap size between address rows from the row after the given position: no next row gives
 * 0, a labelled next row 8dp, any other 6dp.
 */
package com.sina.mail.enterprise.message.detailv

import android.util.TypedValue

import com.sina.mail.base.widget.recyclerview.divider.FlexibleDividerDecoration

/**
 * 收件人地址列表的分隔线尺寸
 */
class AddressDividerProvider(
    private val adapter: MsgDetailAddressAdapter,
    private val activity: OnlyReadMailActivity
) : FlexibleDividerDecoration.SizeProvider {
    override fun a(position: Int): Int {
        val item = adapter.getItem(position + 1) as MsgDetailAddressAdapter.AddressItem?
        return when {
            //手动置0，即不绘制
            item == null -> 0
            item.showLabel -> dpToPx(8f)
            else -> dpToPx(6f)
        }
    }

    // 四舍五入后为0时至少返回1像素
    private fun dpToPx(dp: Float): Int {
        val value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.resources.displayMetrics)
        // Rounds half away from zero, e.g. 6dp at density 1.5 gives 9.0 and so 9; a nonzero dp
        // that rounds to 0 becomes 1.
        val px = (if (value >= 0f) value + 0.5f else value - 0.5f).toInt()
        return if (px != 0) px else 1
    }
}
