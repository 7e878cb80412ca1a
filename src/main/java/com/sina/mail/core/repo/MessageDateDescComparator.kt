/*
 * Sorts transfer tasks by timestamp, descending; swapped arguments also put null timestamps last.
 */
package com.sina.mail.core.repo

import com.sina.mail.core.TransferTask

class MessageDateDescComparator<T> : java.util.Comparator<TransferTask> {
    override fun compare(a: TransferTask, b: TransferTask): Int {
        return compareValues(b.timestamp, a.timestamp)
    }
}
