/*
 * Gson-mapped error body with a required type and optional code and message; toString labels it
 * SMErrorPojo.
 */
package com.sina.mail.enterprise.common

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
        @SerializedName("type") val type: Int,
        @SerializedName("code") val code: Int?,
        @SerializedName("msg") val msg: String?
) {
    override fun toString(): String = "SMErrorPojo(type=$type, code=$code, msg=$msg)"
}
