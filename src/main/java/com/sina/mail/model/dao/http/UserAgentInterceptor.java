/*
 * Rebuilds every outgoing request through newBuilder, passing the User-Agent name and
 * UserAgentProvider's value to the builder, then proceeds down the chain with the rebuilt request.
 */
package com.sina.mail.model.dao.http;

import com.sina.mail.util.UserAgentProvider;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {

    @Override public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        Request.Builder requestBuilder = original.newBuilder();
        requestBuilder.b("User-Agent", UserAgentProvider.getUserAgent());

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
