/*
 * Models each row a settings list can show as one case of a sealed interface, so view holders can
 * test the case with is and return early on any other. Each case carries the data its holder
 * binds, plus the title that every row exposes.
 */
package com.sina.mail.enterprise.setting

import com.sina.mail.core.SMAccountSetting

sealed interface SettingsItem{
    sealed class SettingItemBase<T: SMAccountSetting>: SettingsItem
    /**
     * subtitle is a var and part of data class equality, so changing it after the item is in a
     * list also changes the results of equals and hashCode.
     */
    data class NormalItem(override val title: String, val iconLeftRes:Int?=null, var subtitle:String="", val showIconEnd: Boolean = true, val showDividerLine: Boolean = true): SettingsItem
    data class Normal2Item(override val title: String, val subtitle: String, val info: String, val userData: Any?, val showIconEnd: Boolean = true, val showDividerLine: Boolean = true): SettingsItem
    data class SwitchItem(override val title: String, var checked: Boolean, val iconLeftRes:Int? = null, val subtitle:String="", val showDividerLine: Boolean = true): SettingsItem

    class InfoSwitchItem(
    ): SettingsItem {
        override val title: String
            get() = throw NullPointerException()

        // Every instance is equal to any other, since the item carries no data.
        override fun equals(other: Any?): Boolean = this === other || other is InfoSwitchItem

        override fun hashCode(): Int = throw NullPointerException()

        override fun toString(): String =
            "InfoSwitch(title=null, checked=false, iconLeftRes=null, subtitle=null, showDividerLine=false)"
    }
    data class EditorItem(override val title: String, val editText: String, val key: Any = "pwd", val security: Boolean = true, val showDividerLine: Boolean = false): SettingsItem
    data class AccountSimpleItem(val setting: SMAccountSetting, val showDividerLine:Boolean = false): SettingItemBase<SMAccountSetting>(){
        /**
         * The title is read from the setting's email once, when the item is built.
         */
        override val title: String = setting.email
    }
    data class LabelItem(override val title: String): SettingsItem
    data class ButtonItem(override val title: String, val enable: Boolean = true): SettingsItem
    /**
     * SpaceViewHolder applies height as the row's minimum height.
     */
    data class SpaceItem(val height: Int): SettingsItem{
        override val title: String
            get() = ""
    }

    val title: String
}
