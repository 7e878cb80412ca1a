package ixnovik.pojo

import com.google.gson.annotations.SerializedName

/**
 * Answer of 2/messages?type=2: the flags of the asked uids and the uid bounds of the page.
 */
class FlagListResult(
    @SerializedName("list")
    val list: List<MailState>?,

    @SerializedName("minUid")
    val minUid: Int,

    @SerializedName("maxUid")
    val maxUid: Int
)
