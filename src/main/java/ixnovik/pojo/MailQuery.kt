/*
 * Request body carrying message ids under "mids", plus private fromUid, toUid and maxUid fields
 * that nothing in this class sets or reads.
 */
package ixnovik.pojo

import com.google.gson.annotations.SerializedName

class MailQuery(
    @SerializedName("mids")
    val mids: List<Long>?
) {
    @SerializedName("fromUid")
    private val fromUid: Long? = null

    @SerializedName("toUid")
    private val toUid: Long? = null

    @SerializedName("maxUid")
    private val maxUid: Long? = null
}
