/*
 * Holds a shared, nullable Size and a helper that turns dp values into whole pixels for the
 * current display.
 */
package com.sina.mail.base.util

import android.content.Context
import android.util.Size
import android.util.TypedValue
import androidx.annotation.Dimension

object DisplayUtils {

    var size: Size? = null

    object DimensionHelper{
        fun dpToPx(context: Context, @Dimension(unit = Dimension.DP) dp: Float): Int {
            if (dp == 0f) return 0
            val metrics = context.resources.displayMetrics
            val value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)
            // Rounds half away from zero; a nonzero dp that rounds to 0 becomes 1 or -1. For
            // example, 0.2dp at density 1 gives 0.2, then 0, then 1.
            return (if (value >= 0f) value + 0.5f else value - 0.5f).toInt().takeIf { it != 0 } ?: if (dp > 0f) 1 else -1
        }
    }
}
