/*
 * Tests login, logout, token expiry and the token retry interceptor against the shared server. The
 * @Before step logs out any stored account first, because EntTestEnv.login returns a stored
 * account without authenticating, and a test must see a fresh login. The tests count server logins
 * and check stored tokens, database rows and folders, so order matters within each test: log in,
 * act, then compare with the counts taken before.
 */
package com.sina.mail.ixnovik

import app.mail.network.RequestTag
import app.mail.network.TokenRetryInterceptor
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.DuplicateAuthException
import com.sina.mail.core.MailCore
import com.sina.mail.core.PwdCredential
import com.sina.mail.ixnovik.database.IxnoVikDb
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** Log in with email and password, log out. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    private val server = EntTestEnv.setUp()
    private val email = "bob@example.com"

    @Before
    fun logoutFirst() = runBlocking(Dispatchers.IO) {
        MailCore.accountRepo.getAccountSuspend(email)?.logout()
        // Makes runBlocking's result Unit, so the JUnit method returns void whatever logout
        // returns.
        Unit
    }

    @Test
    fun loginStoresTokenAccountAndFolders() = runBlocking(Dispatchers.IO) {
        val wrong = runCatching { EntTestEnv.login(email, "nope") }.exceptionOrNull()
        // A wrong password fails with ENTApiException carrying the server's error code.
        assertEquals(1002, (wrong as ENTApiException).code)

        val account = EntTestEnv.login(email, "bob123")
        // The token is kept in a per-account store named after the email.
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
        // Logout also ends the account's tokens on the server, not only the local data.
        assertEquals(0, server.activeTokens(email))
    }

    @Test
    fun expiredTokenLogsInAgainAndStoredAccountIsRefused() = runBlocking(Dispatchers.IO) {
        val account = EntTestEnv.login(email, "bob123")
        // The baseline is taken after login, so each later login shows up as one more.
        val logins = server.loginCount(email)
        server.expireToken(email)
        account.syncFolders() // answered 11506 first, then sent again with a new token
        // The expired token cost exactly one new login.
        assertEquals(logins + 1, server.loginCount(email))

        val again = runCatching { ENTAuthorizer.instance.auth(PwdCredential(email, "bob123")) }.exceptionOrNull()
        assertTrue(again is DuplicateAuthException)
        // A second auth for a stored account is refused before it reaches the server, since the
        // login count is unchanged.
        assertEquals(logins + 1, server.loginCount(email))
    }

    @Test
    fun taggedCallAnsweredWithAnArrayReturnsIt() {
        // Port 0 lets the system choose a free loopback port.
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Every path is answered 200 with a JSON array as its body.
        http.createContext("/") { ex -> "[1,2]".toByteArray().let { ex.sendResponseHeaders(200, it.size.toLong()); ex.responseBody.use { out -> out.write(it) } } }
        http.start()
        val client = OkHttpClient.Builder().addInterceptor(TokenRetryInterceptor({ null }, { _, _, _, _ -> null })).build()
        // The RequestTag.UrlTag tag is what makes the interceptor treat this request as a tagged
        // call.
        val request = Request.Builder().url("http://${http.address.hostString}:${http.address.port}/").tag(RequestTag::class.java, RequestTag.UrlTag(email, emptySet())).build()
        // the call runs on a daemon thread, so a hang fails the wait instead of the whole run
        val body = CompletableFuture.supplyAsync { client.newCall(request).execute().use { it.body!!.string() } }
        try {
            assertEquals("[1,2]", body.get(60, TimeUnit.SECONDS))
        } finally {
            // Stops the server even when the assertion fails or the wait times out.
            http.stop(0)
        }
    }
}
