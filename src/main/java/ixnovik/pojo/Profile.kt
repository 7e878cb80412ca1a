/*
 * User profile from the server. toUser turns the private nickname and signature into an
 * ENTAccountSetting for a caller-supplied email, using "" for either when null. The upload and
 * download links are not carried over.
 */
package ixnovik.pojo

import com.google.gson.annotations.SerializedName
import com.sina.mail.ixnovik.ENTAccountSetting

class Profile(
    @SerializedName("nickname")
    private val nickname: String?,

    @SerializedName("signature")
    private val signature: String?,

    @SerializedName("uploadLink")
    val uploadLink: String?,

    @SerializedName("downloadLink")
    val downloadLink: String?
) {
    fun toUser(email: String): ENTAccountSetting {
        return ENTAccountSetting(email, nickname ?: "", signature ?: "")
    }
}
