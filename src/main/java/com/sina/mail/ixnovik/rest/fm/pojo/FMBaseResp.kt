/*
 * Reads and writes, through Gson, a response envelope that carries an integer status under "r" and
 * a payload under "d". The nested adapter streams the whole object first and keeps the payload as
 * a JSON tree. Only after that does it act on the status: a missing status raises
 * ApiJsonException, and a nonzero status raises ENTApiException. A zero status turns the tree into
 * T with the adapter that the factory looked up for the type argument.
 */
package com.sina.mail.ixnovik.rest.fm.pojo

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.sina.mail.core.ApiJsonException
import com.sina.mail.ixnovik.ENTApiException
import java.io.IOException

@Suppress("ArrayInDataClass")
data class FMBaseResp<T>(
    @SerializedName("r")
    val code: Int,
    @SerializedName("d")
    val data: T?
) {
    internal class GsonTypeAdapter<T>(
        private val context: Gson,
        private val dataTypeAdapter: TypeAdapter<T>
    ) : TypeAdapter<FMBaseResp<T>?>() {

        companion object {
            @JvmStatic
            val FACTORY: TypeAdapterFactory = FMBaseRespTypeAdapterFactory()
        }

        private val jsonElementTypeAdapter: TypeAdapter<JsonElement> =
            context.getAdapter(JsonElement::class.java)

        @Throws(IOException::class)
        override fun read(reader: JsonReader): FMBaseResp<T>? {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }

            var code: Int? = null
            // The payload is held as a tree so it is converted only once the status is known,
            // whichever key comes first.
            var dataJsonElement: JsonElement? = null

            reader.beginObject()
            while (reader.hasNext()) {
                if (reader.peek() == JsonToken.NAME) {
                    when (reader.nextName()) {
                        "r" -> code = reader.nextInt()
                        "d" -> dataJsonElement = jsonElementTypeAdapter.read(reader)
                        else -> reader.skipValue()
                    }
                }
            }
            reader.endObject()

            if (code == null) {
                throw ApiJsonException()
            }

            if (code != 0) {
                // For example, {"r":5,"d":"bad token"} throws ENTApiException(5, "bad token"),
                // while an object or array under "d" gives a null message.
                throw ENTApiException(code, (dataJsonElement as? JsonPrimitive)?.asString)
            }

            // A missing "d" or a JSON null gives FMBaseResp(0, null) without calling the data
            // adapter.
            return if (dataJsonElement == null || dataJsonElement.isJsonNull)
                FMBaseResp(code, null)
            else
                FMBaseResp(code, dataTypeAdapter.fromJsonTree(dataJsonElement))
        }

        @Throws(IOException::class)
        override fun write(writer: JsonWriter, resp: FMBaseResp<T>?) {
            if (resp == null) {
                writer.nullValue()
                return
            }
            writer.beginObject()
            writer.name("r")
            writer.value(resp.code)
            writer.name("d")
            dataTypeAdapter.write(writer, resp.data)
            writer.endObject()
        }
    }
}
