package com.sina.mail.core.repo

import com.sina.mail.core.MailContent
import com.sina.mail.core.MailCore
import com.sina.mail.core.utils.HtmlCleaner
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Each call is forwarded to the signature repo of the provider that mailCore resolves for the
 * given key; this class holds no signature state itself.
 */
class SMSignatureRepoImpl(val mailCore: MailCore.ProviderRegistry) : SignatureRepoApi {

    /**
     * The provider is looked up by editor.account, not by an account email argument.
     */
    fun create2(editor: MailContent.MailContentEditor): MailContent {
        // content is replaced with the sanitized content before the provider sees the editor.
        editor.content = sanitizeContent(editor.content)
        val mailProvider = mailCore.findProvider(editor.account).signatureRepo
        return mailProvider.createSignature(editor)
    }

    fun findSignature(accountEmail: String): MailContent? {
        val mailProvider = mailCore.findProvider(accountEmail).signatureRepo
        return mailProvider.getDefaultSignature(accountEmail)
    }

    fun findSignatureByUuid(accountEmail: String, sigUuid: String): MailContent? {
        val mailProvider = mailCore.findProvider(accountEmail).signatureRepo
        return mailProvider.getSignature(accountEmail, sigUuid)
    }

    /**
     * Empty input is returned as is without calling the cleaner. A null anywhere in the cleaning
     * chain yields "" rather than the raw input.
     */
    fun sanitizeContent(s: String): String {
        if (s.isEmpty()) return s
        return HtmlCleaner.cleanHtml(s)?.body()?.html() ?: ""
    }

    override fun delete(accountEmail: String, sigUuid: String) {
        val mailProvider = mailCore.findProvider(accountEmail).signatureRepo
        return mailProvider.delete(accountEmail, sigUuid)
    }

    fun setDefault(accountEmail: String, sigUuid: String, default: Boolean) {
        val mailProvider = mailCore.findProvider(accountEmail).signatureRepo
        return mailProvider.setDefaultSignature(accountEmail, sigUuid, default)
    }

    fun observeSignatures(accountEmail: String): Flow<List<MailContent>> {
        val mailProvider = mailCore.findProvider(accountEmail).signatureRepo
        return mailProvider.signaturesFlow(accountEmail)
    }

    /**
     * Returns at once; the work runs in MailCore.globalSyncScope.
     */
    fun initialize() {
        MailCore.globalSyncScope.launch {
            val accounts = MailCore.accountRepo.loadAccounts()
            // Accounts are synced one after another, in the order loadAccounts returns them. One
            // account failing (an expired token, say) does not stop the rest nor end the process.
            accounts.forEach {
                runCatching { syncRemote(it.email) }
            }
        }
    }

    fun syncRemote(accountEmail: String) {
        val mailProvider = mailCore.findProvider(accountEmail).signatureRepo
        return mailProvider.syncRemote(accountEmail)
    }

    /**
     * Returns at once; the provider syncs in MailCore.globalSyncScope.
     */
    fun refreshSignatures(accountEmail: String) {
        val mailProvider = mailCore.findProvider(accountEmail).signatureRepo
        return mailProvider.syncRemoteAsync(accountEmail)
    }

    /**
     * Same sanitizing step as create2, so stored contents are cleaned on both paths.
     */
    override fun update(editor: MailContent.MailContentEditor): MailContent {
        editor.content = sanitizeContent(editor.content)
        val mailProvider = mailCore.findProvider(editor.account).signatureRepo
        return mailProvider.update(editor)
    }

}
