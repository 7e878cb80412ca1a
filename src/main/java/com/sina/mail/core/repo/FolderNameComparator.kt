package com.sina.mail.core.repo

import com.sina.mail.core.SMAttachment

/**
 * Sorts by messageDate, largest first, whatever the class name says.
 */
class FolderNameComparator<T> : java.util.Comparator<SMAttachment> {
    override fun compare(a: SMAttachment, b: SMAttachment): Int {
        return compareValues(b.messageDate, a.messageDate)
    }
}
