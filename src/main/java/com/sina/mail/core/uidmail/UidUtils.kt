/*
 * Singleton holding one KeyedMutexMap that every user of lockMap shares.
 */
package com.sina.mail.core.uidmail

import com.sina.mail.common.utils.KeyedMutexMap

object UidUtils {

    val lockMap = KeyedMutexMap()

}
