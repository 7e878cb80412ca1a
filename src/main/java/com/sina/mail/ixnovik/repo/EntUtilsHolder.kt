/*
 * Holds one KeyedLocks instance that the whole process shares through a singleton object.
 */
package com.sina.mail.ixnovik.repo

import com.sina.mail.ixnovik.utils.KeyedLocks

object EntUtilsHolder {
    val utils = KeyedLocks()
}
