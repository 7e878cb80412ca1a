package com.sina.mail.core.repo

import app.database.entity.CalendarEntity
import com.sina.mail.core.SmiCalendarInvite
import com.sina.mail.core.database.SMCommonCoreDb
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Meeting invitations stored for received mails.
 */
class SMICalendarRepoImpl {

    private val calendarDao get() = SMCommonCoreDb.instance.calendarDao

    /**
     * The invitation of the message, null when it has none.
     */
    fun singleICalByMsgFlow(messageUuid: String): Flow<SmiCalendarInvite?> =
        calendarDao.observeByMessageUuid(messageUuid).map { it?.toInvite() }

    private fun CalendarEntity.toInvite() = SmiCalendarInvite(
        uuid = uuid,
        messageUuid = messageUuid,
        attUuid = attUuid,
        accountEmail = accountEmail,
        data = SmiCalendarInvite.Data(
            uid = uid,
            method = method,
            organizerName = organizerName,
            organizerEmail = organizerEmail,
            senderEmail = senderByEmail,
            startTime = startTime,
            endTime = endTime,
            location = location,
            summary = summary,
            description = description,
            attendees = attendeeList
        )
    )
}
