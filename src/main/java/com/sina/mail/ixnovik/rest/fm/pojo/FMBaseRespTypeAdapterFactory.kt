/*
 * Gives Gson an FMBaseResp.GsonTypeAdapter for any FMBaseResp type, wrapping the adapter Gson
 * already has for its type argument. Every other type gets null, so Gson moves on to further
 * factories.
 */
package com.sina.mail.ixnovik.rest.fm.pojo

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import java.lang.reflect.ParameterizedType

class FMBaseRespTypeAdapterFactory : TypeAdapterFactory {

    override fun <B> create(gson: Gson, typeToken: TypeToken<B>?): TypeAdapter<B>? {
        if (typeToken == null || !FMBaseResp::class.java.isAssignableFrom(typeToken.rawType))
            return null

        val type = typeToken.type

        // A raw FMBaseResp without a type argument is rejected, since no payload adapter can be
        // chosen.
        if (type !is ParameterizedType)
            throw IllegalArgumentException()

        @Suppress("UNCHECKED_CAST")
        val dataTypeAdapter =
            gson.getAdapter(TypeToken.get(type.actualTypeArguments[0])) as TypeAdapter<Any?>

        @Suppress("UNCHECKED_CAST")
        return FMBaseResp.GsonTypeAdapter(gson, dataTypeAdapter) as TypeAdapter<B>?
    }
}
