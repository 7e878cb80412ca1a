/*
 * Login-required error; the message includes the account when it is non-empty, otherwise it is
 * generic.
 */
package com.sina.mail.core

class UnauthorizedException(val account: String? = null) : SimpleMsgException(
    when {
        account.isNullOrEmpty() -> "请先登录"
        else -> "账号${account}未登录"
    }
)
