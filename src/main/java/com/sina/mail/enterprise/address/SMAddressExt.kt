/*
 * Chooses display names for addresses and builds a recipient summary line. Names can come from an
 * account's contacts, from a caller-given list, or from fallbacks passed in by the caller. When
 * nothing matches, each path falls back to the address's own name.
 */
package com.sina.mail.enterprise.address

import com.sina.mail.core.MailCore
import com.sina.mail.core.SMAddress
import com.sina.mail.core.SMAddressBundle
import com.sina.mail.core.SMContact
import com.sina.mail.core.SMRecipient
import com.sina.mail.core.SimpleAddress

/**
 * The lookup order is: an empty account gives the own name; then toNameIfNotFound if the account
 * is this address; then the account's contact with the same email; then fromNameIfNotFound if the
 * account is this address; otherwise the own name. The from fallback is only reached when
 * toNameIfNotFound is null.
 */
fun SMAddress.resolveName(
    account: String?,
    toNameIfNotFound: String?,
    fromNameIfNotFound: String?
): String {
    if (account.isNullOrEmpty()) {
        return name
    }

    toNameIfNotFound?.let {
        if (account == email)
            return it
    }
    MailCore.contactRepo.getContacts(account).forEach {
        if (it.email == email) {
            return it.name
        }
    }
    fromNameIfNotFound?.let {
        if (account == email)
            return it
    }
    return name
}

/**
 * The first label with an equal email wins. A null or empty list gives the own name.
 */
fun SMAddress.resolveNameFromList(toLabels: List<SMContact>?): String {
    if (toLabels.isNullOrEmpty())
        return name
    for (toLabel in toLabels) {
        if (toLabel.email == email) {
            return toLabel.name
        }
    }
    return name
}

fun SMRecipient.replaceContactName(accountEmail: String): SMRecipient {
    // If two contacts share an email, associateBy keeps the last one.
    val contacts = MailCore.contactRepo.getContacts(accountEmail).associateBy { it.email }

    // A matched address gets a new SimpleAddress with the contact's name. An unmatched address is
    // returned as is.
    fun toSMAddress(srcAddress: SMAddress): SMAddress {
        val contact = contacts[srcAddress.email]
        if (contact != null) {
            return SimpleAddress(srcAddress.email, contact.name)
        }
        return srcAddress
    }

    return SMRecipient(
        to.map(::toSMAddress),
        cc.map(::toSMAddress),
        bcc.map(::toSMAddress)
    )
}

fun SMAddressBundle.formatRecipientsSummary(toLabels: List<SMContact>?): String {
    var s = ""
    // The shown address is taken from bcc first, then cc, then to.
    val firstAddress = if (bcc.isNotEmpty()) {
        bcc.firstOrNull()
    } else if (cc.isNotEmpty()) {
        cc.firstOrNull()
    } else {
        to.firstOrNull()
    }
    if (firstAddress != null) {
        val countAll = bcc.size + cc.size + to.size
        val displayName = firstAddress.resolveNameFromList(toLabels)
        // The count covers all three lists. With cc [x] and to [y, z], the result is x's name
        // followed by the suffix with 3. A single recipient gives just the name, and no recipients
        // give "".
        if (countAll > 1) {
            s += " 等 $countAll 人"
        }
        s = "$displayName$s"
    }
    return s
}
