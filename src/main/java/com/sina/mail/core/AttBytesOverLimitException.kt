package com.sina.mail.core

/**
 * 附件字节数超出限制
 */
class AttBytesOverLimitException(val maxBytes: Long) : SMException()
