/*
 * Exception for a missing cached draft attachment; the message can be overridden.
 */
package com.sina.mail.core

class DraftAttNotExistsException(msg: String = "草稿附件缓存不存在")
    : SimpleMsgException(msg)
