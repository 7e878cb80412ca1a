/*
 * Holds one shared Any instance, created once, that callers can share as a common lock.
 */
package com.sina.mail.core.utils

object LockHolder {
    val lock = Any()
}
