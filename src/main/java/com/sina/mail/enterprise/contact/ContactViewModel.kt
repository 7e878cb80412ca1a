/*
 * Wraps contact-repository calls for the UI. The add, delete and update methods run on the IO
 * dispatcher and turn any thrown error into a failed Result, so callers branch on the Result
 * instead of catching. The list reads also run on IO but let exceptions reach the caller. The uuid
 * lookup reads the repository's in-memory list at once, without switching threads.
 */
package com.sina.mail.enterprise.contact

import androidx.lifecycle.ViewModel
import com.sina.mail.core.MailCore
import com.sina.mail.core.SMContact
import com.sina.mail.enterprise.GlobalErrorHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContactViewModel : ViewModel() {

    suspend fun addContactNoThrow(
        accountEmail: String,
        editor: SMContact.Editor
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            MailCore.contactRepo.addContact(accountEmail, editor)
            Result.success(Unit)
        } catch (e: Throwable) {
            // The failure carries the error after GlobalErrorHandler.unwrapError, not the raw
            // throwable, so callers see the same error shape in every NoThrow method.
            Result.failure(GlobalErrorHandler.unwrapError(e))
        }
    }

    suspend fun deleteContactNoThrow(accountEmail: String, contactUuid: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            try {
                MailCore.contactRepo.removeContact(accountEmail, contactUuid)
                Result.success(Unit)
            } catch (e: Throwable) {
                Result.failure(GlobalErrorHandler.unwrapError(e))
            }
        }

    /**
     * This takes whole SMContact objects rather than an account email and uuid, so one call can
     * cover several contacts.
     */
    suspend fun deleteContactsNoThrow(contacts: List<SMContact>): Result<Unit> =
        withContext(Dispatchers.IO) {
            try {
                MailCore.contactRepo.deleteContacts(contacts)
                Result.success(Unit)
            } catch (e: Throwable) {
                Result.failure(GlobalErrorHandler.unwrapError(e))
            }
        }

    suspend fun updateContactNoThrow(
        accountEmail: String,
        contactUuid: String,
        editor: SMContact.Editor
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            MailCore.contactRepo.updateContact(accountEmail, contactUuid, editor)
            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure(GlobalErrorHandler.unwrapError(e))
        }
    }

    /** The contacts of every logged-in account. */
    suspend fun allContacts(): List<SMContact> = withContext(Dispatchers.IO) {
        // The per-account lists are joined in the order the accounts are listed, and a contact
        // found under two accounts appears twice.
        MailCore.accountRepo.listAccounts(true).flatMap { MailCore.contactRepo.getContacts(it.email) }
    }

    /**
     * A repository error here propagates to the caller instead of becoming a Result.
     */
    suspend fun accountContacts(accountEmail: String): List<SMContact> = withContext(Dispatchers.IO) {
        MailCore.contactRepo.getContacts(accountEmail)
    }

    /** The contact with this uuid as an address for the composer's rows; null when not found. */
    fun getContactAddress(contactUuid: String): SMContact? = findContact(contactUuid)

    companion object {
        // Looks up a contact in the repository's current contact list.
        fun findContact(contactId: String): SMContact? =
            MailCore.contactRepo.contacts.value.firstOrNull {
                // If several contacts share a uuid, the first in the list wins.
                it.uuid == contactId
            }
    }
}
