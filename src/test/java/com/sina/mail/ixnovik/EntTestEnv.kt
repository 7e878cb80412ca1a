package com.sina.mail.ixnovik

import android.os.Looper
import com.sina.mail.core.MailCore
import com.sina.mail.core.PwdCredential
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.message.MessageListActivity
import com.sina.mail.enterprise.widget.PullToFreshLayout
import com.sina.mail.ixnovik.rest.ENTApiManager
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import stubs.mailserver.MailServer

/**
 * One mail server replacement on a free loopback port for the whole test run, as MailCore (wired by ENTApp, the
 * manifest's application) is one process-wide object.
 */
object EntTestEnv {

    val server: MailServer by lazy { MailServer(0).apply { start() } }

    fun setUp(): MailServer {
        System.setProperty(ENTApiManager.SERVER_PROPERTY, server.baseUrl())
        return server
    }

    /** Logs in as the login screen does (the provider whose authorizer takes the key), or returns the stored account. */
    suspend fun login(email: String, pwd: String): ENTAccount {
        (MailCore.accountRepo.getAccountSuspend(email) as ENTAccount?)?.let { return it }
        val key = PwdCredential(email, pwd)
        val provider = MailCore.injectorHelper.providers.first { it.authorizer.isEntEmail(key) }
        return provider.authorizer.auth(key).also { MailCore.accountRepo.setCurrentEmail(it.email) }
    }

    /** Idles the main looper (its clock goes on) until [condition] holds, for up to a minute. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Waits for [condition]; the list's sync, under way when a flag changed, may bring back the old flags: the list is pulled to refresh meanwhile, as a user would. */
    fun MessageListActivity.waitSynced(condition: () -> Boolean) {
        var pulled = System.currentTimeMillis()
        waitUntil {
            condition() || false.also {
                if (System.currentTimeMillis() - pulled > 5_000) {
                    pulled = System.currentTimeMillis()
                    onRefresh(requireViewById<PullToFreshLayout>(R.id.refreshLayout))
                }
            }
        }
    }

    /** Waits up to thirty seconds for what the app sends in the background to reach the server. */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
        }
    }
}
