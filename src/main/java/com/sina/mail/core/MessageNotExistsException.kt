/*
 * Signals a missing cached message, with a default message text.
 */
package com.sina.mail.core

class MessageNotExistsException(msg : String = "邮件缓存不存在") : SimpleMsgException(msg)
