/*
 * Holds an email and password, using the email as the Identifiable key.
 */
package com.sina.mail.core

data class PwdServerConfig(val email: String, val pwd: String) : Identifiable {
    override val key: String
        get() = email
}
