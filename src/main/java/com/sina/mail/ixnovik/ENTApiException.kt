/*
 * An exception that carries a numeric API error code. Its message comes from
 * ENTApiManager.errorMessageProvider for that code, then from the alternate text, then from a
 * fixed fallback. isAuthException sorts codes into authentication failures and others, and the
 * constructor cuts the stack trace down to its top frame.
 */
package com.sina.mail.ixnovik

import com.sina.mail.core.SMException
import com.sina.mail.ixnovik.rest.ENTApiManager

/**
 * errData holds any extra payload that comes with the error, and no cause is passed up.
 */
class ENTApiException(val code: Int, alternate: String? = null, val errData: Any? = null): SMException(
    ENTApiManager.errorMessageProvider?.invoke(code) ?: alternate ?: "未知异常", null) {

    init {
        // Only the first frame is kept, so a trace of 20 frames becomes 1. A trace of 0 or 1
        // frames is left as it is.
        if (this.stackTrace.size > 1) {
            this.stackTrace = this.stackTrace.copyOfRange(0, 1)
        }
    }



    /**
     * True for nine codes only. For example, 11505 gives true, but 11506 and 1009 give false.
     */
    val isAuthException: Boolean get() = when(code) {
        TOKEN_ERROR,
        ACCOUNT_FORBIDDEN_1,
        ACCOUNT_FORBIDDEN_2,
        PWD_ERROR_TOO_MANY,
        EMAIL_ERROR,
        PASSWORD_ERROR_1,
        PASSWORD_ERROR_2,
        ENT_SERVER_EXPIRED,
        ENT_SERVER_CLOSED, -> true
        else -> false
    }

    companion object {
        const val UNKNOWN_ERROR             = 0

        /**
         * These server-state codes fall in the 1000 range and count as authentication failures.
         */
        const val ENT_SERVER_EXPIRED        = 1005
        const val ENT_SERVER_CLOSED         = 1006

        // 认证异常 1000-2000
        const val PASSWORD_ERROR_1          = 1002
        const val PASSWORD_ERROR_2          = 1003
        const val EMAIL_ERROR               = 1001
        const val WEAK_PWD                  = 1009 // 弱密码
        const val ACCOUNT_FORBIDDEN_1       = 1014
        const val ACCOUNT_FORBIDDEN_2       = 1022
        const val PWD_ERROR_TOO_MANY        = 1024
        const val MOBILE_VERIFY             = 1019
        const val MOBILE_BINDING            = 1020
        const val HOST_FORBIDDEN            = 1023
        const val IP_FORBIDDEN              = 1021

        const val PARAM_ERROR               = 11500

        // token 异常
        const val TOKEN_ERROR               = 11505
        const val TOKEN_EXPIRED             = 11506

        const val SEND_FORBIDDEN_1          = 41001
        const val SEND_FORBIDDEN_2          = 41008

        // 请求无权限
        const val REQ_PERMISSION_ERROR      = 40108

        // 联系人
        const val CONTACT_EXISTS            = 40205
        const val CONTACT_SIZE_FULL         = 40201
        const val CONTACT_NOT_EXISTS        = 40208
    }
}
