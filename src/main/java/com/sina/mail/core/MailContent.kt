package com.sina.mail.core

/**
 * 邮件内容接口。
 */
interface MailContent {

    /**
     * 邮件正文
     */
    val content: String

    /**
     * 邮件是否为 HTML 格式.
     */
    val isHtml: Boolean

    /**
     * 标题.
     */
    val title: String

    val plainText: String

    /**
     * 可编辑的邮件内容接口
     */
    interface MailContentEditor {
        /**
         * Through this interface only body is writable. The other members are read-only.
         */
        var body: String
        val isHtml: Boolean
        val title: String
        val content: String
        val plainText: String
    }
}
