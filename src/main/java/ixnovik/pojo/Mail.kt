/*
 * Gson model of a full message. Address keys map to AddressPojo, "att" maps to Attachment and
 * "flags" maps to MailFlags. "separately" is parsed through BooleanTypeAdapter instead of Gson's
 * default boolean handling. date is a non-null Int, while sendTime is a nullable Long.
 */
package ixnovik.pojo

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.sina.mail.ixnovik.rest.pojo.BooleanTypeAdapter

class Mail(
    @SerializedName("mid")
    val mid: String?,

    @SerializedName("sender")
    val sender: AddressPojo?,

    @SerializedName("to")
    val to: List<AddressPojo>?,

    @SerializedName("cc")
    val cc: List<AddressPojo>?,

    @SerializedName("bcc")
    val bcc: List<AddressPojo>?,

    @JsonAdapter(BooleanTypeAdapter::class)
    @SerializedName("separately")
    val separately: Boolean?,

    @SerializedName("date")
    val date: Int,

    @SerializedName("body")
    val body: String?,

    @SerializedName("att")
    val attachments: List<Attachment>?,

    @SerializedName("replyto")
    val replyTo: List<AddressPojo>?
) {
    @SerializedName("from")
    val from: AddressPojo? = null

    @SerializedName("subject")
    val subject: String? = null

    @SerializedName("size")
    val size: Float? = null

    @SerializedName("notification")
    val notification: Boolean? = null

    @SerializedName("flags")
    val flags: MailFlags? = null

    /**
     * Typed List<Any?>, so Gson fills it with its generic types. For example, JSON numbers arrive
     * as Double and objects arrive as maps.
     */
    @SerializedName("tags")
    val tags: List<Any?>? = null

    /**
     * fid is a String here, while Folder and MailSummary read "fid" as an Int.
     */
    @SerializedName("fid")
    val fid: String? =null

    @SerializedName("uid")
    val uid: String? = null

    @SerializedName("sendtime")
    val sendTime: Long? = null
}
