/*
 * Stores one account's nickname and signature in a preferences DataStore named from its email, and
 * reads them back as a flow of immutable settings objects. localSave writes an instance's values,
 * createFlow turns every stored snapshot into a new instance, and deleteSetting clears the store.
 * Each of these opens the store through DSUtil with settingsStoreName(email), so writers and
 * readers of one email share one store.
 */
package com.sina.mail.ixnovik

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.sina.mail.common.log.SMLog
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.MailCore
import com.sina.mail.core.SMAccountSetting
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * ENT 账户设置。
 * 使用 flow 保持观察设置的变化。
 */
class ENTAccountSetting internal constructor(
    override val email: String,
    private val nickname: String,
    private val signature: String?
) : SMAccountSetting {

    override val name: String
        get() = nickname

    /**
     * Runs as one DataStore edit transaction. The nickname is always written, while a null
     * signature removes its key so that a later read yields null rather than an earlier value.
     */
    suspend fun localSave() = dataStoreUtil.getPrefDataStore(MailCore.application, settingsStoreName(email)).edit {
        it[nicknameKey] = nickname
        signature.let { s ->
            if (s == null) { it.remove(signatureKey) }
            else { it[signatureKey] = s }
        }
    }

    // ---------------------------------------------------------------------------------------------

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ENTAccountSetting) return false

        // All three fields take part, so two instances built from the same stored values compare
        // equal.
        if (email != other.email) return false
        if (nickname != other.nickname) return false
        if (signature != other.signature) return false

        return true
    }

    override fun hashCode(): Int {
        var result = email.hashCode()
        result = 31 * result + nickname.hashCode()
        // A null signature hashes to 0 through Kotlin's nullable hashCode, so the result still
        // depends on email and nickname.
        result = 31 * result + signature.hashCode()
        return result
    }

    override fun toString(): String {
        return "ENTAccountSetting(email=$email, nickname=$nickname, signature=$signature)"
    }

    // ---------------------------------------------------------------------------------------------

    companion object {

        /**
         * Every store access goes through this reference to DSUtil.
         */
        private val dataStoreUtil = DSUtil

        /**
         * Visible to the module, unlike the signature key, which only this class reads.
         */
        internal val nicknameKey = stringPreferencesKey("nickname")

        private val signatureKey = stringPreferencesKey("signature")

        /**
         * 获取账户设置流对象。
         *
         * @param[email] 账户邮箱地址
         * @param[ignoreError] 读取出错时是否忽略异常
         */
        fun createFlow(email: String, ignoreError: Boolean): Flow<ENTAccountSetting> {
            var flow = dataStoreUtil.getPrefDataStore(MailCore.application, settingsStoreName(email)).data
            // On a read failure this logs, emits empty preferences once and then completes, giving an
            // empty nickname and a null signature.
            if (ignoreError) flow = flow.catch { e ->
                SMLog.defaultLog.errorWithTagAndThrowable("FMAccountSettingsFlow", "", e)
                emit(emptyPreferences())
            }
            // A missing nickname becomes "" and a missing signature stays null, so an empty store
            // still produces a valid object.
            return flow.map { ENTAccountSetting(email, it[nicknameKey] ?: "", it[signatureKey]) }
        }

        /**
         * The prefix keeps these stores apart from other per-email stores; for example, the email
         * "x" maps to "eas_x".
         */
        fun settingsStoreName(email: String): String = "eas_$email"

        suspend fun deleteSetting(email: String) {
            dataStoreUtil
                .getPrefDataStore(MailCore.application, settingsStoreName(email))
                .edit { it.clear() }
        }

        fun deleteSettingNoSuspend(email: String) {
            // Returns at once, and the clearing runs later on GlobalScope, so a read made straight
            // after may still see the old values.
            GlobalScope.launch { deleteSetting(email) }
        }
    }
}
