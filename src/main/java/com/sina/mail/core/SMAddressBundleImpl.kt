/*
 * An immutable implementation whose constructor only this module can call; other code builds it
 * through BundleFactory.create.
 */
package com.sina.mail.core

data class SMAddressBundleImpl internal constructor(
    override val sender: SMAddress? = null,
    override val from: List<SMAddress> = emptyList(),
    override val to: List<SMAddress> = emptyList(),
    override val cc: List<SMAddress> = emptyList(),
    override val bcc: List<SMAddress> = emptyList(),
) : SMAddressBundle {
    /**
     * from must not be empty, or last() throws NoSuchElementException.
     */
    override val lastFrom: SMAddress
        get() = from.last()
    /**
     * Keeps only the recipients and drops sender and from.
     */
    fun toAddressLists() = SMRecipient(to, cc, bcc)
}
