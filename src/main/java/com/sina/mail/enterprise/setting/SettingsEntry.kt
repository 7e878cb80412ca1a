/*
 * Gson model of one option with title, text and isDefault, each null when missing from the JSON.
 */
package com.sina.mail.enterprise.setting

import com.google.gson.annotations.SerializedName

class SettingsEntry {

    @SerializedName("title")
    val title: String? = null

    @SerializedName("text")
    val text: String? = null

    @SerializedName("isDefault")
    val default: Boolean? = null
}
