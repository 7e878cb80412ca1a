/*
 * Gson model of one mail folder. Its numeric fid, FolderFlags and name come through the
 * constructor. The optional color, IMAP data and message counts are nullable body fields.
 */
package ixnovik.pojo

import com.google.gson.annotations.SerializedName

class Folder(
    @SerializedName("fid")
    val fid: Int,

    @SerializedName("flags")
    val flags: FolderFlags,

    @SerializedName("fname")
    val fname: String?
) {
    @SerializedName("color")
    val color: String? =  null


    @SerializedName("imapflag")
    val imapflag: String? = null


    @SerializedName("imappath")
    val imapPath: String? = null


    @SerializedName("msgcount")
    val msgCount: Int? = null


    @SerializedName("unreadmsgcount")
    val unreadMsgCount: Int? = null
}
