/*
 * Holds a calendar event found in a mail attachment and links it to its message, attachment and
 * account, with the event's fields and attendees nested in Data.
 */
package com.sina.mail.core

import com.google.gson.annotations.SerializedName

/**
 * 邮件附件中的日历事件
 */
data class SmiCalendarInvite internal constructor(

        val uuid : String,
        val messageUuid: String,
        val attUuid : String,
        val accountEmail : String,
        val data : Data
) {

    data class Data internal constructor(

            val uid: String,
            val method: String,

            val organizerName: String,
            val organizerEmail: String,
            val senderEmail: String,

            val startTime: Long,
            val endTime: Long,

            val location: String,
            val summary: String,
            val description: String,

            val attendees: List<EventAttendee>
    )

    /**
     * With SerializedName, Gson reads and writes these fields under the given JSON keys, so
     * renaming a property does not change its key.
     */
    data class EventAttendee internal constructor(
            @SerializedName("name") val name: String,
            @SerializedName("email") val email: String,
            @SerializedName("partStat") val partStat: String
    )
}
