package com.sina.mail.core

/**
 * toSimpleAddress requires email to match the account's; an empty name falls back to the address's
 * local part.
 */
interface SMAccountSetting {
    val email: String
    val name: String

    /** The name and address as one line; the address alone when the name is empty. */
    fun displayText(): String = if (name.isEmpty()) email else "$name <$email>"
}
