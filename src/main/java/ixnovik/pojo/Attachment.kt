/*
 * Gson model of one mail attachment. Every field is nullable, so any key missing from the JSON
 * leaves that field null. toString prints all fields.
 */
package ixnovik.pojo

import com.google.gson.annotations.SerializedName

class Attachment(
    @SerializedName("id")
    val id: String?,

    @SerializedName("name")
    val name: String?,

    @SerializedName("type")
    val type: String?,

    @SerializedName("size")
    val size: Float?,

    @SerializedName("cid")
    val cid: String?,

    @SerializedName("download")
    val downloadUrl: String?,

    @SerializedName("partid")
    val partId: String?
) {
    override fun toString(): String {
        return "FMAttachmentPojo(id=$id, name=$name, type=$type, size=$size, cid=$cid, downloadUrl=$downloadUrl, partId=$partId)"
    }
}
