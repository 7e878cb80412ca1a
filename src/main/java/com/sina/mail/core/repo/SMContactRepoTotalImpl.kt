/*
 * Merges the contacts of every provider's contactRepo into one flow and forwards per-account
 * operations to the provider that core.findProvider picks for an account string. The merged list
 * is kept in a StateFlow started eagerly in MailCore.globalSyncScope. contactsByEmailFlow groups
 * that list by account and, as it does so, caches the grouping in contactsByAccount. getContacts
 * reads only that cache, so it returns fresh data only while something is collecting
 * contactsByEmailFlow.
 */
package com.sina.mail.core.repo

import com.sina.mail.core.MailCore
import com.sina.mail.core.SMContact
import com.sina.mail.core.utils.FlowInitEmptyList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class SMContactRepoTotalImpl(
    val core: MailCore.ProviderRegistry
) : ContactRepo {

    private val repos = core.providers.map { it.contactRepo }

    /**
     * Holds FlowInitEmptyList until combine emits; combine waits for every provider flow to emit
     * once, then re-emits when any of them changes.
     */
    val contacts = combine(repos.map { it.observeContacts() }) { lists ->
        mutableListOf<SMContact>().apply {
            // Lists are appended in the order of core.providers, with no de-duplication across
            // providers.
            lists.forEach { addAll(it) }
        }
    }
        .stateIn(MailCore.globalSyncScope, SharingStarted.Eagerly, FlowInitEmptyList)


    // Refreshed whenever contactsByEmailFlow is collected.
    var contactsByAccount = emptyMap<String, List<SMContact>>()
        get() = field
        /**
         * Private, so the only writer is the map step in contactsByEmailFlow.
         */
        private set(value) {
            field = value
        }

    /**
     * Keyed by account, the same value deleteContacts passes to findProvider.
     */
    val contactsByEmailFlow = contacts
        .map { list ->
            list.groupBy { it.account }
                .also { contactsByAccount = it }
        }

    /**
     * Starts a refresh on each provider repo in turn and waits for none of them.
     */
    override fun refresh() {
        repos.forEach { it.refresh() }
    }

    override fun observeContacts(): Flow<List<SMContact>> {
        return contacts
    }

    suspend fun addContact(accountEmail: String, editor: SMContact.Editor) {
        core
            .findProvider(accountEmail)
            .contactRepo
            .addContact(accountEmail, editor)
    }

    fun watchContacts(accountEmail: String): Flow<List<SMContact>> {
        return core
            .findProvider(accountEmail)
            .contactRepo
            .contactsFlowByAccount(accountEmail)
    }

    suspend fun removeContact(accountEmail: String, contactId: String) {
        core
            .findProvider(accountEmail)
            .contactRepo
            .deleteContact(accountEmail, contactId)
    }

    /**
     * Nothing is looked up or deleted for an empty list.
     */
    suspend fun deleteContacts(list: List<SMContact>) {
        if (list.isEmpty()) return

        // Makes one provider call per account; for example, three contacts spread over two
        // accounts give two deleteContacts calls, each with the uuids of that account's contacts.
        list
            .groupBy { it.account }
            .forEach { (account, contacts) ->
                val oldRepo = core
                    .findProvider(account)
                    .contactRepo

                oldRepo.deleteContacts(account, contacts.map { it.uuid })
            }
    }

    fun getContacts(accountEmail: String): List<SMContact> {
        // Empty both for an unknown account and before contactsByEmailFlow has ever been collected.
        return contactsByAccount[accountEmail] ?: emptyList()
    }

    /**
     * Not suspending, so it returns once the provider repo's call returns.
     */
    fun refreshContacts(accountEmail: String) {
        val oldRepo = core.findProvider(accountEmail).contactRepo
        oldRepo.refreshContactsFromRemoteByAccount(accountEmail)
    }

    suspend fun updateContact(accountEmail: String, idFromSource: String, editor: SMContact.Editor) {
        val oldRepo = core.findProvider(accountEmail).contactRepo
        oldRepo.updateContact(accountEmail, idFromSource, editor)
    }
}
