package com.sina.mail.core.utils

/**
 * Items on either side with equal keys are treated as the same item.
 */
interface DiffCallback<in L, in R> {

    fun leftKey(left: L) : String

    fun rightKey(right: R) : String

    fun areContentsEqual(left: L, right: R): Boolean

}
