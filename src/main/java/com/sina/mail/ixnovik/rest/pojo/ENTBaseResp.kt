/*
 * Reads and writes, through Gson, a response envelope with a boolean "result", an error number
 * under "errno" or "r", a "msg", and a payload under "data" or "d". The nested adapter collects
 * these fields in a single pass, buffering the payload as a JSON tree. It requires "result" to be
 * present. When "result" is false it throws ENTApiException carrying the error number, the message
 * and an optional error payload. Otherwise it converts the payload to T. The nested factory builds
 * the adapter from the type argument and passes a JsonElement adapter for the error payload.
 */
package com.sina.mail.ixnovik.rest.pojo

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.sina.mail.core.ApiJsonException
import com.sina.mail.ixnovik.ENTApiException
import java.io.IOException
import java.lang.reflect.ParameterizedType

@Suppress("ArrayInDataClass")
data class ENTBaseResp<T>(
    @SerializedName("result")
    val result: Boolean?,
    @SerializedName(value = "errno", alternate = ["r"])
    val errno: Int?,
    @SerializedName("msg")
    val msg: String?,
    @SerializedName(value = "data",alternate = ["d"])
    val data: T
) {
    internal class GsonTypeAdapter<T>(
        private val context: Gson,
        private val dataTypeAdapter: TypeAdapter<T>,
        private val errDataTypeAdapter: TypeAdapter<*>?
    ) : TypeAdapter<ENTBaseResp<T>?>() {

        companion object {
            @JvmStatic
            val FACTORY: TypeAdapterFactory = ENTBaseRespTypeAdapterFactory()
        }

        private val jsonElementTypeAdapter: TypeAdapter<JsonElement> =
            context.getAdapter(JsonElement::class.java)

        @Throws(IOException::class)
        override fun read(reader: JsonReader): ENTBaseResp<T>? {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }

            var result: Boolean? = null
            var errno: Int? = null
            var msg: String? = null
            // The payload stays a tree until "result" decides whether it is error data or T.
            var dataJsonElement: JsonElement? = null

            reader.beginObject()
            while (reader.hasNext()) {
                if (reader.peek() == JsonToken.NAME) {
                    // Each long name and its short alias fill the same variable, so the later key
                    // wins: {"errno":1,"r":2} leaves errno at 2.
                    when (reader.nextName()) {
                        "result" -> result = reader.nextBoolean()
                        "errno",
                        "r" -> errno = reader.nextInt()
                        "msg" -> msg = reader.nextString()
                        "data",
                        "d" -> dataJsonElement = jsonElementTypeAdapter.read(reader)
                        else -> reader.skipValue()
                    }
                }
            }
            reader.endObject()

            // A body without "result" is rejected even if "errno" is present.
            if (result == null) {
                throw ApiJsonException()
            }

            if (!result) {
                val errData = try {
                    // The error payload is parsed only when an adapter exists and "data" holds a
                    // non-null value.
                    if (errDataTypeAdapter != null && dataJsonElement != null && !dataJsonElement.isJsonNull)
                        errDataTypeAdapter.fromJsonTree(dataJsonElement)
                    else
                        null
                } catch (t: Throwable) {
                    // error data is optional; a parse failure leaves it empty
                    null
                }
                // A missing error number becomes 0, so {"result":false,"msg":"x"} throws
                // ENTApiException(0, "x", null).
                throw ENTApiException(errno ?: 0, msg, errData)
            }

            @Suppress("UNCHECKED_CAST")
            return if (dataJsonElement == null || dataJsonElement.isJsonNull)
                // A missing or null payload yields a null data field without calling the data
                // adapter.
                ENTBaseResp(result, errno, msg, null as T)
            else
                ENTBaseResp(result, errno, msg, dataTypeAdapter.fromJsonTree(dataJsonElement))
        }

        @Throws(IOException::class)
        override fun write(writer: JsonWriter, resp: ENTBaseResp<T>?) {
            if (resp == null) {
                writer.nullValue()
                return
            }
            writer.beginObject()
            writer.name("result")
            // Writing always uses the long names "errno" and "data", never the aliases "r" and
            // "d".
            writer.value(resp.result)
            writer.name("errno")
            writer.value(resp.errno)
            writer.name("msg")
            writer.value(resp.msg)
            writer.name("data")
            dataTypeAdapter.write(writer, resp.data)
            writer.endObject()
        }
    }

    /**
     * Matches any ENTBaseResp type, and returns null for all other types so Gson keeps searching.
     */
    class ENTBaseRespTypeAdapterFactory : TypeAdapterFactory {

        override fun <B> create(gson: Gson, typeToken: TypeToken<B>?): TypeAdapter<B>? {
            if (typeToken == null || !ENTBaseResp::class.java.isAssignableFrom(typeToken.rawType))
                return null

            val type = typeToken.type

            if (type !is ParameterizedType)
                // A raw ENTBaseResp has no type argument to choose a payload adapter from.
                throw IllegalArgumentException()

            @Suppress("UNCHECKED_CAST")
            val dataTypeAdapter =
                gson.getAdapter(TypeToken.get(type.actualTypeArguments[0])) as TypeAdapter<Any?>

            @Suppress("UNCHECKED_CAST")
            return GsonTypeAdapter(
                gson,
                dataTypeAdapter,
                gson.getAdapter(JsonElement::class.java)
            ) as TypeAdapter<B>?
        }
    }
}
