/*
 * Wraps each response body passing through the OkHttp chain in a ProgressResponseBody, so the
 * listener given at construction receives byte counts as the body is read; newBuilder keeps the
 * status and headers.
 */
package com.sina.mail.model.dao.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class DownloadProgressInterceptor implements Interceptor {

    private ProgressListener progressListener;

    public DownloadProgressInterceptor(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        Response.Builder builder = response.newBuilder();
        builder.body(new ProgressResponseBody(response.body(), progressListener));
        return builder.build();
    }
}
