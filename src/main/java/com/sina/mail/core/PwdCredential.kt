/*
 * Stores an email and password; only code in this module can construct it.
 */
package com.sina.mail.core

open class PwdCredential internal constructor(override val email: String, val pwd: String) : EmailProvider
