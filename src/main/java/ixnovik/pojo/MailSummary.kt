/*
 * Gson model of one message-list entry. date is a non-null Int and uid is a non-null Long.
 * "separately" is parsed through BooleanTypeAdapter. Unlike in Mail, fid here is read as a
 * nullable Int, and tags is a List<Any> of Gson's generic values.
 */
package ixnovik.pojo

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.sina.mail.ixnovik.rest.pojo.BooleanTypeAdapter

class MailSummary(
    @SerializedName("date")
    val date: Int,

    @SerializedName("flags")
    val flags: MailFlags?,

    @SerializedName("from")
    val from: AddressPojo?,

    @SerializedName("mid")
    val mid: String?,

    @SerializedName("subject")
    val subject: String?,

    @SerializedName("summary")
    val summary: String?,

    @SerializedName("tags")
    val tags: List<Any>?,

    @SerializedName("to")
    val to: List<AddressPojo>?,

    @JsonAdapter(BooleanTypeAdapter::class)
    @SerializedName("separately")
    val separately: Boolean?,

    @SerializedName("uid")
    val uid: Long
) {
    @SerializedName("fid")
    val fid: Int? = null

    @SerializedName("size")
    val size: Int? = null

    @SerializedName("sendtime")
    val sendTime: Long? = null
}
