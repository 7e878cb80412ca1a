/*
 * Suggestion lists grouped by source key ("user", "ent", "weibo"), plus the nullable string from
 * key "default".
 */
package ixnovik.pojo

import com.google.gson.annotations.SerializedName

class SuggestionGroups(
    @SerializedName("user")
    val user: List<TextItem>?,

    @SerializedName("ent")
    val ent: List<TextItem>?
) {
    @SerializedName("weibo")
    val weibo: List<TextItem>? = null

    @SerializedName("default")
    val defaultKind: String? = null
}
