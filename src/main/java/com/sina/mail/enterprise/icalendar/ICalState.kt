/*
 * Derives what an invite shows: whether the account organized it, which participation status to
 * display, and a formatted time range. The result is logged and returned as an SMICalStateModel.
 */
package com.sina.mail.enterprise.icalendar

import app.push.log.AppLogger
import com.sina.mail.common.utils.DateTimeUtils
import com.sina.mail.core.SmiCalendarInvite
import java.util.Calendar

fun buildCalStateModel(invite: SmiCalendarInvite, accountEmail: String): SMICalStateModel {
    val iCal = invite.data
    val organizerEmail = iCal.organizerEmail
    val isOrganizer = invite.accountEmail == organizerEmail
    val now = System.currentTimeMillis()

    val deadPartStat = "X-EXPIRED"

    //partStat: ACCEPTED, X-EXPIRED, NEEDS-ACTION, DECLINED, TENTATIVE
    val partStat = if (iCal.endTime < now) {
        deadPartStat
    } else {
        iCal.attendees.firstOrNull {
            // For the organizer it matches on the accountEmail argument; otherwise it matches on
            // the invite's own account email.
            if (isOrganizer) it.email == accountEmail else it.email == invite.accountEmail
        }?.partStat?.takeIf {
            it in listOf("ACCEPTED", deadPartStat, "NEEDS-ACTION", "DECLINED", "TENTATIVE")
        } ?: "NEEDS-ACTION"
    }

    val c = Calendar.getInstance()
    c.timeInMillis = iCal.startTime
    val startYear = c.get(Calendar.YEAR)
    val startDate = c.get(Calendar.DAY_OF_YEAR)

    c.timeInMillis = iCal.endTime
    val endYear = c.get(Calendar.YEAR)
    val endDate = c.get(Calendar.DAY_OF_YEAR)

    // Both Calendar reads use the default time zone. The year check matters because, for example,
    // day 64 of two different years would otherwise count as the same day.
    val displayTime = if (startYear == endYear && endDate == startDate) {
        DateTimeUtils.formatTime(iCal.startTime, "yyyy-MM-dd  HH:mm") + "-" + DateTimeUtils.formatTime(iCal.endTime, "HH:mm")
    } else {
        DateTimeUtils.formatTime(iCal.startTime, "yyyy-MM-dd") + "至" + DateTimeUtils.formatTime(iCal.endTime, "yyyy-MM-dd")
    }

    AppLogger.log("IcsParser", "SMICalStateModel： $isOrganizer : ${iCal.method} : $partStat : $displayTime")
    return SMICalStateModel(invite, isOrganizer, partStat, displayTime)
}
