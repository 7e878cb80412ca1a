package com.sina.mail.model.dao.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public final class ENTGsonConverterFactory extends Converter.Factory {

    /**
     * Create an instance using a default {@link Gson} instance for
     * conversion. Encoding to JSON and decoding from JSON (when no charset is specified by a
     * header) will use UTF-8.
     */
    public static ENTGsonConverterFactory create() {
        // Every call builds a fresh default Gson, so instances share no configuration.
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static ENTGsonConverterFactory create(Gson gson) {
        return new ENTGsonConverterFactory(gson);
    }

    private final Gson gson;

    private ENTGsonConverterFactory(Gson gson) {
        // Fails at construction, not later on the first conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                                  Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // Every response type is routed through ENTResponseConverter. A body converted here must
        // therefore be JSON with a boolean "result" key, either directly or after the free-mail
        // rewrite.
        return new ENTResponseConverter<>(gson, adapter,type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                                Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // Request bodies are written as plain Gson JSON with no envelope.
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
