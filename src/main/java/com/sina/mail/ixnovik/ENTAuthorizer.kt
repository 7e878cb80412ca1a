/*
 * Registers ENT mail accounts and supplies their API tokens. pwdAuth logs in under a per-email
 * mutex, rejects accounts already stored, saves the token, activates the user on the FM API and
 * inserts the account row; auth then announces the account and its inbox and syncs folders.
 * getToken reads the token cached in a preferences store named "ent_token_<email>" and, when it is
 * absent, logs in again with the stored password; refreshToken clears that entry to force this.
 */
package com.sina.mail.ixnovik

import androidx.datastore.preferences.core.stringPreferencesKey
import app.mail.network.RequestTag
import ch.qos.logback.core.spi.g_2
import com.google.gson.JsonObject
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.common.utils.KeyedMutexMap
import com.sina.mail.core.ApiJsonException
import com.sina.mail.core.DuplicateAuthException
import com.sina.mail.core.EmailProvider
import com.sina.mail.core.MailCore
import com.sina.mail.core.PwdCredential
import com.sina.mail.core.UnauthorizedException
import com.sina.mail.core.repo.AccountHolder
import com.sina.mail.core.repo.FolderHolder
import com.sina.mail.ixnovik.database.IxnoVikDb
import com.sina.mail.ixnovik.rest.ENTApiManager
import app.database.entity2.Account
import common.localPart
import util.isEntEmail
import kotlin.concurrent.withLock
import kotlin.math.max

/**
 * ENT 的账户授权器
 */
class ENTAuthorizer {

    private val accountDao = IxnoVikDb.instance.accountDao

    /**
     * 是否为 ENT 邮箱的密码凭证
     */
    fun isEntEmail(email: EmailProvider): Boolean {
        // Only password credentials can be ENT accounts; any other provider gives false without
        // checking an address.
        return if (email is PwdCredential) isEntEmail(email.email) else false
    }

    /**
     * 账户授权
     */
    suspend fun auth(email: EmailProvider): ENTAccount {
        if (email !is PwdCredential) throw IllegalArgumentException()

        // If emitting, folder sync or folder building throws after the account row exists,
        // removeAccountData is called and the same error is rethrown to the caller.
        return pwdAuth(email).also { account ->
            runCatching {
                MailCore.accountEventRepo.events.tryEmit(AccountHolder(account))
                account.syncFolders()
                account.buildFolders().firstOrNull { it.path == "inbox" }?.let {
                    MailCore.accountEventRepo.events.tryEmit(FolderHolder(it))
                }
            }.getOrElse {
                account.removeAccountData()
                throw it
            }
        }
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * 获取 Token
     * @param[email] 用户的 ENT 邮箱地址
     * @throws[UnauthorizedException] 本地没有该账户
     * @throws[ApiJsonException] 返回的 token 为空
     */
    @Throws(UnauthorizedException::class, ApiJsonException::class)
    fun getToken(email: String): String {
        var token = DSUtil.getSync(MailCore.application, "ent_token_$email", tokenKey)
        // Fast path without locking: a non-empty cached token is returned as is.
        if (!token.isNullOrEmpty()) return token

        lockProvider.c("refreshToken$email").withLock {
            // 重新读取 token，避免重复锁等待后重复请求网络
            token = DSUtil.getSync(MailCore.application, "ent_token_$email", tokenKey)
            // Another thread may have logged in while this one waited; leaving the block here
            // reaches the final return with that token.
            if (!token.isNullOrEmpty()) return@withLock // 使用 double check 方式，不直接返回

            // Logging in again needs the stored password, so an email with no local account cannot
            // get a token.
            val account = accountDao.getByEmail(email) ?: throw UnauthorizedException(email)

            val result = ENTApiManager.executeEntCall(
                ENTApiManager.entApi.loginCall(email, account.pwd)
            )

            token = result.data.token
            // A null or empty token is never saved, so the cache stays empty for the next call.
            if (token.isNullOrEmpty()) throw ApiJsonException()
            saveToken(email, token!!)
        }
        return token!!
    }

    /**
     * 刷新 Token
     */
    fun refreshToken(email: String): String {
        // Removing the cached entry makes getToken skip its fast path and log in again, returning
        // the new token.
        DSUtil.removeSync(MailCore.application, "ent_token_$email", tokenKey)
        return getToken(email)
    }

    // ---------------------------------------------------------------------------------------------

    companion object {

        val instance: ENTAuthorizer by lazy { ENTAuthorizer() }

        internal val tokenKey = stringPreferencesKey("token")

        private val refreshTokenKey = stringPreferencesKey("refresh_token")

        private val experienceAccountKey = stringPreferencesKey("experience_account")

        /**
         * 按邮箱加锁，避免并发刷新 Token
         */
        private val lockProvider = g_2<String>(2)

        /**
         * 按邮箱加锁，避免同一账户并发授权
         */
        private val keyedMutex = KeyedMutexMap()

        @JvmStatic
        fun saveToken(email: String, token: String) {
            DSUtil.setSync(MailCore.application, "ent_token_$email", tokenKey, token)
        }
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * 使用账号和密码授权。
     */
    suspend fun pwdAuth(cred: PwdCredential): ENTAccount {
        val email = cred.email.lowercase()

        val key = "auth$email"
        // Serialises concurrent auths for one email; finally unlocks on every exit, including the
        // duplicate and error throws.
        keyedMutex.lock(key)
        try {
            val localAcc = accountDao.getByEmail(email)
            if (localAcc != null) throw DuplicateAuthException()

            val apiCall = if (cred is VerifyCodeCredentials) {
                ENTApiManager.entApi.loginWithVerification(
                    email,
                    cred.pwd,
                    cred.telToken,
                    cred.chkTelParams,
                    cred.verifyCode,
                    cred.captcha
                )
            } else {
                ENTApiManager.entApi.login(email, cred.pwd)
            }
            val result = apiCall.data

            val token = result.token
            if (token.isEmpty()) throw ApiJsonException()

            val localPart = email.localPart()
            result.domains?.forEach {
                if (accountDao.getIdByEmail("$localPart@$it") != null) {
                    throw DuplicateAuthException()
                }
            }

            // 存储 token
            saveToken(email, token)

            // 请求 fm 激活
            activeUser(email, token)

            // Appends the account last: with 3 accounts newSort is 4; max keeps it from going
            // below 0.
            val newSort = max(MailCore.accountRepo.count() + 1, 0L)
            accountDao.insert(
                Account(null,
                    MailCore.generateToken(),
                    email,
                    cred.pwd,
                    result.enterpriseId ?: 0L,
                    result.domains ?: emptyList(),
                    result.realname ?: "",
                    result.office ?: "",
                    result.chatId ?: "",
                    newSort
                )
            )

            // Re-read to get the stored row; the non-null assertion relies on the insert above
            // having written this email.
            val account = accountDao.getByEmail(email)!!

            return ENTAccount(account)
        } finally {
            keyedMutex.unlock(key)
        }
    }

    /**
     * 激活 FM 用户
     */
    @Throws(Throwable::class)
    internal suspend fun activeUser(userId: String, token: String) {
        val deviceId = ENTApiManager.deviceId
        val params = JsonObject().apply {
            addProperty("type", "minfo")
            addProperty("userid", userId)
            addProperty("enable_imap", "1")
        }
        ENTApiManager.fmApi.call(
            token,
            RequestTag.UrlTag(userId),
            deviceId, params.toString()
        )
    }
}
