/*
 * Exception for missing cached folder data; the message can be overridden.
 */
package com.sina.mail.core

class FolderNotExistsException(msg: String = "邮件夹缓存不存在")
    : SimpleMsgException(msg)
