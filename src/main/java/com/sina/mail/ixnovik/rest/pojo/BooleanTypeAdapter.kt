/*
 * Reads a boolean that may arrive as a JSON boolean, number or string, and writes it back as a
 * plain JSON boolean or null.
 */
package com.sina.mail.ixnovik.rest.pojo

import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

class BooleanTypeAdapter : TypeAdapter<Boolean>() {

    /**
     * Only "true" and "false" in any letter case, plus the exact strings "1" and "0", are
     * accepted; "yes", "2" or "" throw JsonParseException.
     */
    private fun toBoolean(s: String):Boolean {
        return when {
            s.isEmpty() -> throw JsonParseException("Unknown value to boolean $s")
            s.equals("true", true) -> true
            s.equals("false", true) -> false
            s == "1" -> true
            s == "0" -> false
            else -> throw JsonParseException("Unknown value to boolean $s")
        }
    }


    @Throws(IOException::class)
    override fun read(reader: JsonReader): Boolean? = when(val token = reader.peek()) {
        JsonToken.NULL -> reader.nextNull().let { null }
        JsonToken.BOOLEAN -> reader.nextBoolean()
        // Any nonzero integer is true, so 2 reads as true and 0 as false; a fraction such as 1.5
        // makes nextInt throw.
        JsonToken.NUMBER -> reader.nextInt() != 0
        JsonToken.STRING -> toBoolean(reader.nextString())
        else -> throw JsonParseException("Expected BOOLEAN or NUMBER but was $token")
    }



    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: Boolean?) {
        when(value) {
            null -> out.nullValue()
            else -> out.value(value)
        }
    }
}
