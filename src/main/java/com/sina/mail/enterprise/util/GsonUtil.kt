/*
 * Holds one shared Gson instance with default settings.
 */
package com.sina.mail.enterprise.util

import com.google.gson.Gson

object GsonUtil {
    val gson: Gson = Gson()
}
