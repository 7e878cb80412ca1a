/*
 * openConnection configures an HttpURLConnection without connecting it. doRequest turns the bundle
 * into query parameters and opens the connection with redirects followed and 10-second timeouts,
 * then reads the whole body as UTF-8. Any status other than 200 becomes a PushErrorException
 * carrying the status code and reason phrase, and the connection is disconnected on every path.
 */
package com.sina.push.spns.net;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.sina.push.spns.error.PushErrorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.packet.StringPair;

/**
 * The push SDK's HTTP calls.
 */
public final class NetworkRequest {

    /** Opens a connection with the given headers; a timeout of 0 waits without limit. */
    public static HttpURLConnection openConnection(String url, boolean followRedirect, Map<String, String> headers,
                                                   int connTimeout, int readTimeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(followRedirect);
        connection.setConnectTimeout(connTimeout);
        connection.setReadTimeout(readTimeout);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                connection.setRequestProperty(e.getKey(), e.getValue());
            }
        }
        return connection;
    }

    /** GETs url with the bundle's strings as query parameters and returns the body. */
    public static String doRequest(Context context, Bundle params, String url) throws IOException, PushErrorException {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, params.getString(key));
        }
        HttpURLConnection connection = openConnection(builder.build().toString(), true, null, 10000, 10000);
        try {
            // getResponseCode sends the request. Only 200 passes, so a 204, a 201 or a redirect
            // that was not followed also takes the error branch.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                StringPair error = new StringPair();
                error.key = String.valueOf(code);
                error.value = connection.getResponseMessage();
                throw new PushErrorException(error);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            // Decoded as UTF-8 whatever charset the server declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs after the PushErrorException as well, so the connection is released on failure
            // too.
            connection.disconnect();
        }
    }
}
