/*
 * Wraps the calendar repository's meeting forward and reply calls so that each returns a Result
 * instead of throwing. Failures first pass through GlobalErrorHandler.unwrapError.
 */
package com.sina.mail.enterprise.icalendar

import androidx.lifecycle.ViewModel
import com.sina.mail.core.MailCore
import com.sina.mail.core.SMAddress
import com.sina.mail.core.repo.SMICalendarRepoImpl
import com.sina.mail.enterprise.GlobalErrorHandler

class ICalendarViewModel: ViewModel() {

    private val repo: SMICalendarRepoImpl = MailCore.calendarRepo

    suspend fun forwardMeeting(uid: String, targetAddresses: List<SMAddress>): Result<Unit> {
        return runCatching {
            repo.forwardMeeting(uid, targetAddresses)
        }.recoverCatching {
            // Rethrowing inside recoverCatching keeps the Result a failure, now holding the
            // unwrapped error instead of the original one.
            throw GlobalErrorHandler.unwrapError(it)
        }
    }

    suspend fun replyMeeting(uid: String, partStat: String): Result<Unit> {
        return runCatching {
            repo.replyMeeting(uid, partStat)
        }.recoverCatching {
            throw GlobalErrorHandler.unwrapError(it)
        }
    }

}
