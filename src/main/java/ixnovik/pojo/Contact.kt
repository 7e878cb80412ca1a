/*
 * Gson model of one directory contact. The serialized fields come from the server JSON. searchKey,
 * avatar and firstLetter are @Transient, so Gson neither reads nor writes them. They are mutable
 * and hold only what code assigns after parsing.
 */
package ixnovik.pojo

import com.google.gson.annotations.SerializedName

class Contact(
    @SerializedName("uid")
    val uid: String?,

    @SerializedName("deptId")
    val deptId: String?,

    @SerializedName("name")
    val name: String?,

    @SerializedName("email")
    val email: String?,

    @SerializedName("email_bak")
    val emailBak: String?,

    @SerializedName("office")
    val office: String?,

    @SerializedName("telephone")
    val telephone: String?,

    @SerializedName("mobile")
    val mobile: String?,

    @SerializedName("home_addr")
    val homeAddr: String?,

    @SerializedName("user")
    val user: String?,

    @SerializedName("staffNo")
    val staffNo: String?,

    @SerializedName("sort")
    val sort: Long?,

    @SerializedName("chat_id")
    val chatId: String?,

    @SerializedName("remarks")
    val remarks: String?,

    @Transient
    var searchKey: String?,

    @Transient
    var avatar: String?,

    @Transient
    var firstLetter: String?
)
