/*
 * Sorts TransferTask items newest first by swapping the operands to compareValues on their
 * timestamps.
 */
package com.sina.mail.enterprise.message.vms

import com.sina.mail.core.TransferTask
import java.util.Comparator

class MessageTimeDescComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as TransferTask).timestamp, (o1 as TransferTask).timestamp)
    }
}
