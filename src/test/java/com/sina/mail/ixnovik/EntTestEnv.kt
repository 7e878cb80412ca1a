package com.sina.mail.ixnovik

import com.sina.mail.core.MailCore
import com.sina.mail.core.PwdCredential
import com.sina.mail.core.repo.CoreDbHolder
import com.sina.mail.core.repo.SMAccountRepoImpl
import com.sina.mail.core.repo.SMAttachmentRepoImpl
import com.sina.mail.core.repo.SMContactRepoTotalImpl
import com.sina.mail.core.repo.SMFolderRepoImpl
import com.sina.mail.core.repo.SMICalendarRepoImpl
import com.sina.mail.core.repo.SMLocalDraftRepoImpl
import com.sina.mail.core.repo.SMMessageRepoImpl
import com.sina.mail.core.repo.SMSignatureRepoImpl
import com.sina.mail.ixnovik.rest.ENTApiManager
import settings.MailSettings
import org.robolectric.RuntimeEnvironment
import stubs.mailserver.MailServer

/**
 * One mail server replacement on a free loopback port and MailCore wired as ENTApp wires it, kept for the
 * whole test run (MailCore is a process-wide object, as in the app).
 */
object EntTestEnv {

    val server: MailServer by lazy { MailServer(0).apply { start() } }

    fun setUp(): MailServer {
        System.setProperty(ENTApiManager.SERVER_PROPERTY, server.baseUrl())
        if (MailCore.app == null) {
            MailCore.app = RuntimeEnvironment.getApplication()
            MailCore.dbEncrypted = ByteArray(32) { it.toByte() }
            MailCore.injectorHelper = MailCore.ProviderRegistry(setOf(ENTMailCore::class.java))
            MailCore.accountRepo = SMAccountRepoImpl(MailCore.injectorHelper)
            MailCore.mailSettings = MailSettings(2)
            MailCore.folderRepo = SMFolderRepoImpl(MailCore.injectorHelper)
            MailCore.mailRepo = CoreDbHolder()
            MailCore.messageRepo = SMMessageRepoImpl(MailCore.injectorHelper)
            MailCore.localDraftRepo = SMLocalDraftRepoImpl(MailCore.injectorHelper)
            MailCore.attachmentRepo = SMAttachmentRepoImpl(MailCore.injectorHelper)
            MailCore.calendarRepo = SMICalendarRepoImpl()
            MailCore.contactRepo = SMContactRepoTotalImpl(MailCore.injectorHelper)
            MailCore.signatureRepo = SMSignatureRepoImpl(MailCore.injectorHelper)
        }
        return server
    }

    /** Logs in as the login screen does (the provider whose authorizer takes the key), or returns the stored account. */
    suspend fun login(email: String, pwd: String): ENTAccount {
        (MailCore.accountRepo.getAccountSuspend(email) as ENTAccount?)?.let { return it }
        val key = PwdCredential(email, pwd)
        val provider = MailCore.injectorHelper.providers.first { it.authorizer.isEntEmail(key) }
        return provider.authorizer.auth(key).also { MailCore.accountRepo.setCurrentEmail(it.email) }
    }

    /** Waits up to five seconds for what the app sends in the background to reach the server. */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
        }
    }
}
