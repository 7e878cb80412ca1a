package com.sina.mail.core

interface SMAddress {
    val name: String
    val email: String
    /**
     * Returns this same instance when it already is a SimpleAddress; otherwise builds a new one.
     */
    fun toSimpleAddress(): SimpleAddress =
        this as? SimpleAddress ?: SimpleAddress(email, name)

    companion object SMAddressUtils {
        const val BEGIN_INDEX = 0x0
    }
}
