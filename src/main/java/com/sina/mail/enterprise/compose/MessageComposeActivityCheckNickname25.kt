/*
 * Null or empty nickname input yields a prompt; otherwise an empty string.
 */
package com.sina.mail.enterprise.compose

internal class MessageComposeActivityCheckNickname25 : (String?) -> String {
    override fun invoke(it: String?): String {
        return if (it.isNullOrEmpty()) "请输入昵称" else ""
    }
}
