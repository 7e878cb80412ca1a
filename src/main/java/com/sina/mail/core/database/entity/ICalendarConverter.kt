/*
 * Room converter that parses a stored JSON array into calendar event attendees with the shared
 * Gson instance, and returns an empty list for an empty column.
 */
package com.sina.mail.core.database.entity

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.sina.mail.core.SmiCalendarInvite
import app.database.entity.gson

class ICalendarConverter {

    val type = object : TypeToken<List<SmiCalendarInvite.EventAttendee>>() {}.type


    @TypeConverter
    fun toCalendarList(json: String): List<SmiCalendarInvite.EventAttendee>{
        if (json.isEmpty()) return emptyList()
        return gson.fromJson(json, type)
    }
}
