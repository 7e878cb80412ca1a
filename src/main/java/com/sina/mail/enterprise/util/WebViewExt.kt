/*
 * Wraps WebView.evaluateJavascript as a suspend call that yields the script's result as a Result.
 * The callback's JSON-encoded value is parsed: a JSON string succeeds with its unescaped text,
 * JSON null fails with NullPointerException, and any other value fails with
 * IllegalArgumentException carrying the raw JSON. Parse errors are logged and returned as
 * failures, and a callback that arrives after cancellation is ignored.
 */
package com.sina.mail.enterprise.util

import android.util.JsonReader
import android.util.JsonToken
import android.webkit.WebView
import com.sina.mail.common.log.SMLog
import java.io.IOException
import java.io.StringReader
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * evaluateJavascript must run on the WebView's thread, so callers must suspend on that thread.
 */
suspend inline fun WebView.suspendEvaluateJavascript(js: String): Result<String> {
    return suspendCancellableCoroutine { cont ->
        evaluateJavascript(js) { jsonRet ->
            if (!cont.isActive) {
                // do nothing if the coroutine is no longer active
                return@evaluateJavascript
            }
            val reader = JsonReader(StringReader(jsonRet))
            // Lenient mode lets android.util.JsonReader accept the bare top-level string, null or
            // number the callback delivers, not just an object or array.
            reader.isLenient = true
            try {
                when (reader.peek()) {
                    JsonToken.STRING -> cont.resume(Result.success(reader.nextString()))
                    JsonToken.NULL -> cont.resume(Result.failure(NullPointerException()))
                    else -> cont.resume(Result.failure(IllegalArgumentException(jsonRet)))
                }
            } catch (ex: Throwable) {
                SMLog.defaultLog.errorFromThrowable(ex)
                cont.resume(Result.failure(ex))
            } finally {
                try {
                    reader.close()
                }catch (_: IOException){
                    // do nothing on throw of `reader.close()`
                }

            }

        }
    }
}
