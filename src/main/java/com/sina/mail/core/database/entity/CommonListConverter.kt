/*
 * Room converter that parses a stored JSON array into a list of strings, returning an empty list
 * for an empty column.
 */
package com.sina.mail.core.database.entity

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CommonListConverter {

    val type = object : TypeToken<List<String>>() {}.type
    val gson = Gson()

    @TypeConverter
    fun toStringList(data: String): List<String> {
        if (data.isEmpty()) return emptyList()
        return gson.fromJson(data, type)
    }

}
