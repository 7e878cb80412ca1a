/*
 * Holds DataStore preference keys and helpers that read and write them through DSUtil, with one
 * store per account plus a shared "app_pref_common" store. Account helpers derive the store name
 * from the email, so each per-account read, write and clear must pass the same email string.
 * Several helpers block the caller with runBlocking until DataStore answers. The scale level is
 * kept in cachedScaleLevel and feeds getScaleMultiplier.
 */
package com.sina.mail.enterprise.common

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import com.sina.mail.common.log.SMLog
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.enterprise.ENTApp

import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking

object PreferenceManager {

    /** 隐私协议版本 */
    val privacyProtocolVersionKey = stringPreferencesKey("privacyProtocolVersion")

    /** 显示昵称为空 */
    val emptyNickNameAlertKey = booleanPreferencesKey("emptyNickNameAlert")

    /** 显示大小 */
    val scaleLevelKey = intPreferencesKey("scale_lv")

    /** 推送开关 */
    val pushEnableKey = booleanPreferencesKey("pushEnable")

    /** 仅在收件箱接收消息(关闭所有文件夹通知) */
    val pushInboxOnlyKey = booleanPreferencesKey("pushInboxOnly")

    /** 夜间静默 */
    val pushNightSilenceKey = booleanPreferencesKey("pushNightSilence")


    /** 华为推送token */
    val hwPushTokenKey = stringPreferencesKey("hwPushToken")

    /** 小米推送token */
    val miPushTokenKey = stringPreferencesKey("miPushToken")

    /** Oppo推送token */
    val oppoPushTokenKey = stringPreferencesKey("oppoPushToken")

    /** Vivo推送token */
    val vivoPushTokenKey = stringPreferencesKey("vivoPushToken")

    /** spns推送token */
    val spnsPushTokenKey = stringPreferencesKey("spnsPushToken")

    /**
     * 根据账号生成Androidx preference name.
     */
    fun accountPrefName(accountEmail: String): String {
        // Example: an account string "user" maps to the store "app_pref_user".
        return "app_pref_$accountEmail"
    }

    fun readAccountBoolean(key: Preferences.Key<Boolean>, accountEmail: String): Boolean? {
        return DSUtil.getSyncNoThrow(ENTApp.getInstance(), accountPrefName(accountEmail), key).getOrNull()
    }

    fun writeAccountBoolean(key: Preferences.Key<Boolean>, accountEmail: String, value: Boolean) {
        DSUtil.setSync(ENTApp.getInstance(), accountPrefName(accountEmail), key, value)
    }

    fun getAccountPref(accountEmail: String): Preferences? {
        // Blocks until the first Preferences snapshot arrives, and gives null if the flow ends
        // empty or any error is thrown; errors are logged first.
        return runBlocking {
            try {
                DSUtil.getPrefDataStore(ENTApp.getInstance(), accountPrefName(accountEmail))
                    .data
                    .firstOrNull()
            } catch (e: Throwable) {
                SMLog.defaultLog.errorFromThrowable(e)
                null
            }
        }
    }

    /**
     * 读取公共配置 (app_pref_common) 中的字符串
     */
    fun readCommonString(key: Preferences.Key<String>): String? {
        // Reads the shared store rather than a per-account one, so the value is the same for every
        // account.
        return DSUtil.getSyncNoThrow(ENTApp.getInstance(), "app_pref_common", key).getOrNull()
    }

    fun getScaleMultiplier(): Float {
        // Level 3 yields 1.25f, and an unset level resolves to 2 and yields 1f; levels outside 1
        // to 4 fall back to 1.0f.
        return when (getScaleLevel()) {
            1 -> 0.85f
            2 -> 1f
            3 -> 1.25f
            4 -> 1.5f
            else -> 1.0f
        }
    }

    /**
     * When non-null, getScaleLevel returns it without touching DataStore, and setting it to null
     * makes the next call read the store again.
     */
    var cachedScaleLevel: Int? = null

    /**
     * 字号等级，未设置时默认为 2
     */
    fun getScaleLevel(): Int {
        var level = cachedScaleLevel
        if (level == null) {
            level = DSUtil.getSyncNoThrow(ENTApp.getInstance(), "app_pref_common", scaleLevelKey).getOrNull()
        }
        // Reached when neither the cache nor the store has a level, and only this default is
        // written to the cache.
        if (level == null) {
            level = 2
            cachedScaleLevel = 2
        }
        return level
    }

    /**
     * 已保存的隐私协议版本是否为当前版本
     */
    fun isPrivacyProtocolAccepted(): Boolean {
        // True only for an exact match with this fixed version string, so a missing value gives
        // false.
        return "PP20230411" == readCommonString(privacyProtocolVersionKey)
    }

    fun clearAccountPrefs(accountEmail: String) {
        // Blocks until the edit commits, and unlike getAccountPref, errors here are not caught.
        runBlocking {
            DSUtil.getPrefDataStore(ENTApp.getInstance(), accountPrefName(accountEmail))
                .edit {
                    it.clear()
                }
        }
    }

    fun setAccountBoolean(accountEmail: String, key: Preferences.Key<Boolean>, value: Boolean) {

        DSUtil.setSyncNoThrow(ENTApp.getInstance(), accountPrefName(accountEmail), key, value)
    }

}
