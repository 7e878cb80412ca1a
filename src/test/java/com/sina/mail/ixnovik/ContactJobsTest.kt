/*
 * Checks contact and signature work end to end: the repository calls are made, then the test reads
 * the shared server's data under its lock and compares it with the local flows. Contacts are
 * synced through the provider's repository, then added, edited and removed through
 * MailCore.contactRepo. Signatures are created, updated, made default and deleted by the id
 * returned from create2, and finally the nickname is set and read back through the remote
 * settings.
 */
package com.sina.mail.ixnovik

import com.sina.mail.core.MailCore
import com.sina.mail.core.SMContact
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Contacts and the company directory; signatures and the nickname setting. */
@RunWith(RobolectricTestRunner::class)
class ContactJobsTest {

    private val server = EntTestEnv.setUp()
    private val email = "alice@example.com"

    /**
     * The server's data is read under its lock, since the app writes to it from other threads;
     * each contact becomes a pair of name and alternate email.
     */
    private fun serverContacts() = synchronized(server.lock()) { server.account(email).contacts.map { it.name to it.altEmail } }

    @Test
    fun contactsSyncAddEditDelete() = runBlocking(Dispatchers.IO) {
        EntTestEnv.login(email, "alice123")
        val repo = MailCore.contactRepo
        // Syncing goes through the provider's repository for this email, while reading and editing
        // go through MailCore's.
        val provider = MailCore.getProviderForEmail(email).contactRepo
        provider.syncPersonalContacts(email)
        provider.syncCompanyContacts(email)
        val synced = repo.watchContacts(email).first()
        assertTrue(synced.filterIsInstance<ENTContact.PersonalContact>().map { it.name }.containsAll(listOf("Bob", "Eve")))
        val bob = synced.filterIsInstance<ENTContact.EntContact>().first { it.email == "bob@example.com" }
        // Company directory contacts carry their department path as position.
        assertEquals("示例科技/研发部/移动组", bob.position)

        repo.addContact(email, SMContact.Editor().apply { name = "Frank"; this.email = "frank@example.org"; email2 = "f@example.org" })
        // The editor's email2 is what the server stores as the contact's alternate email.
        assertTrue(serverContacts().contains("Frank" to "f@example.org"))
        val frank = repo.watchContacts(email).first().first { it.name == "Frank" }
        // Edits and removal address the contact by the uuid taken from the local list.
        repo.updateContact(email, frank.uuid, SMContact.Editor().apply { name = "Frank Li"; this.email = "frank@example.org" })
        assertTrue(serverContacts().any { it.first == "Frank Li" })
        assertTrue(repo.watchContacts(email).first().any { it.name == "Frank Li" })
        // an editor without a name keeps the stored one
        repo.updateContact(email, frank.uuid, SMContact.Editor().apply { this.email = "frank@example.org"; email2 = "li@example.org" })
        assertTrue(serverContacts().contains("Frank Li" to "li@example.org"))
        repo.removeContact(email, frank.uuid)
        assertFalse(serverContacts().any { it.first.startsWith("Frank") })
        assertFalse(repo.watchContacts(email).first().any { it.name.startsWith("Frank") })
    }

    @Test
    fun signaturesAndNickname() = runBlocking(Dispatchers.IO) {
        val account = EntTestEnv.login(email, "alice123")
        val repo = MailCore.signatureRepo
        repo.syncRemote(email)
        assertTrue(repo.observeSignatures(email).first().map { it.title }.containsAll(listOf("工作", "简短")))

        // A null id and a false default flag create a new signature; the returned body is the id
        // that later calls take.
        val added = repo.create2(ENTSignature.ENTSignatureEditor("新签名", "<p>你好</p>", email, null, false))
        repo.update(ENTSignature.ENTSignatureEditor("改过的", "<p>再见</p>", email, added.body, false))
        repo.setDefault(email, added.body, true)
        // Both checks run under one lock hold, so they read the same server state.
        synchronized(server.lock()) {
            val sig = server.account(email).signatures.first { it.title == "改过的" }
            assertTrue(sig.content.contains("再见"))
            assertEquals(sig.id, server.account(email).defaultSignature)
        }
        // After setDefault, findSignature for the account returns the renamed signature.
        assertEquals("改过的", repo.findSignature(email)!!.title)
        repo.delete(email, added.body)
        synchronized(server.lock()) { assertFalse(server.account(email).signatures.any { it.title == "改过的" }) }
        assertFalse(repo.observeSignatures(email).first().any { it.title == "改过的" })

        account.updateNickname("爱丽丝")
        synchronized(server.lock()) { assertEquals("爱丽丝", server.account(email).nickname) }
        // refreshRemoteSetting fetches the settings from the server again, so the name checked
        // here comes from the server.
        assertEquals("爱丽丝", account.refreshRemoteSetting().name)
    }
}
