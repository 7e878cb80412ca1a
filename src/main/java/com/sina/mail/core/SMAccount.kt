package com.sina.mail.core

import androidx.annotation.WorkerThread
import kotlinx.coroutines.flow.Flow

interface SMAccount {

    /**
     * 账号对应的邮箱地址
     */
    val email: String

    val name: String

    val lastSyncTime: Long

    fun foldersFlow(): Flow<*>

    suspend fun syncFolders(): Result<Unit>

    @Throws(Throwable::class)
    suspend fun deleteFolder(folderPath: String)

    /**
     * Declared to throw and also returns a Result, so callers must handle both failure paths.
     */
    @Throws(Throwable::class)
    suspend fun refresh(): Result<Unit>

    @Throws(Throwable::class)
    suspend fun fetchSetting(): SMAccountSetting

    @Throws(Throwable::class)
    suspend fun loadSetting(): SMAccountSetting

    fun settingFlow(): Flow<*>

    @WorkerThread
    fun cachedSetting(): Result<SMAccountSetting>

    suspend fun loadSettingResult(): Result<SMAccountSetting>

    @WorkerThread
    @Throws(Throwable::class)
    fun validateConfig(config: Identifiable)

    @WorkerThread
    @Throws(Throwable::class)
    fun applyConfig(config: Identifiable)

    /**
     * 根据 [setting] 生成简单地址，[setting] 为空时使用缓存的配置
     */
    @WorkerThread
    fun toSimpleAddress(setting: SMAccountSetting?): AddressEntry {
        // A setting for another address is rejected with IllegalArgumentException before any name
        // is read.
        setting?.also {
            if (it.email != email) {
                throw IllegalArgumentException("mismatch email = $email, setting.email = ${it.email}")
            }
        }
        // Local copy of email used by the fallback lambda below.
        val email = email
        val name = (setting ?: cachedSetting().getOrNull())?.name.orEmpty()
            .ifEmpty {
                { email.substringBefore("@") }()
            }
        return AddressEntry(email, name)
    }

    interface EmailOwner {
        val email: String
    }
}
