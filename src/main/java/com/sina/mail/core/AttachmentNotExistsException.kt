/*
 * Exception for missing cached attachment data; the message can be overridden.
 */
package com.sina.mail.core

class AttachmentNotExistsException(msg: String = "附件缓存不存在")
    : SimpleMsgException(msg)
