/*
 * Loads the default folder configuration from a raw JSON resource once, on first access to the
 * object, and exposes it as a map from integer key to FolderConfig. Fields absent from the JSON
 * keep their declared defaults, type "other" and sort 0.
 */
package com.sina.mail.ixnovik.utils

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.sina.mail.core.MailCore
import com.sina.mail.core.utils.readString
import com.sina.mail.ixnovik.R

object FolderConfigHelper {

    val configs: Map<Int, FolderConfig>

    class FolderConfig {
        @SerializedName("fid")
        private val folderId: Int = 0

        @SerializedName("type")
        val type: String = "other"

        @SerializedName("sort")
        val sort: Int = 0
    }

    init {
        val context = MailCore.application
        val input = context.resources.openRawResource(R.raw.default_folder_config)
        val text = input.readString()


        // 将json配置解析为Map
        configs = Gson().fromJson(text, object : com.google.gson.reflect.TypeToken<Map<Int, FolderConfig>>() {
        }.type)
    }
}
