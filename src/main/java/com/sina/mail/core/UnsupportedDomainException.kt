/*
 * Error naming an unsupported account; only this module can construct it.
 */
package com.sina.mail.core

class UnsupportedDomainException internal constructor(email: String) : SimpleMsgException("尚不支持此账号$email")
