package com.sina.mail.core

interface SMAddress {
    val name: String
    val email: String
    /**
     * Returns this same instance when it already is an AddressEntry; otherwise builds a new one.
     */
    fun toSimpleAddress(): AddressEntry =
        this as? AddressEntry ?: AddressEntry(email, name)

    companion object SMAddressUtils {
        const val BEGIN_INDEX = 0x0
    }
}
