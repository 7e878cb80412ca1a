/*
 * Defines what an email account can do. It syncs folders, reads settings, logs in, updates its
 * config, logs out and renames itself. Settings can be read in three ways: as a suspend call that
 * throws, as a blocking call, or as a Result. The blocking members are marked WorkerThread. The
 * companion turns an account and an optional setting into a SimpleAddress. It takes the name from
 * the given setting, then from the cached setting, and finally from the part of the address before
 * @.
 */
package com.sina.mail.core

import androidx.annotation.WorkerThread
import kotlinx.coroutines.flow.Flow

interface SMAccount {

    /**
     * 账号对应的邮箱地址
     */
    val email: String

    val name: String

    /**
     * The account's position among the accounts (its stored sort value).
     */
    val lastUpdate: Long

    val foldersFlow: Flow<List<*>>

    val settings: Flow<SMAccountSetting>

    @Throws(Throwable::class)
    suspend fun syncFolders()

    @Throws(Throwable::class)
    suspend fun refreshRemoteSetting(): SMAccountSetting

    @Throws(Throwable::class)
    suspend fun getSetting(): SMAccountSetting

    @WorkerThread
    fun getSettingSync(): Result<SMAccountSetting>

    /**
     * This has no Throws declaration, so failures come back inside the Result.
     */
    suspend fun getSettingNoThrow(): Result<SMAccountSetting>

    @WorkerThread
    @Throws(Throwable::class)
    fun login(config: Identifiable)

    @WorkerThread
    @Throws(Throwable::class)
    fun updateConfig(config: Identifiable)

    @Throws(Throwable::class)
    suspend fun logout()

    @Throws(Throwable::class)
    suspend fun updateNickname(nickname: String)

    /**
     * 根据 [setting] 生成简单地址
     */
    @WorkerThread
    fun buildEvent(setting: SMAccountSetting): SimpleAddress

    interface EmailAddressable {
        val email: String
    }

    companion object {
        /**
         * 根据 [setting] 生成简单地址，[setting] 为空时使用缓存的配置
         */
        @WorkerThread
        fun createAddress(account: SMAccount, setting: SMAccountSetting?): SimpleAddress {
            // A setting that belongs to a different email is rejected with
            // IllegalArgumentException before any name lookup.
            setting?.also {
                if (it.email != account.email) {
                    throw IllegalArgumentException("mismatch email = ${account.email}, setting.email = ${it.email}")
                }
            }
            val email = account.email
            // If setting is null, the name comes from getSettingSync. A failed Result or an empty
            // name falls back to the local part, so user@domain gives user.
            val name = (setting ?: account.getSettingSync().getOrNull())?.name.orEmpty()
                .ifEmpty {
                    { email.substringBefore("@") }()
                }
            return SimpleAddress(email, name)
        }
    }
}
