/*
 * Exception for a missing cached local draft; the message can be overridden.
 */
package com.sina.mail.core

class LocalDraftNotExistsException(msg: String = "草稿缓存不存在")
    : SimpleMsgException(msg)
