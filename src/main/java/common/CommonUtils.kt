package common

import kotlin.math.roundToInt

object CommonUtils {
    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()
}
