package util

import android.util.Log
import common.isValidEmail
import common.localPart

object CommonUtils {

    /**
     * text with the first occurrence of query coloured (the address suggestions); text as it is
     * when query is empty or not in it.
     */
    @JvmStatic
    fun highlight(color: Int, text: String, query: String): CharSequence {
        val start = if (query.isEmpty()) -1 else text.indexOf(query, ignoreCase = true)
        if (start < 0) return text
        return android.text.SpannableString(text).apply {
            setSpan(android.text.style.ForegroundColorSpan(color), start, start + query.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * The MD5 of text as 32 lower-case hex digits (the push SDK's device id and log folder).
     */
    @JvmStatic
    fun hash(text: String): String =
        java.security.MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }


    /**
     * Writes message to the Android log under tag, at error level.
     */
    @JvmStatic
    fun log(tag: String, message: String) {
        Log.e(tag, message)
    }

    /**
     * The words of [text], split at white space, without empty ones.
     */
    @JvmStatic
    fun splitKeywords(text: String): List<String> = text.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }

    /**
     * The local part of [address] (before "@"); the whole text when it has no "@".
     */
    @JvmStatic
    fun simplifyAddress(address: String): String = address.localPart()

    /**
     * Runs [query] on [list] in slices of at most 500 items (below SQLite's bound-argument limit)
     * and joins the results in order.
     */
    @JvmStatic
    fun <T, R> chunkedQuery(list: List<T>, query: (List<T>) -> List<R>): List<R> =
        list.chunked(500).flatMap(query)
}

/**
 * [value] unless it is null or empty, else [fallback].
 */
fun withFallback(value: String?, fallback: String): String = if (value.isNullOrEmpty()) fallback else value


/**
 * True when [email] belongs to the enterprise mail service. This build talks only to the enterprise
 * server, so every well-formed address does.
 */
fun isEntEmail(email: String): Boolean = email.isValidEmail()
