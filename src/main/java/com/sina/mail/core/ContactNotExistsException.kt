/*
 * Exception for missing cached contact data; the message can be overridden.
 */
package com.sina.mail.core

class ContactNotExistsException(msg: String = "联系人缓存不存在")
    : SimpleMsgException(msg)
