/*
 * Orders accounts by name in ascending order.
 */
package com.sina.mail.core.repo

import com.sina.mail.core.SMAccount

class AccountNameComparator : java.util.Comparator<SMAccount> {
    override fun compare(a: SMAccount, b: SMAccount): Int {
        // compareValues ranks a null name before any other.
        return compareValues(a.name, b.name)
    }
}
