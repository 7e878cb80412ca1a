/*
 * Per-message state: the id, MailFlags and numeric tags, all nullable.
 */
package ixnovik.pojo

import com.google.gson.annotations.SerializedName

class MailState(
    @SerializedName("mid")
    val mid: String?,

    @SerializedName("flags")
    val flags: MailFlags?
) {
    @SerializedName("tags")
    val tags: List<Int>? = null
}
