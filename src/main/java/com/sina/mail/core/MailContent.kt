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
     * 是否为默认签名.
     */
    val isHtml: Boolean

    /**
     * 标题.
     */
    val title: String

    /**
     * 签名的 uuid.
     */
    val body: String

    /**
     * 可编辑的邮件内容接口
     */
    interface MailContentEditor {
        /**
         * Through this interface only content is writable. body is the uuid of the edited
         * signature (null for a new one), isHtml the requested default flag, account its owner.
         */
        val body: String?
        val isHtml: Boolean
        val title: String
        var content: String
        val account: String
    }
}
