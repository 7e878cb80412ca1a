package com.sina.mail.ixnovik

import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.DuplicateAuthException
import com.sina.mail.core.MailCore
import com.sina.mail.core.PwdCredential
import com.sina.mail.ixnovik.database.IxnoVikDb
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Issue 3, jobs 1 and 8: log in with email and password, log out. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    private val server = EntTestEnv.setUp()
    private val email = "bob@example.com"

    @Before
    fun logoutFirst() = runBlocking(Dispatchers.IO) {
        MailCore.accountRepo.getAccountSuspend(email)?.logout()
        Unit
    }

    @Test
    fun loginStoresTokenAccountAndFolders() = runBlocking(Dispatchers.IO) {
        val wrong = runCatching { EntTestEnv.login(email, "nope") }.exceptionOrNull()
        assertEquals(1002, (wrong as ENTApiException).code)

        val account = EntTestEnv.login(email, "bob123")
        assertTrue(DSUtil.getSync(MailCore.application, "ent_token_$email", ENTAuthorizer.tokenKey)!!.isNotEmpty())
        assertNotNull(IxnoVikDb.instance.accountDao.getByEmail(email))
        val types = account.buildFolders().map { it.mimeType }
        assertTrue(types.containsAll(listOf("inbox", "drafts", "sent", "trash")))
    }

    @Test
    fun logoutRemovesLocalData() = runBlocking(Dispatchers.IO) {
        val account = EntTestEnv.login(email, "bob123")
        account.syncFolders()
        account.logout()
        assertNull(IxnoVikDb.instance.accountDao.getByEmail(email))
        assertTrue(account.buildFolders().isEmpty())
        assertNull(DSUtil.getSync(MailCore.application, "ent_token_$email", ENTAuthorizer.tokenKey))
        assertEquals(0, server.activeTokens(email))
    }

    @Test
    fun expiredTokenLogsInAgainAndStoredAccountIsRefused() = runBlocking(Dispatchers.IO) {
        val account = EntTestEnv.login(email, "bob123")
        val logins = server.loginCount(email)
        server.expireToken(email)
        account.syncFolders() // answered 11506 first, then sent again with a new token
        assertEquals(logins + 1, server.loginCount(email))

        val again = runCatching { ENTAuthorizer.instance.auth(PwdCredential(email, "bob123")) }.exceptionOrNull()
        assertTrue(again is DuplicateAuthException)
        assertEquals(logins + 1, server.loginCount(email))
    }
}
