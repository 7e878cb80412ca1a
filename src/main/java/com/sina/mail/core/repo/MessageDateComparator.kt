/*
 * Orders transfer tasks by timestamp, largest first, because the arguments are swapped.
 */
package com.sina.mail.core.repo

import com.sina.mail.core.TransferTask

class MessageDateComparator<T> : java.util.Comparator<TransferTask> {
    override fun compare(a: TransferTask, b: TransferTask): Int {
        return compareValues(b.timestamp, a.timestamp)
    }
}
