/*
 * Keeps an in-memory copy of the stored addresses and answers case-insensitive searches over two
 * sources. The init block keeps `contacts` in step with the DAO flow. `search` reads the contact
 * repository's current value first, then the observed addresses. Until the flow first emits,
 * `contacts` is empty, so only repository contacts can match.
 */
package com.sina.mail.enterprise.address

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sina.mail.core.MailCore
import com.sina.mail.core.SMAddress
import com.sina.mail.core.repo.CoreDbHolder
import com.sina.mail.core.repo.SMContactRepoTotalImpl
import kotlinx.coroutines.launch

class AddressViewModel : ViewModel() {
    private val contactRepo: SMContactRepoTotalImpl = MailCore.contactRepo
    private val addressRepo: CoreDbHolder = MailCore.mailRepo
    private var contacts: List<SMAddress> = emptyList()

    /**
     * The collector runs in viewModelScope, so it stops when the ViewModel is cleared. Each
     * emission replaces the whole list.
     */
    init {
        viewModelScope.launch {
            addressRepo.dao.observeAll().collect {
                contacts = it
            }
        }
    }

    /** The stored addresses, matched against typed text by the address chips. */
    val addresses: List<SMAddress>
        get() = contacts

    /**
     * A null or empty input returns an empty list rather than matching everything. Matching
     * ignores case and checks both the email and the name.
     */
    fun search(input: String?): List<SMAddress> {
        if (input.isNullOrEmpty()) {
            return emptyList()
        }

        val results = mutableListOf<SMAddress>()
        val resultsEmails = mutableSetOf<String>()

        // Repository contacts come first in the result, and their emails are remembered for the
        // next pass.
        contactRepo.contacts.value.forEach { contact ->
            if (contact.email.contains(input, true) || contact.name.contains(input, true)) {
                resultsEmails.add(contact.email)
                results.add(contact)
            }
        }

        // A stored address is added only if its email was not already matched above. For example,
        // if "li" matches contact a and stored addresses a and b, the result is [contact a, stored
        // b].
        contacts.forEach { contact ->
            if (!resultsEmails.contains(contact.email) && (contact.email.contains(input, true) || contact.name.contains(input, true))) {
                results.add(contact)
            }
        }

        return results
    }
}
