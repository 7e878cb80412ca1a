package com.sina.mail.enterprise.setting

/**
 * A plain list entry: its title and optional left icon. The composer's bottom picker shows them as
 * its file grid buttons.
 */
sealed class SettingItem {

    open class NormalItem(val title: String, val iconLeftRes: Int? = null) : SettingItem()

    class IconItem(iconRes: Int, title: String) : NormalItem(title, iconRes)
}
