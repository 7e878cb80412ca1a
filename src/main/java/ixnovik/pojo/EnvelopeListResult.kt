package ixnovik.pojo

import com.google.gson.annotations.SerializedName

/**
 * Answer of 2/messages?type=1: the summaries of the asked uids and the uid bounds of the page.
 */
class EnvelopeListResult(
    @SerializedName("list")
    val list: List<MailSummary>?,

    @SerializedName("minUid")
    val minUid: Int,

    @SerializedName("maxUid")
    val maxUid: Int
)
