package com.sina.mail.core

import com.google.gson.annotations.SerializedName

/**
 * 邮件附件中的日历事件
 */
data class SMICalendar internal constructor(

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
            val senderByEmail: String,

            val startTime: Long,
            val endTime: Long,

            val location: String,
            val summary: String,
            val description: String,

            val attendeeList: List<Attendee>
    )

    data class Attendee internal constructor(
            @SerializedName("name") private val name: String,
            @SerializedName("email") val email: String,
            @SerializedName("partStat") val partStat: String
    )
}
