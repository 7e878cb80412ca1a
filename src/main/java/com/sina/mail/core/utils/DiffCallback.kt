package com.sina.mail.core.utils

/**
 * Items on either side with equal keys are treated as the same item.
 */
interface DiffCallback<in L, in R> {

    fun leftKey(left: L) : String

    fun rightKey(right: R) : String

    /**
     * Called for items of equal keys: returning true reports the pair as changed.
     */
    fun isContentChanged(left: L, right: R): Boolean

}
