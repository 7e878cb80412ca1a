package com.sina.mail.enterprise.icalendar

import com.sina.mail.core.SmiCalendarInvite

/**
 * When built by buildCalStateModel, partStat is always one of the five values listed below.
 */
data class SMICalStateModel(
    val iCal: SmiCalendarInvite,
    val isOrganizer: Boolean,
    // ACCEPTED, X-EXPIRED, NEEDS-ACTION, DECLINED, TENTATIVE
    val partStat: String,
    // e.g.: yyyy-MM-dd  HH:mm-HH:mm OR yyyy-MM-dd至yyyy-MM-dd
    val displayTime: String,
)
