/*
 * Exception for a missing cached meeting invitation; the message can be overridden.
 */
package com.sina.mail.core

class ICalNotExistsException(msg: String = "会议邀请缓存不存在")
    : SimpleMsgException(msg)
