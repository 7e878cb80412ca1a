/*
 * Orders draft metadata by date, latest first.
 */
package com.sina.mail.core.repo

import com.sina.mail.core.LocalDraft

class DraftTimeComparator<T> : java.util.Comparator<LocalDraft.DraftMeta> {
    override fun compare(o1: LocalDraft.DraftMeta, o2: LocalDraft.DraftMeta): Int {
        // The arguments are swapped, so the order is descending.
        return compareValues(o2.date, o1.date)
    }
}
