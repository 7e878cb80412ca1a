/*
 * One title/content/id item. type and typeCode are @Transient, so Gson ignores them and they are
 * set only by code.
 */
package ixnovik.pojo

import com.google.gson.annotations.SerializedName

class TextItem(
    @SerializedName("title")
    val title: String?,

    @SerializedName("content")
    var content: String?,

    @SerializedName("id")
    val id: String
) {
    @Transient
    var type: String? = null

    @Transient
    var typeCode: Int? = null

    /**
     * Both getters read the field on each call, so they follow later changes to the mutable
     * content and never return null.
     */
    val contentOrEmpty: String get() = content ?: ""

    val titleOrEmpty: String get() = title ?: ""
}
