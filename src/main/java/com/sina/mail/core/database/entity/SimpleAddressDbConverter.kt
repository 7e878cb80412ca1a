/*
 * Converts SimpleAddress values and lists to and from JSON for Room with the shared Gson instance.
 * A null address or an empty list is stored as an empty string, which reads back as null or an
 * empty list.
 */
package com.sina.mail.core.database.entity

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.sina.mail.core.SimpleAddress
import app.database.entity.gson

class SimpleAddressDbConverter {

    val type = object : TypeToken<List<SimpleAddress>>() {}.type

    /**
     * JvmStatic exposes these two converters as static methods to Java.
     */
    companion object {
        @JvmStatic
        @TypeConverter
        fun fromAddress(address: SimpleAddress?): String = if (address == null) ""
        else gson.toJson(address, SimpleAddress::class.java)

        @JvmStatic
        @TypeConverter
        fun toAddress(json: String): SimpleAddress? = if (json.isEmpty()) null
        else gson.fromJson(json, SimpleAddress::class.java)
    }

    @TypeConverter
    fun fromAddressList(data: List<SimpleAddress>): String = if (data.isEmpty()) ""
    else gson.toJson(data, type)

    @TypeConverter
    fun toAddressList(json: String): List<SimpleAddress> = if (json.isEmpty()) emptyList()
    else gson.fromJson(json, type)
}
