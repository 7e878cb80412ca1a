/*
 * Manages the app's mail accounts on top of MailCore.accountRepo, handling login, logout, lookup
 * of the current account and server-config updates. Blocking repository and network work runs on
 * Dispatchers.IO. Most public suspend methods catch errors and return them as a Result instead of
 * throwing. A successful login goes through the private auth, which sets default push preferences,
 * makes the new account current and starts follow-up syncs.
 */
package com.sina.mail.enterprise.account.vms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sina.mail.common.log.SMLog
import com.sina.mail.core.EmailProvider
import com.sina.mail.core.MailCore
import com.sina.mail.core.PwdCredential
import com.sina.mail.core.PwdServerConfig
import com.sina.mail.core.SMAccount
import com.sina.mail.core.UnauthorizedException
import com.sina.mail.ixnovik.ENTAccount
import com.sina.mail.ixnovik.ENTAuthorizer
import com.sina.mail.enterprise.GlobalErrorHandler
import com.sina.mail.enterprise.account.LoginHistoryRepo
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.push.PushManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 管理App所有Email账户.
 */
class AccountViewModel : ViewModel() {

    private val repo = MailCore.accountRepo
    /**
     * Created on first access only, so the login history store is not built unless something reads
     * it.
     */
    val historyRepo by lazy { LoginHistoryRepo() }

    /**
     * Login using AuthKey; failures are returned as a failed Result.
     */
    suspend fun authNoThrow(authKey: PwdCredential): Result<SMAccount> {
        // Errors from auth, including the unsupported-provider exception, are logged and passed
        // through GlobalErrorHandler.unwrapError before being returned.
        return try {
            Result.success(
                withContext(Dispatchers.IO) {  auth(authKey) }
            )
        } catch (e:Throwable) {
            SMLog.defaultLog.errorFromThrowable(e)
            Result.failure(GlobalErrorHandler.unwrapError(e))
        }
    }

    suspend fun loadCurrentAccount(forceQueryDb: Boolean): SMAccount? {
        return withContext(Dispatchers.IO) {
            // With forceQueryDb, resolveCurrentAccount is used instead of the repository's
            // getCurrentAccount.
            if (forceQueryDb)
                repo.resolveCurrentAccount()
            else repo.getCurrentAccount()
        }
    }

    /**
     * Remove email account.
     */
    suspend fun logout(account: SMAccount): Result<Unit> {
        return try {
            account.logout()
            // A remaining account becomes the current one in place of the removed account.
            if (repo.getCurrentAccount()?.email == account.email) {
                repo.setCurrentEmail(repo.getAllAccountsSuspend().firstOrNull()?.email.orEmpty())
            }
            // clear prefs
            PreferenceManager.clearAccountPrefs(account.email)
            Result.success(Unit)
        } catch (e:Throwable) {
            Result.failure(GlobalErrorHandler.unwrapError(e))
        }
    }

    suspend fun logout(email: String): Result<Unit> {
        val account = MailCore.accountRepo.getAccountSuspend(email)
        // A missing account is only logged and counts as a successful logout, so repeated calls do
        // not fail.
        if (account == null) {
            SMLog.defaultLog.error("${email} logout when not exist")
            return Result.success(Unit)
        }
        return logout(account)
    }

    /**
     * 刷新所有账户的文件夹, 单个账户失败时忽略.
     */
    fun refreshFolders() {
        viewModelScope.launch(Dispatchers.IO) {
            MailCore.accountRepo.loadAccounts().forEach {
                // Each account is caught separately, so one failing sync does not stop the others.
                // The errors are dropped silently.
                try {
                    it.syncFolders()
                } catch (e: Throwable) { }
            }
        }
    }

    suspend fun resetServerConfig(config: PwdServerConfig) : Result<Unit> {
        return withContext(Dispatchers.IO) {
            try {
                val account = MailCore.accountRepo.getAccountSuspend(config.key)
                // Thrown inside the try, so a missing account comes back as a failed Result, not
                // as an exception. Unlike authNoThrow, caught errors are returned without
                // unwrapError.
                if (account == null) throw UnauthorizedException(config.key)
                // The config is stored before login runs, so it is already saved even if the login
                // check then fails.
                account.updateConfig(config) // store config
                account.login(config) // verification
                // 如果是ENTAccount，重新登录(silent mode)
                if (account is ENTAccount)
                    ENTAuthorizer.instance.refreshToken(account.email)
                Result.success(Unit)
            } catch (e: Throwable) {
                Result.failure(e)
            }
        }
    }

    suspend fun getLogInAccountList(): List<SMAccount> = withContext(Dispatchers.IO) { MailCore.accountRepo.loadAccounts() }

    suspend fun uploadAccountPushSetting(email: String) = withContext(Dispatchers.IO) {
        PushManager.uploadAccountPushSetting(email)
    }

    private suspend fun auth(authKey: EmailProvider): SMAccount {
        // The first provider whose authorizer accepts the key performs the login. Later providers
        // are not tried.
        for (p in MailCore.injectorHelper.providers) {
            if (p.authorizer.isEntEmail(authKey)) {
                val account = p.authorizer.auth(authKey)
                PreferenceManager.setAccountBoolean(account.email, PreferenceManager.pushEnableKey, true)
                PreferenceManager.setAccountBoolean(account.email, PreferenceManager.pushInboxOnlyKey, false)
                PreferenceManager.setAccountBoolean(account.email, PreferenceManager.pushNightSilenceKey, false)

                val accountRepo = MailCore.accountRepo
                accountRepo.setCurrentEmail(account.email)
                // Runs in viewModelScope without being awaited, so it is cancelled when the view
                // model is cleared, and its errors are ignored.
                viewModelScope.launch {
                    try {
                        account.refreshRemoteSetting()
                    } catch (e: Throwable) { }
                }
                // Unlike the remote-setting refresh, these calls run in order before the account
                // is returned.
                MailCore.contactRepo.refreshContacts(account.email) // once login account return delay execute
                MailCore.signatureRepo.refreshSignatures(account.email) // once login account return delay execute
                PushManager.uploadAccountPushSetting(account.email) // once login account, upload local push setting
                return account
            }
        }
        throw UnsupportedOperationException("Not found SMAuthorizer for $authKey")
    }

    companion object {

        /**
         * Lets callers read the current account without an AccountViewModel instance, using the
         * repository's getCurrentAccount rather than resolveCurrentAccount.
         */
        fun getCurrentAccount(): SMAccount? {
            return MailCore.accountRepo.getCurrentAccount()
        }
    }
}
