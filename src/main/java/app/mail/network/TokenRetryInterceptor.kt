/*
 * Checks the JSON errno of each response to a tagged request and can resend that request once.
 * intercept proceeds first, then reads errno from a cloned copy of the buffered body, gunzipping
 * it if needed, so the caller still gets the full original body. For errno 11506 on a RequestTag
 * request, a UrlTag gets a fresh token from resetToken and a Header tag has its headers stripped.
 * Any other case returns the first response, and failures in the retry path are rethrown inside
 * IOWrapException.
 */
package app.mail.network

import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.sina.mail.core.IOWrapException
import com.sina.mail.ixnovik.rest.logger
import java.io.EOFException
import java.io.InputStreamReader
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import okio.Buffer
import okio.GzipSource

/**
 * Receives the email from a UrlTag and returns the token for the retried URL. A null return is
 * passed straight to addQueryParameter.
 */
typealias ResetToken = (String) -> String?

typealias HandleApiError = (Int?, RequestTagBase?, Request, Response) -> Request?

/**
 * OkHttp interceptor that re-sends a tagged request with a new token.
 *
 * @property resetToken invoked when the API errno is 11506 to obtain a new token
 */
class TokenRetryInterceptor(
        private val resetToken: ResetToken,
        private val apiErrorHandler: HandleApiError
) : Interceptor {

    // Removes only those tag header names that the request actually carries and adds none back.
    private fun Request.removeHeaders(tag: RequestTag.Header): Request {
        val oldHeaderNames = headers.names()
        val headers2Remove = tag.headerNames.filter(oldHeaderNames::contains)
        val nb = newBuilder()
        headers2Remove.forEach {
            nb.removeHeader(it)
        }
        return nb.build()
    }

    // With paramKeys {token}, a query of token=old&fid=1 becomes fid=1&token=new, because each
    // matching key is removed and re-added at the end. Keys the URL lacks are ignored, and
    // resetToken is called even when none match.
    private fun Request.retryWithToken(tag: RequestTag.UrlTag): Request {
        val oldUrl = url
        val oldParamKeys = oldUrl.queryParameterNames
        val token2Replace = tag.paramKeys.filter(oldParamKeys::contains)
        // invoke token acquisition block
        val newToken = resetToken(tag.email)
        val nb = oldUrl.newBuilder()
        token2Replace.forEach {
            nb.removeAllQueryParameters(it)
            nb.addQueryParameter(it, newToken)
        }
        logger.value.info("set new token to url and re-proceed")
        return newBuilder().url(nb.build()).build()
    }

    override fun intercept(realChain: Interceptor.Chain): Response {
        val chain = realChain as RealInterceptorChain
        val request = chain.request()
        // The request always goes out once before any tag is read, so untagged calls pass through
        // after a single proceed.
        val originalResponse = chain.proceed(request)
        // 无 RSA 验证
        val robotCheckTag = request.tag(RobotCheckTag::class.java)
        // 无 Token 验证
        val tag = request.tag(RequestTag::class.java)

        if (listOf(robotCheckTag, tag).all { it == null }) {
            return originalResponse
        }

        // errno of the JSON response body, null if there is none
        val shouldIntercept: Int? = originalResponse.body?.let { body ->
            val headers = originalResponse.headers
            val encoding = headers["Content-Encoding"]
            // Any other Content-Encoding skips parsing and the response passes through. A missing
            // header counts as plain.
            if (encoding != null && !encoding.equals("identity", ignoreCase = true) && !encoding.equals("gzip", ignoreCase = true)) {
                return@let null
            }
            val contentLength = body.contentLength()
            // The code peeks into the source's buffer instead of consuming the body, which leaves
            // every byte for whoever reads the response later.
            val bufferedSource = body.source().apply {
                request(Long.MAX_VALUE) // Buffer the entire body.
            }
            var buffer = bufferedSource.buffer
            if ("gzip".equals(headers["Content-Encoding"], ignoreCase = true)) {
                var gzippedResponseBody: GzipSource? = null
                try {
                    // Decompresses a clone, so the compressed bytes in the shared buffer stay
                    // intact for the caller.
                    gzippedResponseBody = GzipSource(buffer.clone())
                    buffer = Buffer()
                    buffer.writeAll(gzippedResponseBody)
                } finally {
                    gzippedResponseBody?.close()
                }
            }
            // only a body whose first code points are not control characters is parsed
            var isPlaintext = false
            try {
                val prefix = Buffer()
                val byteCount = buffer.size
                // Samples at most 64 bytes and 16 code points. A multi-byte character cut at the
                // 64-byte edge throws EOFException, which leaves isPlaintext false.
                buffer.copyTo(prefix, 0, if (byteCount < 64) byteCount else 64)
                var hasControlChar = false
                for (i in 0..15) {
                    if (prefix.exhausted()) {
                        break
                    }
                    val codePoint = prefix.readUtf8CodePoint()
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        hasControlChar = true
                        break
                    }
                }
                isPlaintext = !hasControlChar
            } catch (e: EOFException) {
            }

            // A contentLength of -1 (unknown) does not stop parsing. Only an explicit zero, an
            // empty buffer or control-character data does.
            if (!isPlaintext || buffer.size == 0L || contentLength == 0L) {
                return@let null
            }

            // read the json field errno
            val jsonReader = com.google.gson.stream.JsonReader(InputStreamReader(buffer.clone().inputStream()))
            // Enters the root object and skips every other value whole, so errno is found only as
            // a direct key of the root. For example, {"data":{...},"errno":0} skips data and
            // yields 0.
            return@let jsonReader.use {
                try {
                    while (jsonReader.hasNext()) {
                        when (jsonReader.peek()) {
                            JsonToken.BEGIN_OBJECT -> {
                                jsonReader.beginObject()
                            }
                            // hasNext stays true at the document's end
                            JsonToken.END_DOCUMENT -> {
                                return@let null
                            }
                            JsonToken.NAME -> {
                                when (jsonReader.nextName()) {
                                    "errno" -> {
                                        // A non-integer errno makes nextInt throw, and the catch
                                        // below logs it and yields null.
                                        return@let jsonReader.nextInt()
                                    }
                                    else -> {
                                        jsonReader.skipValue()
                                    }
                                }
                            }
                            else -> {
                                jsonReader.skipValue()
                            }
                        }
                    }
                    null
                } catch (e: Throwable) {
                    logger.value.errorWithThrowable("call shouldIntercept()", e)
                    null
                }
            }
        }
        // A zero or missing errno both return the untouched first response.
        if (shouldIntercept == null || shouldIntercept == 0) return originalResponse

        logger.value.info("Intercepted")
        return try {
            // handle API error
            // token 过期
            if (shouldIntercept == 11506 && tag != null) {
                // This when is exhaustive over the sealed RequestTag, so a new subtype must be
                // handled here.
                val newRequest = when (tag) {
                    is RequestTag.UrlTag -> request.retryWithToken(tag)
                    is RequestTag.Header -> request.removeHeaders(tag)
                }
                // Closes the first response so its body and connection are released. The retried
                // response goes back without being checked by this interceptor again.
                originalResponse.close()
                chain.proceed(newRequest)
            } else {
                originalResponse
            }
        } catch (e: Throwable) {
            // 如果本类抛出异常，退出逻辑流程，IO 异常信号交由外层 HTTPClient 客户端处理
            throw IOWrapException(e)
        }
    }
}
