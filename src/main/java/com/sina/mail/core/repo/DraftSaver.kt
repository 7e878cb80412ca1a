/*
 * Declares a blocking update of a calendar invite, for worker threads.
 */
package com.sina.mail.core.repo

import androidx.annotation.WorkerThread
import com.sina.mail.core.SmiCalendarInvite

interface DraftSaver {

    @WorkerThread
    fun update(draftContent: SmiCalendarInvite)
}
