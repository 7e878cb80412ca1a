/*
 * Validates, applies and persists an AppCompat night mode, which BaseApp reads back and reapplies
 * on the next start.
 */
package com.sina.mail.base

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import com.sina.mail.common.utils.AppPreferences

object NightModeHelper {
    const val NightModeKey = "nightMode"
    const val NightModeDefault = MODE_NIGHT_FOLLOW_SYSTEM

    /**
     * 设置并保存暗黑模式
     */
    fun applyNightMode(mode: Int){
        // Only the three listed modes pass; any other value throws before anything is applied or
        // saved.
        when(mode){
            MODE_NIGHT_NO,
            MODE_NIGHT_YES,
            MODE_NIGHT_FOLLOW_SYSTEM -> {
            }
            else -> throw kotlin.IllegalArgumentException("wrong mode")
        }
        AppCompatDelegate.setDefaultNightMode(mode)
        // Requires that BaseApp.onCreate has already run.
        AppPreferences.putValue(BaseApp.BaseAppHolder.getInstance(), NightModeKey, NightModeKey, mode).commit()
    }
}
