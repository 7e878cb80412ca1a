package common

import kotlin.math.roundToInt

object CommonUtils {
    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()

    /**
     * A read-only set holding just [element].
     */
    @JvmStatic
    fun <T> singleSetOf(element: T): Set<T> = setOf(element)
}
