package com.sina.mail.ixnovik

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey

import com.sina.mail.common.log.SMLog
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.MailCore

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ENTAccountSetting(
    val email: String,
    val nickname: String,
    val signature: String?,
) {
    /**
     * Each email gets its own preference store, so saving or clearing one account never touches
     * another.
     */
    suspend fun localSave() = dataStoreUtil.getPrefDataStore(MailCore.getApplication(), email.settingsStoreName()).edit {
        it[nicknameKey] = nickname
        // A null signature removes the key, so a later read returns null rather than an old value.
        signature.let { s ->
            if (s == null) { it.remove(signatureKey) }
            else { it[signatureKey] = s }
        }
    }

    companion object {

        private val dataStoreUtil = DSUtil()
        private val nicknameKey = stringPreferencesKey("nickname")
        private val signatureKey = stringPreferencesKey("signature")

        fun createFlow(email: String, refresh: Boolean) = dataStoreUtil
            .getPrefDataStore(MailCore.getApplication(), email.settingsStoreName())
            .data
            .catch { e ->
                SMLog.default.errorWithTagAndThrowable("FMAccountSettingsFlow", "", e)
                // A failed read is logged and replaced by empty preferences, so collectors get a
                // setting with an empty nickname and a null signature instead of an error.
                emit(emptyPreferences())
            }
            .map { ENTAccountSetting(
                email,
                it[nicknameKey] ?: "",
                it[signatureKey]
            )
        }

        suspend fun deleteSetting(email: String) {
            dataStoreUtil
                .getPrefDataStore(MailCore.getApplication(), email.settingsStoreName())
                .edit { it.clear() }
        }

        fun deleteSettingNoSuspend(email: String) {
            // Fire-and-forget: the caller cannot wait for the clear or see whether it failed.
            GlobalScope.launch { deleteSetting(email) }
        }


    }
}
